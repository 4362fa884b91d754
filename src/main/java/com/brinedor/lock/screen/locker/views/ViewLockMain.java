/*
 * Builds the first lock screen page. It inflates its layout, binds the views, and on each
 * construction may show one app promotion card and a short sliding guide next to a game icon.
 * Counters in shared preferences decide which card or guide appears, and they are raised as the
 * page is built. Clicks save dismissal flags, open a store page, or post events on the default
 * EventBus addressed by name to the lock container. Lifecycle calls from the plugin host start the
 * shimmer and hide the plugin guide.
 */
package com.brinedor.lock.screen.locker.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.MessageEventBus;
import com.brinedor.games.utils.AnalysisUtils;
import com.brinedor.games.utils.SharedPreferencesUitl;
import com.brinedor.games.utils.TCommonUtils;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.plugin.PluginLifecycle;
import com.welvolio.lockerboxlib.shimmer.ShimmerFrameLayout;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 锁屏首页
 */

public class ViewLockMain extends RelativeLayout implements PluginLifecycle {

    protected Context context;

    protected SimpleDraweeView backgroundDraweeView = null;

    @BindView(R.id.plugin_guide_to_use)
    RelativeLayout pluginGuideToUse;

    @BindView(R.id.img_game_guid)
    ImageView imgGameGuid;

    @BindView(R.id.img_guide_plugin)
    protected ImageView imgGuidePlugin;

    @BindView(R.id.rel_tip)
    RelativeLayout relTip;

    @BindView(R.id.txt_cancel)
    TextView txtCancel;

    @BindView(R.id.img_pre)
    ImageView imgPre;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.txt_btn)
    Button btnDownload;

    @BindView(R.id.unlock_shimmer_layout)
    protected ShimmerFrameLayout shimmerFrameLayout;


    private int showTimes = 0;
    private String appWeatherURl = "market://details?id=com.brinedor.temperature.weather&referrer=utm_source%3DDIYLocker";
    private String appWPIPLockURl = "market://details?id=com.brinedor.locker&referrer=utm_source%3DDIYLocker";
    /**
     * initTip sets these when it shows the matching promotion card. The click listeners read them
     * to choose which dismissal flag to save and which store page to open.
     */
    private boolean showWeatherFlag = false;
    private boolean showPIPLockFlag = false;

    public ViewLockMain(Context context) {
        super(context);
        this.init(context);
    }

    public ViewLockMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ViewLockMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context c) {
        context = c;

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wallpaper_main_show, this, true);

        // Binding must come after inflation, because the @BindView fields are looked up in the
        // views just added; initTip uses those fields right after.
        ButterKnife.bind(this);

        showTimes = PreferencesUtils.getInt(context, Constants.GUIDE_IMG_SHOW_TIMES, 0) ;

        PreferencesUtils.getInt(getContext(), "PLUGIN_GUIDE_VIEW_SHOWNUMS_IN_LOCKSCREEN", 0);

        initTip();
    }

    /**
     * Runs once per construction. The stored lock-screen count picks at most one promotion: counts
     * 1, 5 and 15 offer the first app, and counts 2, 8 and 20 offer the second. Each card appears
     * only if it was never dismissed and its app is not installed. The count starts at 0 and is
     * raised by one each time, so a fresh install first shows a card on the second build.
     */
    private void initTip() {

        int showTime = SharedPreferencesUitl.getUserDefaultInteger(getContext(), "LockScreenNum", 0);

        if ((showTime == 1 || showTime == 5 || showTime == 15) && !SharedPreferencesUitl.getUserDefaultBool(getContext(), "ShowADPIPLOCK", false)
                && !TCommonUtils.isInstalled(getContext(), "com.brinedor.locker")) {
            showPIPLockFlag = true;

            relTip.setVisibility(View.VISIBLE);

            // setBackground needs API 16 (JELLY_BEAN); older versions fall back to
            // setBackgroundResource with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imgPre.setBackground( getResources().getDrawable(R.drawable.piplock));
            } else {
                imgPre.setBackgroundResource(R.drawable.piplock);
            }

            btnDownload.setText(getResources().getString(R.string.download));
            txtTitle.setText(getResources().getString(R.string.piplock_title));


            AnalysisUtils.logEvent("显示推广", "type", "PIPLock");
        }

        if ((showTime == 2 || showTime == 8 || showTime == 20) && !SharedPreferencesUitl.getUserDefaultBool(getContext(), "ShowADWeather", false) && !TCommonUtils.isInstalled(getContext(), "com.brinedor.temperature.weather")) {
            showWeatherFlag = true;
            relTip.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imgPre.setBackground( getResources().getDrawable(R.drawable.weather));
            } else {
                imgPre.setBackgroundResource(R.drawable.weather);
            }


            txtTitle.setText(getResources().getString(R.string.weather_title));
            btnDownload.setText(getResources().getString(R.string.btn_weather));

            AnalysisUtils.logEvent("显示推广", "type", "Weather");
        }

        if (showPIPLockFlag || showWeatherFlag) {

            // The height keeps a 300:608 ratio to the screen width minus 60dp. Example: a screen
            // 1080 px wide at density 3 gives (1080 - 180) * 300 / 608 = 444 with integer
            // division.
            int imgPreHeight =( TCommonUtils.getScreenWidth(getContext())-TCommonUtils.dip2px(getContext(),60))*300/608;
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) imgPre.getLayoutParams();
            layoutParams.height = imgPreHeight;
            imgPre.setLayoutParams(layoutParams);
            // These listeners are attached only when a card is shown.
            txtCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    relTip.setVisibility(View.GONE);

                    // Cancel saves the dismissal flag of the card that was shown, so that card
                    // does not appear again on its later counts.
                    if (showPIPLockFlag)
                        SharedPreferencesUitl.setUserDefaultBool(getContext(), "ShowADPIPLOCK", true);

                    if (showWeatherFlag)
                        SharedPreferencesUitl.setUserDefaultBool(getContext(), "ShowADWeather", true);

                    AnalysisUtils.logEvent("点击推广", "type", "取消");
                }
            });
            btnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    relTip.setVisibility(View.GONE);
                    Uri uri = null;
                    // Only one flag can be true, because the two count sets do not overlap; the
                    // shown card's flag is saved before the store page opens.
                    if (showWeatherFlag) {
                        SharedPreferencesUitl.setUserDefaultBool(getContext(), "ShowADWeather", true);
                        uri =  Uri.parse(appWeatherURl);
                        AnalysisUtils.logEvent("点击推广", "type", "Weather");
                    } else if (showPIPLockFlag) {
                        SharedPreferencesUitl.setUserDefaultBool(getContext(), "ShowADPIPLOCK", true);
                        uri =  Uri.parse(appWPIPLockURl);
                        AnalysisUtils.logEvent("点击推广", "type", "PIPLock");
                    } else {
                        uri =  Uri.parse(appWPIPLockURl);
                        AnalysisUtils.logEvent("点击推广", "type", "PIPLock");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is required when startActivity is called from a context that is not
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        LockerBoxApplication.getAppContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the phone opens market links: nothing opens.
                    }
                    // The unlock event is posted even when no store app could open the link.
                    MessageEventBus bus = new MessageEventBus();
                    bus.receiveName = "LockerContainer";
                    bus.type = MessageEventBus.unLock;
                    EventBus.getDefault().post(bus);

                }
            });
        }

        // This is written after the checks above have read the old value, so each build sees the
        // count left by the previous one.
        SharedPreferencesUitl.setUserDefaultInteger(getContext(),"LockScreenNum" ,showTime+1);
        imgGameGuid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //message
                MessageEventBus bus = new MessageEventBus();
                bus.receiveName = "LockerContainer";
                bus.type = MessageEventBus.toGame;
                EventBus.getDefault().post(bus);
            }
        });

        // The guide shows on the first three builds. The stored count is raised before the guide
        // is shown, so counts 0, 1 and 2 show it, and from 3 on the game icon appears at once.
        int guideShowCount=SharedPreferencesUitl.getUserDefaultInteger(getContext(),"unlock_weather_news_guide1",0) ;
        if(guideShowCount<3) {
            SharedPreferencesUitl.setUserDefaultInteger(getContext(),"unlock_weather_news_guide1",guideShowCount+1);
            initWeatherGuide(this);
            if(imgWeatherGuideRoot!=null){
                // The offset is half of 65dp, for example 130 px at density 2 gives 65 px each
                // way. With three reversing repeats, the slide runs four 1000 ms passes, 4 s in
                // all.
                weatherGuideAnim = getGuideAnimation(TCommonUtils.dip2px(getContext(),65)/2,1000);
                // fillAfter holds the row at its last offset, so it does not snap back before the
                // end listener hides it.
                weatherGuideAnim.setFillAfter(true);
                weatherGuideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The null checks cover fields that initWeatherGuide may not have set. At
                        // the end the guide parts are hidden and the game icon takes their place.
                        if(imgWeatherGuideArrow!=null){
                            imgWeatherGuideArrow.setVisibility(View.GONE);
                        }

                        if(imgWeatherGuideRoot!=null){
                            imgWeatherGuideRoot.setVisibility(View.GONE);
                        }

                        if(imgWeatherGuide!=null){
                            imgWeatherGuide.setVisibility(View.GONE);
                        }

                        if(imgGameGuid!=null){
                            imgGameGuid.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imgWeatherGuideRoot.startAnimation(weatherGuideAnim);
            }
        }else{
            imgGameGuid.setVisibility(View.VISIBLE);
        }
    }

    LinearLayout imgWeatherGuideRoot;
    ImageView imgWeatherGuideArrow;
    ImageView imgWeatherGuide;
    TranslateAnimation weatherGuideAnim;

    /**
     * Builds the guide in code: a 15dp arrow, a 10dp gap and a 25dp icon in one row, 50dp in
     * total, which matches the 50dp width given to the row.
     */
    private void initWeatherGuide(RelativeLayout relativeLayout){
        imgWeatherGuideRoot= new LinearLayout(getContext());
        imgWeatherGuideRoot.setOrientation(LinearLayout.HORIZONTAL);
        imgWeatherGuideArrow= new ImageView(getContext());
        imgWeatherGuideArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgWeatherGuideArrow.setImageResource(R.drawable.icon_new_tip_left);
        LinearLayout.LayoutParams imgWeatherGuideArrowParam= new LinearLayout.LayoutParams(TCommonUtils.dip2px(getContext(),15),TCommonUtils.dip2px(getContext(),15));
        imgWeatherGuideArrowParam.gravity=Gravity.CENTER_VERTICAL;
        imgWeatherGuideArrowParam.rightMargin=TCommonUtils.dip2px(getContext(),10);
        imgWeatherGuideRoot.addView(imgWeatherGuideArrow,imgWeatherGuideArrowParam);

        imgWeatherGuide= new ImageView(getContext());
        imgWeatherGuide.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgWeatherGuide.setImageResource(R.drawable.icon_game_tip_games);
        LinearLayout.LayoutParams imgWeatherGuideParam= new LinearLayout.LayoutParams(TCommonUtils.dip2px(getContext(),25),TCommonUtils.dip2px(getContext(),25));
        imgWeatherGuideParam.gravity=Gravity.CENTER_VERTICAL;
        imgWeatherGuideRoot.addView(imgWeatherGuide,imgWeatherGuideParam);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(TCommonUtils.dip2px(getContext(),50),RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative right margin of 30dp places most of the 50dp row past the parent's right
        // edge, leaving 20dp inside until the animation slides it.
        params.rightMargin=0-TCommonUtils.dip2px(getContext(),30);
        params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        relativeLayout.addView(imgWeatherGuideRoot,params);
    }

    /**
     * Builds a sideways back-and-forth slide from -offset to +offset pixels that eases at both
     * ends; a repeat count of 3 with REVERSE gives four passes of the given duration each.
     */
    private TranslateAnimation getGuideAnimation(int offset,long duration){
        TranslateAnimation flashAnim = new TranslateAnimation(
                -offset, offset, 0, 0);
        flashAnim.setDuration(duration);// 单程时长
        flashAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        flashAnim.setRepeatMode(Animation.REVERSE);//反向重复
        flashAnim.setRepeatCount(3);// 重复次数
        return flashAnim;
    }

    /**
     * A tap on either the plugin logo or the time text posts the same PasswordUpdateEvent with
     * MSG_CLICK_LOGO to the default bus.
     */
    @OnClick({R.id.img_guide_plugin, R.id.tv_show_time})
    protected void onClickLogo() {
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.MSG_CLICK_LOGO));
    }


    /**
     * 隐藏 游戏指引View
     */
    @OnClick(R.id.view_btn_hide_game_guide)
    protected void hideGuideToUse() {
        pluginGuideToUse.setVisibility(View.GONE);
    }

    public void setContainerBackground(SimpleDraweeView backgroundDraweeView) {
        this.backgroundDraweeView = backgroundDraweeView;
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Each resume starts the unlock shimmer when the page comes back.
        shimmerFrameLayout.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        // Once pause hides it, no method here shows the plugin guide image again.
        imgGuidePlugin.setVisibility(View.GONE);
    }



    public void onDestroy() {

    }
}
