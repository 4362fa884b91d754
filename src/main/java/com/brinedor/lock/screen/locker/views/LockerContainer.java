/*
 * Builds the lock screen as a horizontal pager over a wallpaper. The pages are a password page at
 * index 0 when the stored type is one of the known ones, then the main lock page, a game list and
 * any plugin pages. A bottom toolbar slides up and a top panel slides down over the pager.
 * EventBus messages, page changes and a volume-change receiver move the pager, pause or resume the
 * page in view and raise unlock attempts. On the main page, dispatchTouchEvent picks which panel a
 * drag starts on and feeds a GestureDetector whose scroll callback moves that panel by changing
 * its bottom margin. On release the panel is animated fully open or closed.
 */
package com.brinedor.lock.screen.locker.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.MessageEventBus;
import com.brinedor.games.view.LockerGameListView;
import com.brinedor.games.view.LockerListener;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.WallpaperBlur;
import com.brinedor.lock.screen.locker.bottomtool.BottomToolView;
import com.brinedor.lock.screen.notice.utils.NotificationMonitorUtils;
import com.brinedor.lock.screen.plugin.PlugInManager;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.welvolio.lockerboxlib.blur.BlurringView;
import com.welvolio.lockerboxlib.plugin.PluginView;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 容器类，维护具体的单页组件,实现组件之间的预览 切换
 */
public class LockerContainer extends RelativeLayout implements LockerListener {
    private String                      TAG                      = "LockerContainer";

    /**
     * Pages in pager order. The adapter hands out these same instances, so an index here equals a
     * pager position. addViews fills the list once during construction.
     */
    private ArrayList<View>             views                    = new ArrayList<View>();
    /**
     * Pager position last recorded by onPageSelected. It stays -1 until the first selection, so
     * the first change pauses no page.
     */
    private int                         viewIndex                = -1;

    /**
     * Screen size in pixels, read once at construction. It sets the drag hot zones and is the top
     * panel's hidden margin.
     */
    private int                         width;
    private int                         height;

    private boolean                     blBackBluring            = false;

    /**
     * Set on ACTION_DOWN when the touch starts in the bottom hot zone while the toolbar is not at
     * margin 0. Only then can a scroll move the toolbar.
     */
    private boolean                     dragBottomView;
    /**
     * Set once a scroll is mostly vertical while dragBottomView holds. It is cleared on release or
     * when a hide animation ends.
     */
    private boolean                     blIsBottomViewMoving;
    /**
     * Direction of the last scroll step on the toolbar: true when the finger moved up (positive
     * distanceY). On release it decides whether the toolbar snaps open or closed.
     */
    private boolean                     blIsMovingBottomUp;
    /**
     * While set, the toolbar's show, hide and correct methods return at once, and
     * dispatchTouchEvent swallows every event.
     */
    private boolean                     blIsBottomAnimating;

    /**
     * Top-panel counterpart of dragBottomView, chosen on ACTION_DOWN.
     */
    private boolean                     dragTopView;
    private boolean                     blIsTopViewMoving;
    /**
     * True when the last top-panel scroll step moved the finger down (negative distanceY). It
     * decides the snap direction on release.
     */
    private boolean                     blIsMovingTopDown;
    private boolean                     blIsTopAnimating;

    /**
     * True once the top panel has been pulled down by at least the height of its pull-down image.
     * While true, onPageSelected forces the pager back to position 1.
     */
    private boolean                     blTopShowing             = false;

    /**
     * Created once by initGestureDetector. dispatchTouchEvent falls back to normal dispatch if it
     * is null.
     */
    private GestureDetector             mGestureDetector;

    private Context                     context;

    @BindView(R.id.container_base_view_pager_h)
    protected ViewPager                 viewPager;

    @BindView(R.id.lock_view_top_status)
    protected FrameLayout               lockTopView;

    @BindView(R.id.lock_bottom_tool_view)
    protected RelativeLayout            lyBottom;

    @BindView(R.id.lock_mask_view)
    protected RelativeLayout            lyMask;

    @BindView(R.id.fra_memory_clear_tip)
    protected FrameLayout               lyMemoryTip;

    @BindView(R.id.txt_memory_number)
    protected TextView                  txtMemoryNumber;

    @BindView(R.id.bottomToolView)
    protected BottomToolView            bottomToolView;

    @BindView(R.id.view_to_blur)
    protected RelativeLayout            layout_to_blur;

    @BindView(R.id.container_base_background_h)
    protected SimpleDraweeView          backgroundView;

    @BindView(R.id.bottom_tool_blurring_view)
    protected BlurringView              bottomBlurringView;
    @BindView(R.id.top_status_blurring_view)
    protected BlurringView              topBlurringView;

    private boolean                     blIsPausing              = true;

    /**
     * Created in addViews and placed right after the main page, which is position 2 when a
     * password page exists.
     */
    private LockerGameListView          gameListView;

    private AudioManager                audioManager;

    private VolumeReceiver              volumeReceiver;
    /**
     * Target system-stream volume that VolumeReceiver writes back. It starts as originVolume and
     * becomes 6 on screen-on only when originVolume is exactly 7.
     */
    private int                         volume;
    private int                         originVolume;

    /**
     * Number of volume changes at or above the target seen since the current 5-second window
     * began. A timer resets it to 0.
     */
    private int                         volumeChangeTime         = 0;

    public LockerContainer(Context context) {
        super(context);

        initContainer(context);
    }

    public LockerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initContainer(context);
    }

    public LockerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initContainer(context);
    }

    /**
     * Order matters here. The layout must be inflated before ButterKnife binds the fields, the
     * pages must exist before the adapter is set, and height must be read before
     * initTopNotificationView uses it as the top panel's hidden margin.
     */
    private void initContainer(Context context) {
        this.context = context;

        // 沉浸式全屏
        setSystemUiVisibility(5894);

        width = PhoneCommonUtils.getScreenWidth(context);
        height = PhoneCommonUtils.getScreenHeight(context);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_locker_container, this, true);

        ButterKnife.bind(this);

        WallpaperBlur.getInstance().showWallpaper(backgroundView);

        // addViews always adds at least the main page and the game list, so the size check below
        // holds. The pager therefore starts at position 1, which is the main page whenever a
        // password page was added in front of it.
        addViews(views);
        ViewAdapterBaseContainerH adapterBaseContainerH = new ViewAdapterBaseContainerH();
        viewPager.setAdapter(adapterBaseContainerH);
        if (views.size() >= 2) {
            addPageChangeListener(viewPager);
            viewPager.setCurrentItem(1); // 默认为主页面
        }

        initBottomToolView();

        initGestureDetector();
        initTopNotificationView(context);

        NotificationMonitorUtils.loadNotifications(context);

        // 全屏标志被清除时重新设置
        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When SYSTEM_UI_FLAG_FULLSCREEN is cleared, the full value is set again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Restores the same value set at construction, whatever other bits the system
                    // changed.
                    LockerContainer.this.setSystemUiVisibility(5894);
                }
            }
        });

        // originVolume is read only here, so every later screen-on event compares against this
        // first reading.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        originVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        volume = originVolume;

    }

    /**
     * Runs on the main thread for each PasswordUpdateEvent while attached. Only valid events act,
     * and the message string picks the action. The positions used assume a password page at 0 and
     * the main page at 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PasswordUpdateEvent event) {

        if (event.isValid()) {
            if (event.getMessage().equals("MSG_PWD_CANCEL")) {// 取消输入密码

                viewPager.setCurrentItem(1);

            } else if (event.getMessage().equals(Constants.MSG_CLICK_LOGO)) {

                viewPager.setCurrentItem(0);

                // post defers the activity start until after this handler returns and the page
                // switch above has been requested.
                post(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(context, ActivityMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

            } else if (event.getMessage().equals(Constants.ACTION_LOCK)) {

                // When the stored locking flag is set, the current page is paused. Only main and
                // plugin pages have pause hooks, so other pages are left alone.
                if (PreferencesUtils.getBoolean(Constants.TAG_IS_LOCKING, false, getContext())) {
                    if (views.get(viewPager.getCurrentItem()) instanceof ViewLockMain) {
                        ((ViewLockMain) views.get(viewPager.getCurrentItem())).onPause();
                    } else if (views.get(viewPager.getCurrentItem()) instanceof PluginView) {
                        ((PluginView) views.get(viewPager.getCurrentItem())).onPause();
                    }
                }

            } else if (event.getMessage().equals(Constants.ACTION_SCREEN_ON)) {

                // Only an original volume of exactly 7 changes the target. For example,
                // originVolume 7 sets both the stream and the target to 6 with the system volume
                // UI shown; any other value keeps the target equal to originVolume.
                if (originVolume == 7) {
                    volume = 6;
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, AudioManager.FLAG_SHOW_UI);
                }

                // Resumes whichever main or plugin page is in view when the screen turns on.
                if (views.get(viewPager.getCurrentItem()) instanceof ViewLockMain) {
                    ((ViewLockMain) views.get(viewPager.getCurrentItem())).onResume();
                } else if (views.get(viewPager.getCurrentItem()) instanceof PluginView) {
                    ((PluginView) views.get(viewPager.getCurrentItem())).onResume();
                }

            } else if (event.getMessage().equals(Constants.MSG_TRY_UNLOCK)) {

                viewPager.setCurrentItem(0);// 尝试解锁

            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus em) {
        // Only messages addressed to this class by name, compared case-insensitively, are handled.
        // unLock moves to position 0 and toGame to position 2.
        if (!TextUtils.isEmpty(em.receiveName) && em.receiveName.equalsIgnoreCase("LockerContainer")) {
            if (em.type == MessageEventBus.unLock) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            } else if (em.type == MessageEventBus.toGame) {
                try {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(2);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    public void recycle() {

        // The plugin pages are kept by PlugInManager for the next container, so they leave this
        // pager first. This removes every child, the pager and panels included.
        viewPager.removeAllViews();
        removeAllViews();

    }

    /**
     * 添加布局
     * 
     * @param views
     */
    public void addViews(ArrayList<View> views) {

        // The stored password type decides which page, if any, goes at index 0. An unknown value
        // adds none, leaving the main page at index 0. Each known type also logs its label through
        // FlurryUtils.
        String passwordType = PreferencesUtils.getString("PWD_TYPE", "PWD_TYPE_NONE", getContext());

        if (passwordType.equals("PWD_TYPE_NONE")) { // 无密码

            views.add(new ViewPasswordNone(context));
            FlurryUtils.logPassword(context.getString(R.string.flurry_password_none));
        } else if (passwordType.equals("PWD_TYPE_PIN")) { // 数字密码

            views.add(new ViewPasswordPin(context));
            FlurryUtils.logPassword(context.getString(R.string.flurry_password_digital));
        } else if (passwordType.equals("PWD_TYPE_PATTERN")) { // 图形键盘密码

            views.add(new ViewPasswordPattern(context));
            FlurryUtils.logPassword(context.getString(R.string.flurry_password_pattern));
        } else if (passwordType.equals("PWD_TYPE_THEME")) { // 主题密码

            // The theme and custom types both build a ViewPasswordCustom bound to the phone-lock
            // password key. They differ only in the logged label.
            ViewPasswordCustom viewPasswordCustom = new ViewPasswordCustom(context);
            viewPasswordCustom.setPasswordForObject("password_for_phone_lock");
            views.add(viewPasswordCustom);
            FlurryUtils.logPassword(context.getString(R.string.flurry_password_theme));
        } else if (passwordType.equals("PWD_TYPE_CUSTOM")) { // 自定义密码

            ViewPasswordCustom viewPasswordCustom = new ViewPasswordCustom(context);
            viewPasswordCustom.setPasswordForObject("password_for_phone_lock");
            views.add(viewPasswordCustom);
            FlurryUtils.logPassword(context.getString(R.string.flurry_password_custom));
        }

        // Any type other than PWD_TYPE_NONE gives page 0 a translucent black background. With no
        // password, page 0 keeps its own background.
        if (views.size() >= 1) {
            if (!passwordType.equals("PWD_TYPE_NONE")) {
                views.get(0).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent_black_60));
            }
        }

        ViewLockMain viewLockMain = new ViewLockMain(getContext());
        views.add(viewLockMain);

        gameListView = new LockerGameListView(getContext());

        views.add(gameListView);

        // Plugin pages follow the game list, so they start at index 3 when a password page exists
        // and at index 2 otherwise.
        List<View> pluginViews = PlugInManager.getInstance().getPluginViews(context);
        for (View pluginView : pluginViews) {
            views.add(pluginView);
        }
        // Index 1 is the main page only when a password page was added. Otherwise it holds the
        // game list, and the instanceof check skips it.
        if (views.get(1) instanceof ViewLockMain) {
            ((ViewLockMain) views.get(1)).setContainerBackground(backgroundView);
        }

    }

    /**
     * 添加布局滑动之间的监听
     * 
     * @param viewPager
     */
    public void addPageChangeListener(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { // 页面切换时触发

                // While the top panel counts as showing, any page change is undone by jumping back
                // to the main page.
                if (blTopShowing) {
                    viewPager.setCurrentItem(1);
                } else {

                    // Every page other than position 1 shows the blurred wallpaper.
                    if (position != 1) {
                        WallpaperBlur.getInstance().showBlurredWallpaper(backgroundView);
                    } else {
                        WallpaperBlur.getInstance().showWallpaper(backgroundView);
                    }

                    // Returning to position 1 while the locking flag is off only records the
                    // index, with no pause or resume. In every other case the previous page is
                    // paused and the new one resumed.
                    if (position == 1 && !PreferencesUtils.getBoolean(Constants.TAG_IS_LOCKING, false, getContext())) {
                        viewIndex = position;
                    } else {

                        // viewIndex is -1 before the first selection, so nothing is paused then.
                        if (viewIndex >= 0) {
                            if (views.get(viewIndex) instanceof ViewLockMain) {
                                ((ViewLockMain) views.get(viewIndex)).onPause();
                            } else if (views.get(viewIndex) instanceof PluginView) {
                                ((PluginView) views.get(viewIndex)).onPause();
                            }
                        }

                        if (views.get(position) instanceof ViewLockMain) {
                            ((ViewLockMain) views.get(position)).onResume();
                        } else if (views.get(position) instanceof PluginView) {
                            ((PluginView) views.get(position)).onResume();
                        }

                        viewIndex = position;

                        // Reaching position 0 with no password type unlocks at once by posting
                        // ACTION_UNLOCK.
                        if (position == 0 && PreferencesUtils.getString("PWD_TYPE",
                                "PWD_TYPE_NONE", getContext()).equals("PWD_TYPE_NONE")) { // 无密码

                            EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_UNLOCK));

                        }

                        // On each visit to position 2 the game list gets this container as its
                        // listener and is asked for data. If it already shows a game detail,
                        // onLock(true) is called.
                        if (position == 2 && gameListView != null) {

                            gameListView.setLockerListener(LockerContainer.this);

                            gameListView.requestGameData();

                            if (gameListView.isShowGameDetail()) {
                                onLock(true);
                            }

                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPix) { // 页面滚动时触发
            }

            @Override
            public void onPageScrollStateChanged(int state) { // 切换过程中，有三个状态，开始，停止，稍微动画
            }
        });
    }

    /**
     * Registers for EventBus and for volume broadcasts on every attach. The receiver instance is
     * created once and reused across attach cycles.
     */
    @Override
    protected void onAttachedToWindow() {
        EventBus.getDefault().register(this);

        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded and the error only printed.
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Writes the system stream back to the target whenever a change leaves it at or above the
     * target. A burst of such changes becomes an unlock attempt.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

                LogUtils.v(TAG, "volume changed.  =  " + volumeCurrent + "   volume = " + volume);
                LogUtils.v(TAG, "volumeChangeTime = " + volumeChangeTime);

                // volume starts as the original volume and is set to 6 on screen-on when the
                // original volume was exactly 7. A change that leaves the stream at or above it
                // is counted, and the stream is written back to it.
                if (volumeCurrent >= volume) {

                    // The first counted change of a window starts a one-shot 5000 ms timer that
                    // resets the counter. The count therefore covers only changes within about 5
                    // seconds of that first one. The reset runs on the Timer's own thread.
                    if (volumeChangeTime == 0) {
                        Timer timer = new Timer();
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                volumeChangeTime = 0;
                            }
                        };
                        timer.schedule(task, 1000 * 5);
                    }

                    // The check runs before the increment, so the first post comes on the 41st
                    // counted change in a window, when the count is already 40. Every further
                    // change in that window posts again.
                    if (volumeChangeTime >= 40) {
                        EventBus.getDefault().post(
                                new PasswordUpdateEvent("password_for_phone_lock", Constants.MSG_TRY_UNLOCK));
                    }

                    volumeChangeTime++;

                    // Restores the target with the volume UI shown, so the stream does not stay
                    // above it.
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, AudioManager.FLAG_SHOW_UI);
                }
            }
        }
    }

    @Override
    public void onLock(boolean lock) {
    }

    /**
     * Wires the mask over the pager and the toolbar callbacks. The mask and the memory tip are
     * only made visible by the toolbar drag and by onClearMemory.
     */
    private void initBottomToolView() {
        lyMask.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches more than 200 dp above the screen bottom close the toolbar. Every touch
                // on the mask returns true, so nothing under it receives the event.
                if (event.getY() < height - PhoneCommonUtils.dip2px(LockerContainer.this.getContext(), 200)) {
                    hideBottomActionView();

                }
                return true;
            }
        });

		bottomToolView.setBottomToolClickListener(new BottomToolView.BottomToolClickListener() {

			@Override
		    public void onClickTitleLayout() {

			    /* 关闭Dock页面，返回到首页 */
			    LockerContainer.this.hideBottomActionView();

			}

			@Override
		    public void unlockView() {

			    // Closes the toolbar, then posts MSG_TRY_UNLOCK, which onEvent turns into a move
			    // to position 0.
			    LockerContainer.this.hideBottomActionView();

			    LockerContainer.this.showTopBottoms();

			    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.MSG_TRY_UNLOCK));

			}

			@Override
		    public void onClearMemory(long before, long after) {

			    // The shown value is after minus before. A value of 10 or less shows the
			    // acceleration_best text instead.
			    long number = after - before;
			    lyMemoryTip.setVisibility(VISIBLE);
			    lyMemoryTip.bringToFront();
			    try {
			        if (number > 10) {

			            String text = getResources().getString(R.string.memory_clear_number);
			            // The span starts where N was, so the number and the rest of the text take
			            // the clear_memeory_number style. For example, N at index 6 with a value
			            // of 125 gives a span from 6 to the end. If the string has no N, indexOf
			            // returns -1, setSpan throws, and the catch hides the tip.
			            int clearIndex = text.indexOf("N");
			            String clearText = text.replace("N", number + "");
			            SpannableString clearSpn = new SpannableString(clearText);
			            TextAppearanceSpan resultTap = new TextAppearanceSpan(getContext(), R.style.clear_memeory_number);
			            clearSpn.setSpan(resultTap, clearIndex, clearText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            txtMemoryNumber.setText(clearSpn);

			        } else {
				        String text = getResources().getString(R.string.acceleration_best);
				        txtMemoryNumber.setText(text);
				    }
			    } catch (Exception ex) {
					ex.printStackTrace();
				    lyMemoryTip.setVisibility(GONE);

			    }

			    // The tip is hidden after 1000 ms whichever branch ran. The no-argument Handler is
			    // bound to the calling thread's Looper.
			    final Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {


			        @Override
			        public void run() {
			            lyMemoryTip.setVisibility(GONE);
			        }
			    }, 1000l);

			}

		});

    }



    /**
     * Acts only when the toolbar is fully shown (margin 0), sliding it down by its full height.
     */
    private void hideBottomActionView() {

        if (((RelativeLayout.LayoutParams) lyBottom.getLayoutParams()).bottomMargin == 0) {
            int height = (int) getResources().getDimension(R.dimen.bottom_toolbox_height);
            hideDownActionViewByDistance(height);
        }

    }

    /**
     * Animates lyBottom's bottom margin down from its current value by distance over 200 ms. For
     * example, margin 0 and distance 300 reaches -300. On end the margin is set to
     * bottom_toolbox_margin_bottom, the mask is hidden, the plain wallpaper is restored and the
     * main page is resumed.
     */
    private void hideDownActionViewByDistance(int distance) {

        if (blIsBottomAnimating) {
            return;
        }

        lyBottom.clearAnimation();
        lyMask.clearAnimation();

        // Captured once, so each frame sets an absolute margin from this start value instead of
        // adding to the previous frame.
        int bottomMargin = ((RelativeLayout.LayoutParams) lyBottom.getLayoutParams()).bottomMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.abs(distance));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (LayoutParams) lyBottom.getLayoutParams();
                params.bottomMargin = (int) (bottomMargin - value);
                lyBottom.setLayoutParams(params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                blIsBottomAnimating = false;
                blIsBottomViewMoving = false;
                
                showTopBottoms();

                WallpaperBlur.getInstance().showWallpaper(backgroundView);
                resumePluginView();

                RelativeLayout.LayoutParams params = (LayoutParams) lyBottom.getLayoutParams();
                params.bottomMargin = (int) getContext().getResources().getDimension(
                        R.dimen.bottom_toolbox_margin_bottom);
                lyBottom.setLayoutParams(params);
                lyMask.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Snaps the toolbar after a drag. Up raises it by its current margin, which takes a negative
     * margin to 0. Down lowers it by height minus margin: with height 300 and margin -100 it moves
     * 400, then the end handler sets the resting margin.
     */
    private void correctBottomActionView(boolean moveUp) {
        if (blIsBottomAnimating) {
            return;
        }

        int height = (int) getResources().getDimension(R.dimen.bottom_toolbox_height);

        int bottomMargin = ((RelativeLayout.LayoutParams) lyBottom.getLayoutParams()).bottomMargin;
        if (moveUp) {
            showUpActionViewByDistance(bottomMargin);
        } else {
            int toolbarShowHeight = height - bottomMargin;
            hideDownActionViewByDistance(toolbarShowHeight);

        }
    }

    /**
     * Animates the margin up by distance over 200 ms, pausing the main page when it starts. At the
     * end it pins the margin to 0 and clears the upward-drag flags.
     */
    private void showUpActionViewByDistance(int distance) {
        if (blIsBottomAnimating) {
            return;
        }

        lyBottom.clearAnimation();
        lyMask.clearAnimation();

        int bottomMargin = ((RelativeLayout.LayoutParams) lyBottom.getLayoutParams()).bottomMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.abs(distance));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (LayoutParams) lyBottom.getLayoutParams();
                params.bottomMargin = (int) (value + bottomMargin);
                lyBottom.setLayoutParams(params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.v(TAG, "drag up start");
                hideTopBottoms();
                pausePluginView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                blIsBottomAnimating = false;
                blIsBottomViewMoving = false;
                blIsMovingBottomUp = false;

                RelativeLayout.LayoutParams params = (LayoutParams) lyBottom.getLayoutParams();
                params.bottomMargin = 0;
                lyBottom.setLayoutParams(params);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animator.setDuration(200);
        animator.start();
    }

    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new PanelGestureListener());
        }
    }

    /**
     * Only onScroll acts. The other callbacks return false, so they never claim an event.
     */
    public class PanelGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            boolean hideTopBottom = false;

            float dy = 0;
            float dx = 0;
            if (e1 != null && e2 != null) {
                try {
                    // e1 is the gesture's down event, so dx and dy are the total offset since
                    // touch down. distanceX and distanceY are only the latest step, the previous
                    // position minus the current one.
                    dy = e2.getY() - e1.getY();
                    dx = e2.getX() - e1.getX();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A drag counts as vertical when total horizontal travel is under 200 px and
                // vertical travel exceeds it. Once set, the moving flag stays set until release,
                // even if later motion turns horizontal.
                if (Math.abs(dx) < 200 && Math.abs(dy) > Math.abs(dx)) {
                    if (dragBottomView) {
                        blIsBottomViewMoving = true;
                    }
                }

                if (Math.abs(dx) < 200 && Math.abs(dy) > Math.abs(dx)) {
                    if (dragTopView) {
                        blIsTopViewMoving = true;
                    }
                }

                // The toolbar takes precedence over the top panel. Returning true makes
                // dispatchTouchEvent skip the children, so the pager does not scroll as well.
                if (blIsBottomViewMoving && dragBottomView) {
                    if (distanceY > 0) {
                        blIsMovingBottomUp = true;
                    } else {
                        blIsMovingBottomUp = false;
                    }
                    moveBottomAction(distanceY);
                    hideTopBottom = true;
                } else if (blIsTopViewMoving && dragTopView) {

                    // Negative distanceY means the finger moved down, which pulls the top panel
                    // open.
                    if (distanceY < 0) {
                        blIsMovingTopDown = true;
                    } else {
                        blIsMovingTopDown = false;
                    }
                    moveTopAction(distanceY);
                    hideTopBottom = true;
                }

            }
            return hideTopBottom;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    }

    /**
     * 处理手势滑动时隐藏上下工具栏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While either animating flag is set, every event is swallowed before it reaches the pager
        // or the panels.
        if (blIsBottomAnimating || blIsTopAnimating) {
            return true;
        }

        // Panel drags exist only on position 1. Other pages dispatch normally.
        if (viewPager.getCurrentItem() != 1) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Drag targets are chosen afresh on each ACTION_DOWN.
            if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
                dragBottomView = false;
                dragTopView = false;
                RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) lyBottom.getLayoutParams();
                RelativeLayout.LayoutParams topParam = (RelativeLayout.LayoutParams) lockTopView.getLayoutParams();
                // Hot zones lie between x=150 and three quarters of the width, within 150 px of
                // the top or bottom edge. The width uses integer division, so 1080 gives 810. The
                // top edge with the top panel hidden, or the bottom edge with it fully shown,
                // starts a top-panel drag. Otherwise the bottom edge starts a toolbar drag when
                // the toolbar is not at margin 0.
                if (ev.getX() > 150 && ev.getX() < width / 4 * 3 && ev.getY() < 150
                        && topParam.bottomMargin != 0) {
                    dragTopView = true;
                } else if (ev.getX() > 150 && ev.getX() < width / 4 * 3 && height - ev.getY() < 150
                        && topParam.bottomMargin == 0) {
                    dragTopView = true;
                } else if (ev.getX() > 150 && ev.getX() < width / 4 * 3 && height - ev.getY() < 150
                        && bottomParam.bottomMargin != 0) {
                    dragBottomView = true;
                }
            }

            // A cancelled gesture snaps both panels using their last direction flags, whether or
            // not a drag started.
            if (ev != null && ev.getAction() == MotionEvent.ACTION_CANCEL) {

                correctBottomActionView(blIsMovingBottomUp);
                correctTopActionView(blIsMovingTopDown);

            }

            if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {

                // On release only the panel that was actually dragged is snapped. Its drag state
                // is then cleared for the next gesture.
                if (blIsBottomViewMoving && dragBottomView) {
                    correctBottomActionView(blIsMovingBottomUp);
                    blIsBottomViewMoving = false;
                    blIsMovingBottomUp = false;
                    dragBottomView = false;
                }

                if (blIsTopViewMoving && dragTopView) {
                    correctTopActionView(blIsMovingTopDown);
                    blIsTopViewMoving = false;
                    blIsMovingTopDown = false;
                    dragTopView = false;
                }

            }



            if (mGestureDetector == null) {
                return super.dispatchTouchEvent(ev);
            } else {

                // If the detector consumes the event during a panel scroll, the children never see
                // it. Otherwise normal dispatch runs.
                return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);

            }
        }
    }

    /**
     * Adds the scroll step to the toolbar margin, clamped to between -bottom_toolbox_height and 0.
     * For example, height 300, margin -300 and distanceY 40 gives -260.
     */
    private void moveBottomAction(float distanceY) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyBottom.getLayoutParams();
        int margin = lp.bottomMargin;
        margin += (int) distanceY;

        if (margin <= -(int) getResources().getDimension(R.dimen.bottom_toolbox_height)) {
            margin = -(int) getResources().getDimension(R.dimen.bottom_toolbox_height);
        }
        if (margin > 0) {
            margin = 0;
        }
        lp.bottomMargin = margin;
        lyBottom.setLayoutParams(lp);

        // barThrough is how far the toolbar sits above fully hidden, e.g. 300 - 260 = 40. Once it
        // reaches the pull-up image height the main page is paused. Below that the page is resumed
        // and the plain wallpaper shown.
        int barThrough = (int) getResources().getDimension(R.dimen.bottom_toolbox_height) - Math.abs(margin);
        lyMask.setVisibility(View.VISIBLE);
        if (barThrough >= ((ImageView) findViewById(R.id.img_bottom_pull_up)).getHeight()) {

            hideTopBottoms();
            pausePluginView();
        } else {
            showTopBottoms();
			WallpaperBlur.getInstance().showWallpaper(backgroundView);
			resumePluginView();
        }

		// The toolbar blur samples layout_to_blur and is redrawn on every step.
		bottomBlurringView.setBlurredView(layout_to_blur);
		bottomBlurringView.invalidate();

		// Runs on every move, so the blurred wallpaper replaces the plain one set in the branch
		// above.
		WallpaperBlur.getInstance().showBlurredWallpaper(backgroundView);

    }

    // 顶部功能条

    private void initTopNotificationView(Context context) {
		topBlurringView.setOverlayColor(ContextCompat.getColor(context, R.color.transparent_black_40));
        RelativeLayout imgHideTop = (RelativeLayout) findViewById(R.id.img_hide_top);

        imgHideTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hide control only works when the panel is fully shown (margin 0). It then
                // slides the panel up by the full screen height.
                if (((RelativeLayout.LayoutParams) lockTopView.getLayoutParams()).bottomMargin == 0) {
                    hideTopViewByDistance(height);
                }
            }

        });
        // The top panel starts hidden: a bottom margin equal to the screen height pushes it above
        // the screen, and margin 0 means fully shown.
        RelativeLayout.LayoutParams params = (LayoutParams) lockTopView.getLayoutParams();
        params.bottomMargin = height;
        lockTopView.setLayoutParams(params);
    }

    /**
     * Raises the panel's bottom margin by distance over 200 ms. At the end it pins the margin to
     * height, clears blTopShowing and resumes the main page.
     */
    private void hideTopViewByDistance(int distance) {

        if (blIsTopAnimating) {
            return;
        }

        lockTopView.clearAnimation();

        int bottomMargin = ((RelativeLayout.LayoutParams) lockTopView.getLayoutParams()).bottomMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.abs(distance));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (LayoutParams) lockTopView.getLayoutParams();
                params.bottomMargin = (int) (value + bottomMargin);
                lockTopView.setLayoutParams(params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                blIsTopAnimating = false;
                blIsTopViewMoving = false;
                blTopShowing = false;

                showTopBottoms();

                WallpaperBlur.getInstance().showWallpaper(backgroundView);
                resumePluginView();

                RelativeLayout.LayoutParams params = (LayoutParams) lockTopView.getLayoutParams();
                params.bottomMargin = height;
                lockTopView.setLayoutParams(params);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Lowers the panel's margin by distance over 200 ms, pausing the main page at the start. At
     * the end it pins the margin to 0.
     */
    private void showTopViewByDistance(int distance) {

        if (blIsTopAnimating) {
            return;
        }

        lockTopView.clearAnimation();

        int bottomMargin = ((RelativeLayout.LayoutParams) lockTopView.getLayoutParams()).bottomMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.abs(distance));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (LayoutParams) lockTopView.getLayoutParams();
                params.bottomMargin = (int) (bottomMargin - value);
                lockTopView.setLayoutParams(params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.v(TAG, "drag top down start");
                hideTopBottoms();
                pausePluginView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                blIsTopAnimating = false;
                blIsTopViewMoving = false;
                blIsMovingTopDown = false;

                LogUtils.v(TAG, "drag top down end");

                RelativeLayout.LayoutParams params = (LayoutParams) lockTopView.getLayoutParams();
                params.bottomMargin = 0;
                lockTopView.setLayoutParams(params);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Snaps the top panel after a drag. Down uses the current margin as the distance, so it
     * reaches 0. Up uses height minus margin, so it reaches height. With height 1920 and margin
     * 1200, down moves 1200 and up moves 720.
     */
    private void correctTopActionView(boolean moveDown) {

        if (blIsTopAnimating) {
            return;
        }

        LogUtils.v(TAG, "try to correct top action view!!");

        int bottomMargin = ((RelativeLayout.LayoutParams) lockTopView.getLayoutParams()).bottomMargin;
        if (moveDown) {
            LogUtils.v(TAG, "try to correct top action view by showTopViewByDistance!!");

            showTopViewByDistance(bottomMargin);
        } else {
            LogUtils.v(TAG, "try to correct top action view by hideTopViewByDistance!!");

            int toolbarShowHeight = height - bottomMargin;
            hideTopViewByDistance(toolbarShowHeight);

        }
    }

    /**
     * Adds the scroll step to the panel margin, clamped to between 0 and height. A finger moving
     * down lowers the margin and so opens the panel.
     */
    private void moveTopAction(float distanceY) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lockTopView.getLayoutParams();
        int margin = lp.bottomMargin;
        margin += (int) distanceY;

        if (margin >= height) {
            margin = height;
        }

        if (margin < 0) {
            margin = 0;
        }

        lp.bottomMargin = margin;
        lockTopView.setLayoutParams(lp);

        ImageView iv = (ImageView) findViewById(R.id.lock_top_pull_down);
        // The panel counts as showing once pulled down by at least the pull-down image height.
        // With height 1920 and a 60 px image, a margin of 1860 or less counts. Showing pauses the
        // main page and pins the pager to position 1.
        if (margin <= height - iv.getHeight()) {

            hideTopBottoms();
            pausePluginView();
            blTopShowing = true;
        } else {

            showTopBottoms();
            resumePluginView();
            blTopShowing = false;
        }

        // Brought to the front on every step so it draws over the pager and the toolbar.
        lockTopView.bringToFront();
		topBlurringView.setBlurredView(layout_to_blur);
		topBlurringView.invalidate();
    }

    private void hideTopBottoms() {
    }

    private void showTopBottoms() {
    }

    /**
     * Only a ViewLockMain on the current page is resumed. Other page types are left untouched
     * here.
     */
    private void resumePluginView() {
        if (views.get(viewPager.getCurrentItem()) instanceof ViewLockMain) {
            ((ViewLockMain) views.get(viewPager.getCurrentItem())).onResume();
        }
    }

    private void pausePluginView() {

        if (views.get(viewPager.getCurrentItem()) instanceof ViewLockMain) {
            ((ViewLockMain) views.get(viewPager.getCurrentItem())).onPause();
        }
    }

    /**
     * ViewPager 的页面适配器
     */
    class ViewAdapterBaseContainerH extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Items are the page views themselves, so an identity comparison is enough.
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in views, so instantiateItem can add
            // the same instance back later.
            container.removeView(views.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The game list gets this container as its listener whenever its page is created.
            if (position == 2 && gameListView != null) {
                gameListView.setLockerListener(LockerContainer.this);
            }
            container.addView(views.get(position));
            return views.get(position);
        }

    }

}
