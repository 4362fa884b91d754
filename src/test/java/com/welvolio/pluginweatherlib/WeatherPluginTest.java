/*
 * Runs the weather plug-in page and its DataFetchService under Robolectric, with StubServer
 * answering weather requests and the phone's place and network set through Robolectric shadows.
 * The service posts WeatherResult objects and String messages on the default EventBus, where the
 * page and the Heard listener receive them. Robolectric only queues service start intents, so a
 * test calls runCommand to execute each one in order. Fetching runs on other threads, so waitFor
 * alternates real sleeps with stepping the main looper until a condition holds. tearDown cancels
 * the service's timers and unregisters every subscriber, so no test's work answers into a later
 * one.
 */
package com.welvolio.pluginweatherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.welvolio.lockerboxlib.plugin.PluginView;
import com.welvolio.lockerboxlib.utils.ACache;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.pluginweatherlib.location.LocationRequestManager;
import com.welvolio.pluginweatherlib.location.SimpleLocation;
import com.welvolio.pluginweatherlib.service.DataFetchService;
import com.welvolio.pluginweatherlib.utils.Constants;
import com.welvolio.pluginweatherlib.views.HorizontalListView;
import com.welvolio.pluginweatherlib.views.SunRiseSetAnimationView;
import com.welvolio.pluginweatherlib.views.WeatherTemperatureLineView;
import com.welvolio.pluginweatherlib.weather.WeatherData;
import com.welvolio.pluginweatherlib.weather.WeatherResult;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The weather plug-in against the stand-in weather server, with the phone's place set on
 * Robolectric's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherPluginTest {

    /**
     * Latitude and longitude pairs; placeAt reads index 0 as latitude and index 1 as longitude.
     */
    private static final double[] LONDON = {51.5, -0.1};
    private static final double[] CAIRO = {30.0, 31.2};
    /**
     * Base of the request URLs that get() uses to fetch raw answers for feeding the parsers
     * directly.
     */
    private static final String API = "http://api.openweathermap.org/data/2.5/";

    private Application app;
    private ServiceController<DataFetchService> service;
    /**
     * Every page view and Heard registered on the process-wide EventBus, kept so tearDown can
     * unregister them; a leftover subscriber would receive later tests' posts.
     */
    private final List<Object> subscribers = new ArrayList<>();

    /** Hears what the service posts. */
    public static class Heard {
        /**
         * Results and messages are kept in the order posted; with ThreadMode.MAIN, posts from
         * background threads arrive only when the main looper is run.
         */
        final List<WeatherResult> results = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onResult(WeatherResult result) {
            results.add(result);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessage(String message) {
            messages.add(message);
        }
    }

    @Before
    public void setUp() {
        // The server is started before each test, before any page or service can send a request.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        // Both location permissions are granted, so the service may read the place set by placeAt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Wi-Fi is on by default; the tests that check the service's Wi-Fi-only rule switch it
        // off.
        wifi(true);
    }

    @After
    public void tearDown() throws Exception {
        // The service outlives the test; stop its timers so that they answer into no later test.
        if (service != null) {
            // The timers are private fields of the one service instance, so they are reached by
            // reflection and cancelled.
            for (String timer : new String[] {"locationTimer", "weatherTimer"}) {
                Field field = DataFetchService.class.getDeclaredField(timer);
                field.setAccessible(true);
                ((Timer) field.get(service.get())).cancel();
            }
        }
        for (Object subscriber : subscribers) {
            EventBus.getDefault().unregister(subscriber);
        }
        // pageShowsTheWeatherWhereThePhoneIs sets a Chinese default locale, which would otherwise
        // leak into later tests in the same JVM.
        Locale.setDefault(Locale.US);
    }

    private void wifi(boolean on) {
        // The network stays CONNECTED either way and only its type changes, so what differs is
        // purely whether it counts as Wi-Fi.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
    }

    private void placeAt(double[] place) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        // The fix becomes the last known GPS location; calling again replaces it, which is how a
        // test moves the phone from London to Cairo.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private Heard listen() {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        subscribers.add(heard);
        return heard;
    }

    /** The plug-in page as the lock screen gets it: shown in a window, then created. */
    private View page() {
        PluginView page = (PluginView) new WeatherPlugin(app).getView(app);
        // setupActivity gives a resumed activity, and idling the main looper runs its pending
        // layout work before onCreate.
        Robolectric.setupActivity(Activity.class).setContentView(page);
        ShadowLooper.idleMainLooper();
        page.onCreate();
        // The PluginView's first child is the plug-in's own view, the EventBus subscriber that
        // tearDown must unregister.
        subscribers.add(page.getChildAt(0));
        return page;
    }

    /** Runs the next service command sent, as the phone would; false when there is none. */
    private boolean runCommand() {
        // Started-service intents come out in the order they were sent, one per call.
        Intent intent = shadowOf(app).getNextStartedService();
        // The Application starts the app's other services too; only this plug-in's is run here.
        while (intent != null && !DataFetchService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        if (intent == null) {
            return false;
        }
        // One service object is built per test from the first intent, and later commands go to the
        // same instance, as on a phone; tearDown reads the timers from it.
        if (service == null) {
            service = Robolectric.buildService(DataFetchService.class, intent).create();
        }
        // The flags are 0 and the start id is 1.
        service.withIntent(intent).startCommand(0, 1);
        return true;
    }

    private void command(String cmd) {
        // The command is queued, and runCommand executes it at once.
        DataFetchService.start(app, cmd, true);
        runCommand();
    }

    /** Lets the background work and the main thread run until the check holds. */
    private static void waitFor(Callable<Boolean> check) throws Exception {
        // Fifteen seconds of real time, because the fetches run on real background threads.
        long end = System.currentTimeMillis() + 15000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The real sleep lets background threads progress; run(20) then delivers their
            // main-thread posts and moves the clock on.
            Thread.sleep(20);
            run(20);
        }
    }

    /**
     * Lets the main thread run for the given time in 10 ms steps, as a screen's frames would:
     * views that post themselves again until a scroll ends move on as time passes.
     */
    private static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 10) {
            // Each 10 ms step moves SystemClock, so delayed posts and animations fall due as on a
            // device.
            ShadowSystemClock.advanceBy(10, TimeUnit.MILLISECONDS);
            // At most 100 tasks run per step, so a view that reposts itself at once cannot hold
            // the loop forever.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    private static void waitForLatitude(final double latitude) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SimpleLocation location = LocationRequestManager.getInstance().getValidLocation();
                // Exact equality holds because placeAt stores the same double constant that is
                // passed in here.
                return location != null && location.latitude == latitude;
            }
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the page shows the place with its hourly row and its days. */
    private static void waitForPlace(final View page, final String place) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The current weather, hourly list and daily forecast arrive as separate results,
                // so all three signs must show before the page counts as filled.
                return text(page, R.id.weather_location_view).equals(place)
                        && ((HorizontalListView) page.findViewById(R.id.list_weather_daily)).getAdapter() != null
                        && text(page, R.id.tv_min_max_temperature).length() > 0;
            }
        });
    }

    private static void checkColumns(View page, int row, int id, String first, String others) {
        ViewGroup columns = (ViewGroup) page.findViewById(row);
        // The week rows always have five columns here; the first holds exact text and the rest
        // must match the pattern.
        assertEquals(5, columns.getChildCount());
        assertEquals(first, text(columns.getChildAt(0), id));
        for (int i = 1; i < 5; i++) {
            assertTrue(text(columns.getChildAt(i), id).matches(others));
        }
    }

    private static String get(String url) throws Exception {
        // The raw body of a plain GET, bypassing the service, so the parsers can be fed directly.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void pageShowsTheWeatherWhereThePhoneIs() throws Exception {
        // The checks below expect English words and °C under this Chinese default locale.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        placeAt(LONDON);
        View page = page();
        assertTrue(runCommand());
        // The loading layout shows until the first data arrives and is gone afterwards.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_weather_loading).getVisibility());

        waitForPlace(page, "London");
        assertEquals(View.GONE, page.findViewById(R.id.layout_weather_loading).getVisibility());
        assertTrue(text(page, R.id.tv_temperature).matches("-?\\d+°C"));
        assertTrue(text(page, R.id.tv_min_max_temperature).matches("-?\\d+--?\\d+°C"));
        assertTrue(text(page, R.id.tv_weather_update_time).matches("\\d\\d:\\d\\d updated"));
        assertTrue(text(page, R.id.tv_weather_details).length() > 0);
        assertEquals("76%", text(page, R.id.tv_humidity_num));
        assertEquals("Humid", text(page, R.id.tv_humidity));
        assertEquals("1012 hpa", text(page, R.id.tv_pressure_num));
        assertEquals("Low", text(page, R.id.tv_pressure));
        assertEquals("Wind from SW", text(page, R.id.tv_wind_direction));
        assertEquals("Force 3 Bft", text(page, R.id.tv_wind_degree));

        // Eight 3-hour slots, the first holding now.
        HorizontalListView hours = (HorizontalListView) page.findViewById(R.id.list_weather_daily);
        assertEquals(8, hours.getAdapter().getCount());
        // The first slot's dateTime, parsed in the default time zone, must start the three-hour
        // slot that holds the current time.
        long first = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(((WeatherData) hours.getAdapter().getItem(0)).dateTime).getTime();
        assertTrue(first <= System.currentTimeMillis() && System.currentTimeMillis() < first + 3 * 3600 * 1000);
        assertTrue(text(hours.getChildAt(0), R.id.temp_text).matches("-?\\d+°C"));

        // Five days: today, then dates, each with its wind.
        checkColumns(page, R.id.layout_weather_details_week, R.id.txt_date, "Today", "\\d+/\\d\\d");
        checkColumns(page, R.id.layout_weather_wind_week, R.id.txt_speed, " 3 Bft", " 3 Bft");

        // The sun moves along its arc to where it stands now once the page is scrolled to it.
        SunRiseSetAnimationView sun = (SunRiseSetAnimationView) page.findViewById(R.id.sun_rise_set_view);
        // The sun view is not counted visible until the scroll view brings it into sight.
        assertFalse(sun.visible);
        // Scrolling far past the end brings the sun view into sight, which flips visible and
        // starts its animation.
        page.findViewById(R.id.weather_scroll_view).scrollTo(0, 10000);
        assertTrue(sun.visible);
        JSONObject sys = ACache.get(app).getAsJSONObject(Constants.CACHE_CURRENT_WEATHER).getJSONObject("sys");
        // The expected angle is 180 degrees times the share of daylight gone: with sunrise at
        // 06:00, sunset at 18:00 and now 12:00, at is 90.
        float at = 180f * (System.currentTimeMillis() / 1000f - sys.getLong("sunrise")) / (sys.getLong("sunset") - sys.getLong("sunrise"));
        // 1.1 seconds of frames let the sun's animation reach its end.
        run(1100);
        Field progress = SunRiseSetAnimationView.class.getDeclaredField("sunProgress");
        progress.setAccessible(true);
        // Outside daylight the sun stays at an end of the arc, so the expectation is clamped to
        // 0–180, within one degree.
        assertEquals(Math.max(0, Math.min(180, at)), progress.getFloat(sun), 1f);
    }

    @Test
    public void pullingDownFindsThePlaceAgainAndRedrawsThePage() throws Exception {
        placeAt(LONDON);
        View page = page();
        runCommand();
        waitForPlace(page, "London");

        // The phone is moved before the pull, so the refresh must find the new place rather than
        // reuse London.
        placeAt(CAIRO);
        View frame = page.findViewById(R.id.weather_refresh_view_frame);
        long t = SystemClock.uptimeMillis();
        // DOWN at y 50, MOVEs in 10 px steps to 450 with rising event times, then UP: a 400 px
        // pull down on the refresh frame.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 10) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        View spinner = page.findViewById(R.id.img_weather_refresh_ptr_rotate);
        // A running animation on the spinner shows the refresh has begun.
        assertNotNull(spinner.getAnimation());

        // The phone runs the location command, and the weather command once the place is found.
        assertTrue(runCommand());
        waitForLatitude(CAIRO[0]);
        assertTrue(runCommand());
        waitForPlace(page, "Cairo");
        assertEquals("30%", text(page, R.id.tv_humidity_num));
        assertEquals("Dry", text(page, R.id.tv_humidity));
        assertEquals("Wind from N", text(page, R.id.tv_wind_direction));
        // Cairo's temperature must show in °F, unlike London's °C.
        assertTrue(text(page, R.id.tv_temperature).matches("\\d+°F"));
        run(1000);
        // After another second of frames the spinner's animation has been cleared.
        assertNull(spinner.getAnimation());
    }

    @Test
    public void menuSwitchesAreSavedAndAppliedWhenTheMenuCloses() throws Exception {
        View page = page();
        View menu = page.findViewById(R.id.menu_layout_setting);
        View air = page.findViewById(R.id.layout_weather_air_details);
        // Opening the menu slides it in until its left edge sits at x 0.
        page.findViewById(R.id.image_button_menu).performClick();
        run(1000);
        assertEquals(0f, menu.getX(), 0.5f);

        // The toggle stores false at once, but the air section stays visible while the menu is
        // open.
        page.findViewById(R.id.toggle_button_air_condition).performClick();
        run(1000);
        assertFalse(PreferencesUtils.getBoolean(Constants.MENU_AIR_DETAILS, true, app));
        assertEquals(View.VISIBLE, air.getVisibility());

        // Closing the menu applies the switches: the air section and its label hide, the wind
        // section stays, and the menu slides back out to x equal to the page width.
        page.findViewById(R.id.img_view_back_from_menu).performClick();
        run(1000);
        assertEquals(View.GONE, air.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_weather_air_details_label).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_weather_wind_details).getVisibility());
        assertEquals(page.getWidth(), menu.getX(), 0.5f);

        // Sun off too; the page made anew keeps both sections hidden once the weather shows.
        PreferencesUtils.putBoolean(Constants.MENU_SUN_RISE_SET, false, app);
        placeAt(LONDON);
        View again = page();
        assertTrue(runCommand());
        waitForPlace(again, "London");
        assertEquals(View.GONE, again.findViewById(R.id.layout_weather_air_details).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.sun_rise_set_view).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_weather_wind_details).getVisibility());
        // The new page's sun toggle reflects the stored preference.
        assertFalse(((CompoundButton) again.findViewById(R.id.toggle_button_sun)).isChecked());
    }

    @Test
    public void serviceFindsThePlaceAndAsksOnlyOnWifi() throws Exception {
        final Heard heard = listen();
        // Without Wi-Fi, an update-weather command posts an empty result during the command
        // itself, so no waitFor is needed before checking it.
        wifi(false);
        command(Constants.CMD_UPDATE_WEATHER);
        assertTrue(heard.results.get(0).isEmpty());

        // No place has been set yet, so the location command ends in the failure message.
        command(Constants.CMD_UPDATE_LOCATION);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.messages.contains(Constants.MSG_LOCATION_UPDATE_FAIL);
            }
        });

        placeAt(CAIRO);
        command(Constants.CMD_UPDATE_LOCATION);
        waitForLatitude(CAIRO[0]);
        wifi(true);
        command(Constants.CMD_UPDATE_WEATHER);
        // Slot 0 holds the current-weather result, slot 1 the hourly one and slot 2 the daily one;
        // the loop rescans all heard results on every check, and a later result of a kind replaces
        // an earlier one.
        final WeatherResult[] answers = new WeatherResult[3];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (WeatherResult result : heard.results) {
                    if (result.hasCurrentWeather()) {
                        answers[0] = result;
                    } else if (result.hasHourlyForecast()) {
                        answers[1] = result;
                    } else if (result.hasDailyForecast()) {
                        answers[2] = result;
                    }
                }
                return answers[0] != null && answers[1] != null && answers[2] != null;
            }
        });
        assertEquals("Cairo", answers[0].getCurrentWeather().location);
        // The hourly answer carries 40 entries, and the daily one five days.
        assertEquals(40, answers[1].getForecastList().size());
        assertEquals(5, answers[2].getForecastList().size());
    }

    @Test
    public void locationFetchKeepsAWesternPlaceAndEndsAndTheDestroyedServiceAsksNoMore() throws Exception {
        Heard heard = listen();
        // Wi-Fi is off, so a weather update would still post an empty result, as the previous test
        // shows; an empty results list after the timer's due time proves the timer never fired.
        wifi(false);
        placeAt(LONDON);
        command(Constants.CMD_UPDATE_LOCATION);
        // Destroyed before its weather timer's first run, two seconds after it was made.
        service.destroy();
        service = null;
        // The location fetch still finishes after the destroy and keeps the London place.
        waitForLatitude(LONDON[0]);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check passes once no thread with the simple class name LocationFetchThread
                // is alive.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getClass().getSimpleName().equals("LocationFetchThread")) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The ended fetch leaves no location listener registered with the LocationManager.
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        // 2.5 seconds passes the weather timer's first due time; run(20) delivers anything it
        // posted.
        Thread.sleep(2500);
        run(20);
        assertTrue(heard.results.isEmpty());
    }

    @Test
    public void weekOfSixDaysShownTwiceKeepsItsDaysAndDrawsBothCurves() throws Exception {
        View page = page();
        // Six days are fetched and parsed directly, then the same result is posted twice.
        List<WeatherData> days = WeatherData.parseWeekForecast(new JSONObject(get(API + "forecast/daily?lat=30&lon=31.2&units=metric&cnt=6")), app);
        WeatherResult week = new WeatherResult(days);
        EventBus.getDefault().post(week);
        EventBus.getDefault().post(week);
        assertEquals(6, days.size());
        // The week row holds six columns, not twelve, so a repeated result replaces the columns
        // instead of adding to them.
        assertEquals(6, ((ViewGroup) page.findViewById(R.id.layout_weather_details_week)).getChildCount());

        View line = page.findViewById(R.id.weather_temperature_line_view);
        // Drawing onto a 100 by 100 bitmap runs onDraw, which must build a non-empty curvePath.
        line.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        Field path = WeatherTemperatureLineView.class.getDeclaredField("curvePath");
        path.setAccessible(true);
        assertFalse(((Path) path.get(line)).isEmpty());
    }

    @Test
    public void freshCacheIsShownWithoutAskingAndTheHourlyRowEndsWithTheList() throws Exception {
        wifi(false);
        // Ten 3-hour slots of which now falls in the ninth.
        long start = System.currentTimeMillis() / 1000 / 10800 * 10800 - 8 * 10800;
        JSONArray list = new JSONArray();
        for (int i = 0; i < 10; i++) {
            list.put(new JSONObject().put("dt", start + i * 10800).put("main", new JSONObject().put("temp", i))
                    .put("weather", new JSONArray().put(new JSONObject().put("icon", "01d"))));
        }
        ACache cache = ACache.get(app);
        // A 14400 lifetime keeps the hourly list fresh for the whole test.
        cache.put(Constants.CACHE_DAILY_WEATHER, new JSONObject().put("cod", "200").put("list", list), 14400);
        // The updated flag marks the cache fresh, so the page shows it without asking the network,
        // which is also unreachable with Wi-Fi off.
        cache.put(Constants.CACHE_WEATHER_UPDATED_FLAG, Constants.CACHE_WEATHER_UPDATED_FLAG, 14400);

        View page = page();
        runCommand();
        final HorizontalListView hours = (HorizontalListView) page.findViewById(R.id.list_weather_daily);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hours.getAdapter() != null;
            }
        });
        // The row holds eight slots, temps 2 to 9: with only two slots left from now, it takes the
        // last eight of the list instead of starting at now.
        assertEquals(8, hours.getAdapter().getCount());
        assertEquals(2f, ((WeatherData) hours.getAdapter().getItem(0)).temp, 0f);
        assertEquals(9f, ((WeatherData) hours.getAdapter().getItem(7)).temp, 0f);

        // Once the mark has expired, loading asks the network, which without Wi-Fi gives nothing.
        cache.put(Constants.CACHE_WEATHER_UPDATED_FLAG, Constants.CACHE_WEATHER_UPDATED_FLAG, -1);
        final Heard heard = listen();
        // The load command now finds the flag stale and asks the network, which posts an empty
        // result without Wi-Fi.
        command(Constants.CMD_LOAD_WEATHER);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.results.isEmpty();
            }
        });
        assertTrue(heard.results.get(0).isEmpty());
    }

    @Test
    public void parsersFillBothNamesOfEachValueAndRefuseAnErrorAnswer() throws Exception {
        // Each parsed value is stored under two field names, such as temperature and temp, and
        // both must agree.
        WeatherData now = WeatherData.parseCurrentWeather(new JSONObject(get(API + "weather?lat=30&lon=31.2&units=metric")), app);
        assertEquals("Cairo", now.location);
        assertEquals(now.temperature, now.temp, 0f);
        assertEquals(now.iconCode, now.icon);
        assertEquals(30f, now.humidity, 0f);
        assertEquals(1010f, now.pressure, 0f);
        assertEquals(350f, now.windDirection, 0f);
        assertTrue(now.sunrise < now.sunset);

        List<WeatherData> hours = WeatherData.parseHourlyForecast(new JSONObject(get(API + "forecast?lat=30&lon=31.2&units=metric")), app);
        WeatherData hour = hours.get(1);
        assertEquals(hour.time, hour.dateTime);
        assertEquals(hour.iconCode, hour.icon);
        assertEquals(hour.temperature, hour.temp, 0f);
        // The page reads slot times in this form.
        assertNotNull(new SimpleDateFormat("yyyy-MM-dd HH:00:00").parse(hour.time));

        List<WeatherData> days = WeatherData.parseWeekForecast(new JSONObject(get(API + "forecast/daily?lat=30&lon=31.2&units=metric&cnt=5")), app);
        assertEquals(5, days.size());
        WeatherData day = days.get(0);
        assertEquals(day.maxTemp, day.high, 0f);
        assertEquals(day.minTemp, day.low, 0f);
        assertTrue(day.high > day.low);
        assertEquals(day.iconCode, day.icon);

        // A request without coordinates gets an answer whose cod is "400", and all three parsers
        // return null for it.
        JSONObject error = new JSONObject(get(API + "weather"));
        assertEquals("400", error.getString("cod"));
        assertNull(WeatherData.parseCurrentWeather(error, app));
        assertNull(WeatherData.parseHourlyForecast(error, app));
        assertNull(WeatherData.parseWeekForecast(error, app));
    }
}
