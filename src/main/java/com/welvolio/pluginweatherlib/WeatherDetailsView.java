/*
 * A RelativeLayout that shows a weather screen: it shows a spinner until the first non-empty
 * WeatherResult arrives, then fills in current conditions, an eight-slot hourly strip and a
 * multi-day temperature line. Data is requested by starting DataFetchService with a command.
 * Results come back as EventBus events on the main thread, and onWeatherEvent routes each one to
 * the matching show method. A slide-in settings menu has five switches that write booleans to
 * preferences; applyMenuSettings reads the same keys back to set both the switch states and which
 * sections are visible. onCreate must run before results can arrive, because it registers this
 * view with EventBus.
 */
package com.welvolio.pluginweatherlib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;
import com.welvolio.lockerboxlib.plugin.PluginLifecycle;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.lockerboxlib.utils.TimeDateUtils;
import com.welvolio.pluginweatherlib.service.DataFetchService;
import com.welvolio.pluginweatherlib.utils.Constants;
import com.welvolio.pluginweatherlib.views.HorizontalListView;
import com.welvolio.pluginweatherlib.views.ObservableScrollView;
import com.welvolio.pluginweatherlib.views.SunRiseSetAnimationView;
import com.welvolio.pluginweatherlib.views.WeatherHourAdapter;
import com.welvolio.pluginweatherlib.views.WeatherRefreshPtrHeader;
import com.welvolio.pluginweatherlib.views.WeatherTempLineItemView;
import com.welvolio.pluginweatherlib.views.WeatherTemperatureLineView;
import com.welvolio.pluginweatherlib.views.WeatherWindItemView;
import com.welvolio.pluginweatherlib.weather.WeatherData;
import com.welvolio.pluginweatherlib.weather.WeatherResult;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherDetailsView extends RelativeLayout implements PluginLifecycle {
    /**
     * Log tag passed to LogUtils by the menu buttons.
     */
    private String tag = "WeatherDetailsView";

    /**
     * The minute and second fields in this pattern are literal zeros, so formatting always yields
     * a whole hour: a time of 10:37 formats as "yyyy-MM-dd 10:00:00". The same format parses
     * hourly forecast times and builds placeholder times.
     */
    private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
    /**
     * Parses the time of each daily entry in setWeatherLine. DateFormat.parse(String) does not
     * need to consume the whole text, so strings written by hourFormat (with a trailing ":00")
     * still parse here.
     */
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Month without a leading zero, then a two-digit day: month 3, day 5 gives "3/05".
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("M/dd");

    /**
     * Stays false until the first non-empty WeatherResult. It makes showWeatherContent run only
     * once, and it makes onResume show the spinner and reload only before that point.
     */
    private boolean hasLoaded = false;

    /**
     * 0 picks by locale (°C for simplified Chinese, °F otherwise), 1 forces °C and 2 forces °F.
     * Any other value leaves the temperature texts unchanged. No code in this class assigns it, so
     * it stays 0.
     */
    private int temperatureUnit = 0;

    /**
     * Pull-to-refresh container. Its refresh indicator is ended by every weather event and by a
     * failed location update.
     */
    private PtrFrameLayout refreshFrame = null;
    private ObservableScrollView scrollView = null;

    /**
     * Told true when the menu opens and false when it closes. While null, the menu buttons only
     * animate.
     */
    private MenuToggleListener listener = null;

    /**
     * Last hourly or daily list received. It is assigned inside the condition in onWeatherEvent,
     * so a null list is also stored there.
     */
    private List<WeatherData> weatherList = null;
    /**
     * Last current-conditions entry, assigned the same way as weatherList.
     */
    private WeatherData currentWeather = null;

    //-----------------views----------------
    private TextView temperatureText;
    private TextView updateTimeText;
    private SimpleDraweeView weatherIconView;
    private TextView detailsText;
    private TextView locationText;
    private TextView minMaxTempText;

    /**
     * Each section has a label and a body, and they always change visibility as a pair: in
     * showLoading, showWeatherContent and applyMenuSettings.
     */
    private TextView airDetailsLabel;
    private RelativeLayout airDetailsLayout;
    private TextView humidityText;
    private TextView humidityLabel;
    private TextView pressureText;
    private TextView pressureLabel;

    private TextView windDetailsLabel;
    private RelativeLayout windDetailsLayout;
    private TextView windDirectionText;
    private TextView windDegreeText;

    private TextView dailyWeatherLabel;
    private HorizontalListView dailyWeatherList;

    private TextView weekWeatherLabel;
    private LinearLayout weekLayout;
    private LinearLayout weekDetailsLayout;
    private LinearLayout weekWindLayout;
    private WeatherTemperatureLineView temperatureLineView;

    private TextView sunDetailsLabel;
    private SunRiseSetAnimationView sunRiseSetView;

    //---------------menu views-------------------
    private LinearLayout settingMenuLayout;
    private ImageView menuButton;
    private ImageView backFromMenuButton;
    private SwitchButton dailyWeatherToggle;
    private SwitchButton weekWeatherToggle;
    private SwitchButton airConditionToggle;
    private SwitchButton windConditionToggle;
    private SwitchButton sunToggle;

    /**
     * constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public WeatherDetailsView(Context context, AttributeSet attrs, int defStyle) {
        // Each of the three constructors hands over to initView, so the layout is inflated and
        // data is requested while the view is being constructed.
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * constructor
     *
     * @param context
     * @param attrs
     */
    public WeatherDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * constructor
     *
     * @param context
     */
    public WeatherDetailsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view. The
        // findViewById calls in initViews depend on this and would return null if inflation came
        // later.
        inflater.inflate(R.layout.view_weather_details, this, true);
        initViews(context);
    }

    /**
     * initialize views
     */
    private void initViews(Context context) {
        temperatureText = (TextView) findViewById(R.id.tv_temperature);
        updateTimeText = (TextView) findViewById(R.id.tv_weather_update_time);
        weatherIconView = (SimpleDraweeView) findViewById(R.id.img_view_weather_details);
        detailsText = (TextView) findViewById(R.id.tv_weather_details);
        locationText = (TextView) findViewById(R.id.weather_location_view);
        minMaxTempText = (TextView) findViewById(R.id.tv_min_max_temperature);

        airDetailsLabel = (TextView) findViewById(R.id.tv_weather_air_details_label);
        airDetailsLayout = (RelativeLayout) findViewById(R.id.layout_weather_air_details);
        humidityLabel = (TextView) findViewById(R.id.tv_humidity);
        humidityText = (TextView) findViewById(R.id.tv_humidity_num);
        pressureLabel = (TextView) findViewById(R.id.tv_pressure);
        pressureText = (TextView) findViewById(R.id.tv_pressure_num);

        windDetailsLabel = (TextView) findViewById(R.id.tv_weather_wind_details_label);
        windDetailsLayout = (RelativeLayout) findViewById(R.id.layout_weather_wind_details);
        windDirectionText = (TextView) findViewById(R.id.tv_wind_direction);
        windDegreeText = (TextView) findViewById(R.id.tv_wind_degree);

        dailyWeatherLabel = (TextView) findViewById(R.id.tv_daily_weather_label);
        dailyWeatherList = (HorizontalListView) findViewById(R.id.list_weather_daily);
        // Hidden here, but applyMenuSettings two steps below makes it visible again when its
        // preference is on. Only onResume's showLoading hides every section.
        dailyWeatherList.setVisibility(GONE);

        weekWeatherLabel = (TextView) findViewById(R.id.tv_week_weather_label);
        weekLayout = (LinearLayout) findViewById(R.id.layout_weather_week);
        weekDetailsLayout = (LinearLayout) findViewById(R.id.layout_weather_details_week);
        weekWindLayout = (LinearLayout) findViewById(R.id.layout_weather_wind_week);
        temperatureLineView = (WeatherTemperatureLineView) findViewById(R.id.weather_temperature_line_view);

        sunDetailsLabel = (TextView) findViewById(R.id.tv_weather_sun_details_label);
        sunRiseSetView = (SunRiseSetAnimationView) findViewById(R.id.sun_rise_set_view);

        // initMenu must come first. applyMenuSettings calls setChecked on the switches that
        // initMenu assigns, and would throw a NullPointerException on unset fields.
        initMenu(context);
        applyMenuSettings();

        // onWeatherEvent and onLocationEvent call refreshFrame without a null check, so it must be
        // set here before any event can be delivered.
        initRefresh(context);

        // The event this request produces reaches this view only after onCreate has registered it
        // with EventBus.
        loadWeather();
    }

    /**
     * initialize refresh view
     */
    private void initRefresh(Context context) {
        refreshFrame = (PtrFrameLayout) findViewById(R.id.weather_refresh_view_frame);
        scrollView = (ObservableScrollView) findViewById(R.id.weather_scroll_view);
        // On every scroll step, the sun view counts as reached when its Y is at or above the
        // screen height plus the scroll offset t. For example, with a screen height of 1920 and Y
        // 2400, it counts from t = 480. While that holds, startAnimation is called on each scroll
        // event.
        scrollView.setScrollChangeListener(new ObservableScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                if (sunRiseSetView != null) {
                    if (sunRiseSetView.getY() <= PhoneCommonUtils.getScreenHeight(getContext()) + t) {
                        sunRiseSetView.visible = true;
                        sunRiseSetView.startAnimation();
                    } else {
                        sunRiseSetView.visible = false;
                    }
                }
            }
        });
        // The header is both shown and registered as a UI handler, so it receives the pull and
        // refresh callbacks and can draw its progress.
        WeatherRefreshPtrHeader header = new WeatherRefreshPtrHeader(context);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to the library's default check, which allows a pull only when the
                // content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Location is requested before weather. The indicator ends when a weather event
                // arrives, or early when the location message reports failure.
                DataFetchService.start(getContext(), Constants.CMD_UPDATE_LOCATION, true);
                DataFetchService.start(getContext(), Constants.CMD_UPDATE_WEATHER, true);
            }
        });
    }

    /**
     * after weather data updated
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherEvent(WeatherResult result) {
        // Runs for every result, including an empty one, so a pull-refresh always stops spinning
        // once a weather event arrives.
        refreshFrame.refreshComplete();
        if (!result.isEmpty()) {
            // The first non-empty result swaps the loading layout for the content. Later results
            // skip this step.
            if (!hasLoaded) {
                hasLoaded = true;
                showWeatherContent();
            }
            // Only one branch runs per result, checked in this order: current, then hourly, then
            // daily. If a flag is set but its getter returns null, the null is stored in the field
            // and the next branch is tried. For example, a result with hourly data and no current
            // weather reaches showHourlyForecast.
            if (result.hasCurrentWeather() && (currentWeather = result.getCurrentWeather()) != null) {
                showCurrentWeather(currentWeather);
            } else if (result.hasHourlyForecast() && (weatherList = result.getForecastList()) != null) {
                showHourlyForecast(weatherList);
            } else if (result.hasDailyForecast() && (weatherList = result.getForecastList()) != null) {
                showDailyForecast(weatherList);
            }
        }
    }

    /**
     * after location data updated
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(String msg) {
        // Only the failure message ends the refresh here. On success, the indicator waits for the
        // weather event that follows.
        if (msg.equals(Constants.MSG_LOCATION_UPDATE_FAIL)) {
            refreshFrame.refreshComplete();
        }
    }

    /**
     * show weahter data content
     */
    private void showWeatherContent() {
        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.layout_weather_loading);
        ImageView loadingImage = (ImageView) findViewById(R.id.img_weather_loading);
        // Stops the endless rotation that showLoading started before the spinner is hidden.
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(GONE);

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.layout_weather_brief_information);
        contentLayout.setVisibility(VISIBLE);
        dailyWeatherLabel.setVisibility(VISIBLE);
        dailyWeatherList.setVisibility(VISIBLE);
        weekWeatherLabel.setVisibility(VISIBLE);
        weekLayout.setVisibility(VISIBLE);
        airDetailsLabel.setVisibility(VISIBLE);
        airDetailsLayout.setVisibility(VISIBLE);
        windDetailsLabel.setVisibility(VISIBLE);
        windDetailsLayout.setVisibility(VISIBLE);
        sunDetailsLabel.setVisibility(VISIBLE);
        sunRiseSetView.setVisibility(VISIBLE);
        // Everything was just made visible, so this call hides again any section the user switched
        // off in the menu.
        applyMenuSettings();
    }

    /**
     * show loading content
     */
    private void showLoading() {
        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.layout_weather_loading);
        ImageView loadingImage = (ImageView) findViewById(R.id.img_weather_loading);

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // One full turn about the image's own centre every 1000 ms, at constant speed, repeated
        // until showWeatherContent clears it.
        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(linearInterpolator);
        rotate.setDuration(1000);
        loadingImage.startAnimation(rotate);
        loadingLayout.setVisibility(VISIBLE);

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.layout_weather_brief_information);
        contentLayout.setVisibility(GONE);
        dailyWeatherLabel.setVisibility(GONE);
        dailyWeatherList.setVisibility(GONE);
        weekWeatherLabel.setVisibility(GONE);
        weekLayout.setVisibility(GONE);
        airDetailsLabel.setVisibility(GONE);
        airDetailsLayout.setVisibility(GONE);
        windDetailsLabel.setVisibility(GONE);
        windDetailsLayout.setVisibility(GONE);
        sunDetailsLabel.setVisibility(GONE);
        sunRiseSetView.setVisibility(GONE);
    }

    /**
     * initialize menu
     *
     * @param context
     */
    private void initMenu(Context context) {
        //menu layout
        settingMenuLayout = (LinearLayout) findViewById(R.id.menu_layout_setting);
        settingMenuLayout.bringToFront();
        // When the menu's left edge is 0, this equals a translationX of the screen width. That
        // puts the menu just off the right edge, which is where openMenu's slide begins.
        settingMenuLayout.setX(PhoneCommonUtils.getScreenWidth(context));
        settingMenuLayout.bringToFront();
        //close button from menu
        backFromMenuButton = (ImageView) findViewById(R.id.img_view_back_from_menu);
        backFromMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switches only store preferences. This button is where those changes take
                // effect: the listener is told first, then applyMenuSettings updates the sections,
                // then the menu slides out.
                LogUtils.v(tag, "show stop animation!");
                if (listener != null) {
                    listener.onMenuToggle(false);
                }
                applyMenuSettings();
                invalidate();
                closeMenu();
            }
        });
        //daily weather on/off
        dailyWeatherToggle = (SwitchButton) findViewById(R.id.toggle_button_daily_weather);
        // Each of the five switches follows this pattern. It writes its own preference key and
        // changes nothing on screen until the back button runs applyMenuSettings.
        dailyWeatherToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtils.putBoolean(Constants.MENU_DAILY_WEATHER_ON, true, getContext());
                } else {
                    PreferencesUtils.putBoolean(Constants.MENU_DAILY_WEATHER_ON, false, getContext());
                }
            }
        });
        //week weather on/off
        weekWeatherToggle = (SwitchButton) findViewById(R.id.toggle_button_week_weather);
        weekWeatherToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtils.putBoolean(Constants.MENU_WEEK_WEATHER_ON, true, getContext());
                } else {
                    PreferencesUtils.putBoolean(Constants.MENU_WEEK_WEATHER_ON, false, getContext());
                }
            }
        });
        //air condition on/off
        airConditionToggle = (SwitchButton) findViewById(R.id.toggle_button_air_condition);
        airConditionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtils.putBoolean(Constants.MENU_AIR_DETAILS, true, getContext());
                } else {
                    PreferencesUtils.putBoolean(Constants.MENU_AIR_DETAILS, false, getContext());
                }
            }
        });
        //wind condition on/off
        windConditionToggle = (SwitchButton) findViewById(R.id.toggle_button_wind_condition);
        windConditionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtils.putBoolean(Constants.MENU_WIND_DETAILS, true, getContext());
                } else {
                    PreferencesUtils.putBoolean(Constants.MENU_WIND_DETAILS, false, getContext());
                }
            }
        });
        //sun rise/set on/off
        sunToggle = (SwitchButton) findViewById(R.id.toggle_button_sun);
        sunToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtils.putBoolean(Constants.MENU_SUN_RISE_SET, true, getContext());
                } else {
                    PreferencesUtils.putBoolean(Constants.MENU_SUN_RISE_SET, false, getContext());
                }
            }
        });

        //open menu button
        menuButton = (ImageView) findViewById(R.id.image_button_menu);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.v(tag, "show start animation!");
                if (listener != null) {
                    // The listener is told before the slide-in animation starts.
                    listener.onMenuToggle(true);
                }
                openMenu();
            }
        });
    }

    /**
     * apply weather menu settings
     */
    private void applyMenuSettings() {
        // Every key defaults to true, so all sections show until the user turns one off. The
        // switch state and the section visibility read the same key, so they match after each
        // call.
        dailyWeatherToggle.setChecked(PreferencesUtils.getBoolean(Constants.MENU_DAILY_WEATHER_ON, true, getContext()));
        if (PreferencesUtils.getBoolean(Constants.MENU_DAILY_WEATHER_ON, true, getContext())) {
            dailyWeatherLabel.setVisibility(VISIBLE);
            dailyWeatherList.setVisibility(VISIBLE);
        } else {
            dailyWeatherLabel.setVisibility(GONE);
            dailyWeatherList.setVisibility(GONE);
        }
        weekWeatherToggle.setChecked(PreferencesUtils.getBoolean(Constants.MENU_WEEK_WEATHER_ON, true, getContext()));
        if (PreferencesUtils.getBoolean(Constants.MENU_WEEK_WEATHER_ON, true, getContext())) {
            weekWeatherLabel.setVisibility(VISIBLE);
            weekLayout.setVisibility(VISIBLE);
        } else {
            weekWeatherLabel.setVisibility(GONE);
            weekLayout.setVisibility(GONE);
        }
        airConditionToggle.setChecked(PreferencesUtils.getBoolean(Constants.MENU_AIR_DETAILS, true, getContext()));
        if (PreferencesUtils.getBoolean(Constants.MENU_AIR_DETAILS, true, getContext())) {
            airDetailsLabel.setVisibility(VISIBLE);
            airDetailsLayout.setVisibility(VISIBLE);
        } else {
            airDetailsLabel.setVisibility(GONE);
            airDetailsLayout.setVisibility(GONE);
        }
        windConditionToggle.setChecked(PreferencesUtils.getBoolean(Constants.MENU_WIND_DETAILS, true, getContext()));
        if (PreferencesUtils.getBoolean(Constants.MENU_WIND_DETAILS, true, getContext())) {
            windDetailsLabel.setVisibility(VISIBLE);
            windDetailsLayout.setVisibility(VISIBLE);
        } else {
            windDetailsLabel.setVisibility(GONE);
            windDetailsLayout.setVisibility(GONE);
        }
        sunToggle.setChecked(PreferencesUtils.getBoolean(Constants.MENU_SUN_RISE_SET, true, getContext()));
        if (PreferencesUtils.getBoolean(Constants.MENU_SUN_RISE_SET, true, getContext())) {
            sunDetailsLabel.setVisibility(VISIBLE);
            sunRiseSetView.setVisibility(VISIBLE);
        } else {
            sunDetailsLabel.setVisibility(GONE);
            sunRiseSetView.setVisibility(GONE);
        }
    }

    /**
     * open weather details menu
     */
    private void openMenu() {
        // The button spins one full turn over 1000 ms with a bounce. At the same time, the menu
        // slides in over 300 ms, from the screen width to translationX 0.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(menuButton, "rotation", 0f, 360f).setDuration(1000);
        rotateAnimation.setInterpolator(new BounceInterpolator());
        rotateAnimation.start();

        ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(settingMenuLayout, "translationX", PhoneCommonUtils.getScreenWidth(getContext()), 0f).setDuration(300);
        menuAnimator.start();
    }

    /**
     * close weather display menu
     */
    private void closeMenu() {
        // Same spin, but over 300 ms. Rotation always animates 0 to 360, so each run starts from
        // the same angle. The menu slides back out to the screen width.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(menuButton, "rotation", 0f, 360f).setDuration(300);
        rotateAnimation.setInterpolator(new BounceInterpolator());
        rotateAnimation.start();

        ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(settingMenuLayout, "translationX", 0f, PhoneCommonUtils.getScreenWidth(getContext())).setDuration(300);
        menuAnimator.start();
    }

    /**
     * show today's weather
     *
     * @param details
     */
    private void showHourlyForecast(List<WeatherData> details) {
        Date now = new Date();
        try {
            // Only a list with more than eight entries is windowed. That guarantees size - 8 is at
            // least 1, so the clamp below never goes negative.
            if (details != null && details.size() > 8) {
                int tempPosition = 0;
                // Finds the first entry later than now and steps back one, so the current slot
                // leads the strip. With 12 entries and entry 5 the first in the future, the start
                // is 4 and the window is entries 4 to 11. If no entry is in the future, the start
                // stays 0.
                for (int i = 0; i < details.size(); i++) {
                    String time = details.get(i).time;
                    // A time that does not match the hourFormat layout throws a ParseException.
                    // The catch below then leaves the strip unchanged.
                    Date timeDate = hourFormat.parse(time);
                    if (now.getTime() < timeDate.getTime()) {
                        tempPosition = i;
                        if (tempPosition != 0) {
                            tempPosition--;
                        }
                        break;
                    }
                }
                // Near the end of the list the window ends at the last entry.
                tempPosition = Math.min(tempPosition, details.size() - 8);
                setHourWeatherInfo(details.subList(tempPosition, tempPosition + 8));
            } else {
                // With eight or fewer entries, or null, the data is not used. Eight empty
                // placeholders three hours apart are shown instead.
                List<WeatherData> weatherList = new ArrayList<>();
                WeatherData firstWeather = new WeatherData();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Both fields get the same hour string. Every other field keeps the default of a
                // new WeatherData.
                firstWeather.time = firstWeather.dateTime = hourFormat.format(calendar.getTime());
                weatherList.add(firstWeather);
                for (int i = 0; i < 7; i++) {
                    WeatherData nextWeather = new WeatherData();
                    // Calendar is lenient by default, so hours past 23 roll into the next day.
                    // Starting at 10:00, the slots run 10, 13, 16, 19, 22, then 01, 04 and 07 the
                    // next day.
                    calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 3);
                    nextWeather.time = nextWeather.dateTime = hourFormat.format(calendar.getTime());
                    weatherList.add(nextWeather);
                }
                setHourWeatherInfo(weatherList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show weekly weather
     *
     * @param details
     */
    private void showDailyForecast(List<WeatherData> details) {
        try {
            if (details != null && details.size() > 0) {
                // Only the first entry feeds the header, shown as max then min. The int cast
                // truncates toward zero, so a max of 23.7 and a min of 15.2 show "23-15°C", and
                // -2.7 shows as -2.
                if (temperatureUnit == 0) {
                    if (PhoneCommonUtils.IsSimpleChinese()) {
                        minMaxTempText.setText((int) (details.get(0).maxTemp) + "-" + (int) (details.get(0).minTemp) + "°C");
                    } else {
                        minMaxTempText.setText((int) (WeatherData.toFahrenheit(details.get(0).maxTemp)) + "-" + (int) (WeatherData.toFahrenheit(details.get(0).minTemp)) + "°F");
                    }
                } else if (temperatureUnit == 1) {
                    minMaxTempText.setText((int) (details.get(0).maxTemp) + "-" + (int) (details.get(0).minTemp) + "°C");
                } else if (temperatureUnit == 2) {
                    minMaxTempText.setText((int) (WeatherData.toFahrenheit(details.get(0).maxTemp)) + "-" + (int) (WeatherData.toFahrenheit(details.get(0).minTemp)) + "°F");
                }
            } else {
                // For an empty or null list, the header is left as it was. Five placeholders one
                // day apart are built instead; day overflow rolls into the next month through
                // lenient Calendar.
                List<WeatherData> weatherList = new ArrayList<>();
                WeatherData firstWeather = new WeatherData();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                firstWeather.time = hourFormat.format(calendar.getTime());
                weatherList.add(firstWeather);
                for (int i = 0; i < 4; i++) {
                    WeatherData nextWeather = new WeatherData();
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    nextWeather.time = hourFormat.format(calendar.getTime());
                    weatherList.add(nextWeather);
                }
                details = weatherList;
            }
            // Real entries and placeholders both go through the same drawing path.
            setWeatherLine(details);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show weather data
     *
     * @param data
     */
    private void showCurrentWeather(WeatherData data) {
        try {
            if (data != null) {
                setTemperatureText(temperatureText, data);
                // The icon is read from the app's assets at weather/<iconCode>.png, using Fresco's
                // asset scheme.
                Uri uri = Uri.parse("asset:///weather/" + data.iconCode + ".png");
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
                weatherIconView.setController(controller);
                updateTimeText.setText(data.updateTime + getResources().getString(R.string.weather_update_time_label));
                locationText.setText(data.location);
                detailsText.setText(data.details);
                detailsText.setVisibility(VISIBLE);
                // Speed and direction are converted into a level and a compass label by the
                // helpers below.
                windDegreeText.setText(getResources().getString(R.string.wind_speed) + getWindSpeedText(data.windSpeed));
                windDirectionText.setText(getResources().getString(R.string.wind_direction) + " " + getWindDirectionText(data.windDirection));
                // Pressure and humidity are truncated to ints for display. The raw floats are what
                // get classified into the label texts.
                pressureText.setText((int) (data.pressure) + " hpa");
                pressureLabel.setText(getPressureText(data.pressure));
                humidityText.setText((int) (data.humidity) + "%");
                humidityLabel.setText(getHumidityText(data.humidity));

                // set sun rise and sun set value
                sunRiseSetView.setWeatherData(data);
            } else {
                // A null argument hides only the description text. Every other field keeps its
                // previous content.
                detailsText.setVisibility(INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHourWeatherInfo(List<WeatherData> data) {
        try {
            if (dailyWeatherList != null) {
                // A new adapter is built on every call, replacing the strip's previous content.
                WeatherHourAdapter adapter = new WeatherHourAdapter(getContext(), data);
                dailyWeatherList.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWeatherLine(List<WeatherData> data) {
        // The line view gets a width of the screen width minus the dip2px value for 20, and a
        // height of the dip2px value for 250. Then it gets the forecasts.
        temperatureLineView.setPointPositions(PhoneCommonUtils.getScreenWidth(getContext()) - PhoneCommonUtils.dip2px(getContext(), 20f), PhoneCommonUtils.dip2px(getContext(), 250f));
        temperatureLineView.setForecasts(data, weekLayout, temperatureLineView);

        try {
            // Both rows are cleared first, so each call rebuilds the columns instead of adding to
            // them.
            weekDetailsLayout.removeAllViews();
            weekWindLayout.removeAllViews();
            // One shared set of params with weight 1 gives each of the N columns an equal share of
            // the row.
            LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutPara.weight = 1;
            layoutPara.gravity = Gravity.CENTER;
            for (int i = 0; i < data.size(); i++) {
                WeatherTempLineItemView weatherDetailsItemView = new WeatherTempLineItemView(getContext());
                WeatherWindItemView weatherWindItemView = new WeatherWindItemView(getContext());
                WeatherData day = data.get(i);
                // The first column is labelled today whatever its time says. The rest show their
                // time through dayFormat, for example "3/05".
                if (i == 0) {
                    weatherDetailsItemView.getTxtDate().setText(getResources().getString(R.string.today));
                } else {
                    weatherDetailsItemView.getTxtDate().setText(dayFormat.format(minuteFormat.parse(day.time)));
                }
                // A time that fails to parse stops the loop. The columns already added stay, and
                // the catch logs the error.
                weatherDetailsItemView.getTxtWeek().setText(TimeDateUtils.getWeekDay(getContext(), minuteFormat.parse(day.time)));
                // Entries without an icon code, such as the placeholders, get a date and weekday
                // only. Their icon and wind cells stay empty.
                if (day.iconCode != null && !day.iconCode.equals("")) {
                    Uri uri = Uri.parse("asset:///weather/" + day.iconCode + ".png");
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
                    weatherDetailsItemView.getImgWeatherIcon().setController(controller);
                    weatherWindItemView.getHtvWindSpeed().setText(getWindSpeedText(day.windSpeed));
                    weatherWindItemView.getHtvWindDegree().setText(getWindDirectionText(day.windDirection));
                }
                weekDetailsLayout.addView(weatherDetailsItemView, layoutPara);
                weekWindLayout.addView(weatherWindItemView, layoutPara);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTemperatureText(TextView textView, WeatherData weather) {
        // Follows the same unit rule as the min/max header: in mode 0 a 21.6 reading shows "21°C"
        // in simplified Chinese and the truncated Fahrenheit value otherwise.
        if (temperatureUnit == 0) {
            if (PhoneCommonUtils.IsSimpleChinese()) {
                textView.setText((int) (weather.temperature) + "°C");
            } else {
                textView.setText((int) (WeatherData.toFahrenheit(weather.temperature)) + "°F");
            }
        } else if (temperatureUnit == 1) {
            textView.setText((int) (weather.temperature) + "°C");
        } else if (temperatureUnit == 2) {
            textView.setText((int) (WeatherData.toFahrenheit(weather.temperature)) + "°F");
        }
    }


    /**
     * Wind force level for the given wind speed, followed by the unit text
     */
    private String getWindSpeedText(float speed) {
        String speedText = "";
        // Each band includes its lower bound and excludes its upper bound, except the last, which
        // includes 61.2. For example, 9.2 falls in the 8.0 to 10.8 band and gives " 5". A negative
        // speed or one above 61.2 matches no band, so only the unit text is returned.
        if (speed >= 0 && speed < 0.3) {
            speedText = " 0";
        } else if (speed >= 0.3 && speed < 1.6) {
            speedText = " 1";
        } else if (speed >= 1.6 && speed < 3.4) {
            speedText = " 2";
        } else if (speed >= 3.4 && speed < 5.5) {
            speedText = " 3";
        } else if (speed >= 5.5 && speed < 8.0) {
            speedText = " 4";
        } else if (speed >= 8.0 && speed < 10.8) {
            speedText = " 5";
        } else if (speed >= 10.8 && speed < 13.9) {
            speedText = " 6";
        } else if (speed >= 13.9 && speed < 17.2) {
            speedText = " 7";
        } else if (speed >= 17.2 && speed < 20.8) {
            speedText = " 8";
        } else if (speed >= 20.8 && speed < 24.5) {
            speedText = " 9";
        } else if (speed >= 24.5 && speed < 28.5) {
            speedText = " 10";
        } else if (speed >= 28.5 && speed < 32.7) {
            speedText = " 11";
        } else if (speed >= 32.7 && speed < 37.0) {
            speedText = " 12";
        } else if (speed >= 37.0 && speed < 41.5) {
            speedText = " 13";
        } else if (speed >= 41.5 && speed < 46.2) {
            speedText = " 14";
        } else if (speed >= 46.2 && speed < 51.0) {
            speedText = " 15";
        } else if (speed >= 51.0 && speed < 56.1) {
            speedText = " 16";
        } else if (speed >= 56.1 && speed <= 61.2) {
            speedText = " 17";
        }
        return speedText + getResources().getString(R.string.wind_speed_unit);
    }


    /**
     * Wind direction (north,south,east,west etc)
     */
    private String getWindDirectionText(float direction) {
        String directionText = "";
        // North covers the wrap-around at 0, so any value at or above 348.76, at or below 11.25,
        // or negative reads north. Exactly 11.25 hits this first branch. For example, 200 falls in
        // the 191.26 to 258.75 band and reads south-west.
        if (direction >= 348.76 || direction <= 11.25) {
            directionText = getResources().getString(R.string.wind_direction_north);
        } else if (direction >= 11.25 && direction <= 78.75) {
            directionText = getResources().getString(R.string.wind_direction_ne);
        } else if (direction >= 78.76 && direction <= 101.25) {
            directionText = getResources().getString(R.string.wind_direction_east);
        } else if (direction >= 101.26 && direction <= 168.75) {
            directionText = getResources().getString(R.string.wind_direction_se);
        } else if (direction >= 168.76 && direction <= 191.25) {
            directionText = getResources().getString(R.string.wind_direction_south);
        } else if (direction >= 191.26 && direction <= 258.75) {
            directionText = getResources().getString(R.string.wind_direction_sw);
        } else if (direction >= 258.76 && direction <= 281.25) {
            directionText = getResources().getString(R.string.wind_direction_west);
        } else if (direction >= 281.26 && direction <= 348.75) {
            directionText = getResources().getString(R.string.wind_direction_nw);
        }
        return directionText;
    }


    private String getPressureText(float pressure) {
        // Only an exact 1013 counts as standard: 1013.4 reads high and 1012.9 reads low.
        if (pressure > 1013) {
            return getResources().getString(R.string.pressure_hight);
        } else if (pressure < 1013) {
            return getResources().getString(R.string.pressure_low);
        } else {
            return getResources().getString(R.string.pressure_standard);
        }
    }

    private String getHumidityText(float humidity) {
        // At or below 55 is dry, 55 to 65 exclusive is suitable, and 65 or more is humid. For
        // example, 60 reads suitable and 65 reads humid.
        if (humidity <= 55) {
            return getResources().getString(R.string.humidity_dry);
        } else if (humidity > 55 && humidity < 65) {
            return getResources().getString(R.string.humidity_suitable);
        } else {
            return getResources().getString(R.string.humidity_humid);
        }
    }

    /**
     * load weather
     */
    private void loadWeather() {
        // Only sends the request. The data arrives later through onWeatherEvent.
        DataFetchService.start(getContext(), Constants.CMD_LOAD_WEATHER, true);
    }


    public void setContainerBackground(SimpleDraweeView backgroundImage) {
        // no back ground
    }

    @Override
    public void onCreate() {
        // Registration enables the two @Subscribe methods, which EventBus runs on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Until a non-empty result has arrived, each resume restarts the spinner and requests
        // again. After that, resume does nothing, and data refreshes only through pull-to-refresh.
        if (!hasLoaded) {
            showLoading();
            loadWeather();
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Receives true just before the menu slides in, and false just before applyMenuSettings runs
     * and the menu slides out.
     */
    public interface MenuToggleListener {
        void onMenuToggle(boolean open);
    }
}
