/*
 * Hosts a web game in a WebView inside a container that is turned 90 degrees and stretched to the
 * swapped screen size, so a portrait screen shows the game in landscape. Construction inflates the
 * layout and starts that turn at once. toOpen records the GameConfig, builds the WebView on first
 * use through setupGame, then, once the turn has ended, calls toLoad, which either loads the
 * config's URL or reshows the page already there. toClose only hides the web container and keeps
 * the page. Detaching from the window destroys the WebView, so the next open builds a new one; the
 * boolean fields carry this state between calls.
 */
package com.brinedor.games.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.flurry.android.FlurryAgent;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.GameConfig;
import com.brinedor.games.utils.AnalysisUtils;
import com.brinedor.games.utils.NetworkUtils;
import com.brinedor.games.utils.ScreenUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;

public class GamesLandScapeView extends FrameLayout implements View.OnClickListener {
    private final static String TAG = GamesLandScapeView.class.getSimpleName();

    /**
     * True when the next toLoad must load the URL afresh instead of reshowing the current page;
     * set by setupGame and by toOpen on a new URL, cleared by toClose.
     */
    private boolean isNewGame       = false;
    private boolean isGameInitialized      = false;
    /**
     * Network availability seen at the last page event or load; it starts false, which forces the
     * first toLoad to load, and while it stays false every reopen reloads.
     */
    private boolean isNetWorkOk      = false;
    private boolean isShowing = false;
    /**
     * Set when the first turn ends and never cleared, so later opens skip the animation.
     */
    private boolean isRotated = false;
    /**
     * True while a turn runs; toRotation90 and toClose skip their work meanwhile.
     */
    private boolean isAnimating = false;

    private LayoutInflater inflater;
    /**
     * Captured once in setupView and used as the turn's start and end sizes.
     */
    private int screenWidth;
    private int screenHeight;

    private GameConfig          gameConfig;

    private RelativeLayout view_container;
    private FrameLayout         web_container;
    private ProgressWheel       web_progress;
    private FrameLayout         adview_parent;
    private ImageButton         btn_close;
    private MediaView adView;
    private WebView             webView;

    private StateListener stateListener;

    public GamesLandScapeView(Context context) {
        this(context, null);
    }

    public GamesLandScapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesLandScapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        inflate(context, R.layout.view_games_container, this);

        setupView();
        setupListener();
    }

    private void setupView() {
        Point point = ScreenUtil.getRealSize(getContext());
        screenWidth = point.x;
        screenHeight = point.y;

        view_container = (RelativeLayout) findViewById(R.id.view_container);

        web_container = (FrameLayout) findViewById(R.id.web_container);
        web_progress = (ProgressWheel) findViewById(R.id.web_progress);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        adView = (MediaView) findViewById(R.id.ad_container);
        adview_parent = (FrameLayout) findViewById(R.id.adview_parent);

        // Starts the 100 ms turn while the view is built, with no callback, so isRotated is
        // normally already set when toOpen runs and loading starts at once.
        toRotation90(view_container, null);
    }

    private void setupListener() {
        btn_close.setOnClickListener(this);
    }

    /**
     * isGameInitialized turns true only if every step succeeds; on failure the error is logged and
     * toLoad later returns early.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupGame() {
        try {
            webView = new WebView(getContext());
            // Hardware layer from KitKat onward, software layer on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // Cache and database use app-private directories; the database directory also serves
            // as the geolocation path although geolocation is off.
            settings.setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheMaxSize(1024 * 1024 * 10); // 10MB
            settings.setAllowFileAccess(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setDatabaseEnabled(true);
            String dir = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            settings.setDatabasePath(dir);
            settings.setGeolocationEnabled(false);
            settings.setGeolocationDatabasePath(dir);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Network state is re-read when a page starts, so a page begun offline leaves
                    // isNetWorkOk false and the next toLoad reloads it.
                    isNetWorkOk = NetworkUtils.isNetworkAvailable(getContext());
                    web_progress.setVisibility(View.VISIBLE);
                    try {
                        // Starts a timed event that onPageFinished ends; analytics errors are
                        // swallowed so they never stop the load.
                        FlurryAgent.logEvent("游戏加载时间", true);
                    } catch (Exception e) {

                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation stays in this WebView; returning true keeps the link from
                    // being handed to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                    isNetWorkOk = NetworkUtils.isNetworkAvailable(getContext());
                    web_progress.setVisibility(View.GONE);
                    // On a fresh load toLoad leaves the container's visibility alone, so this is
                    // where a container hidden by toClose becomes visible again.
                    web_container.setVisibility(View.VISIBLE);
                    try {
                        if(isNetWorkOk && gameConfig != null) {
                            AnalysisUtils.logEvent(gameConfig.getName() + "游戏 加载完成");
                        }
                        FlurryAgent.endTimedEvent("游戏加载时间");
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    web_progress.setVisibility(View.GONE);
                }
            });


            isGameInitialized = true;
            // A new WebView has no page yet, so toLoad loads the game into it.
            isNewGame = true;
        } catch (Exception e) {
            // Falls back to a fixed label when no config is set yet, as when setupGame is called
            // before any toOpen.
            if (gameConfig != null) {
                AnalysisUtils.logEvent("Game WebView Exception", gameConfig.getName(), e.getMessage());
            } else {
                AnalysisUtils.logEvent("Game WebView Exception", "游戏名未知", e.getMessage());
            }
        }
    }




    /**
     * 获取当前游戏窗的显示状态
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Ignores a null config or an empty URL. The open events are logged on every valid call, even
     * while already showing, but the rest runs only on the first call since the last toClose.
     */
    public void toOpen(GameConfig gameConfig) {
        if (gameConfig != null && !TextUtils.isEmpty(gameConfig.getUrl())) {
            AnalysisUtils.logEvent(gameConfig.getName()+"游戏 打开");
            AnalysisUtils.logEvent( "游戏盒子", gameConfig.getName(), "打开");

            if (!isShowing) {
                isShowing = true;

                // Games are told apart by URL: reopening the same URL keeps isNewGame as toClose
                // left it, false, so the old page is reshown; a different URL replaces the config
                // and forces a load.
                if (this.gameConfig == null || !gameConfig.getUrl().equals(this.gameConfig.getUrl())) {
                    this.gameConfig = gameConfig;
                    isNewGame = true;
                }

                // The listener hears onOpen before the WebView is built or loaded.
                if (stateListener != null) stateListener.onOpen();

                if (!isGameInitialized){
                    setupGame();
                }

                if (!isRotated){
                    toRotation90(view_container, new AnimListener() {
                        @Override
                        public void onEnd() {
                            toLoad();
                        }
                    });
                }else {
                    toLoad();
                }
            }
        }
    }

    /**
     * Example: open A, close, then open A with the network up only reshows A's page; opening B
     * instead loads B's URL.
     */
    private void toLoad() {
        // Without a WebView there is nothing to load; the close button still closes.
        if (!isGameInitialized) {
            return;
        }
        if (isNewGame || !isNetWorkOk) {
            // Old content, history and child views are cleared before the new URL loads, and the
            // WebView is then handed to gameConfig.configJSHandler.
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.loadUrl(gameConfig.getUrl());
            gameConfig.configJSHandler(webView);
        } else {
            web_container.setVisibility(View.VISIBLE);
        }

        // Refreshed here so the next open judges the network by this moment.
        isNetWorkOk = NetworkUtils.isNetworkAvailable(getContext());
        // Removing every child first means the same WebView, still a child from the last open, has
        // no parent when added back.
        web_container.removeAllViews();
        web_container.addView(webView, 0);
    }

    /**
     * Hides the game without stopping or destroying the WebView, so its page keeps running and can
     * be reshown. It reads gameConfig's name before any check, so it expects an earlier toOpen
     * with a valid config; during a turn only the events are logged and isShowing stays true.
     */
    public void toClose() {
        AnalysisUtils.logEvent(gameConfig.getName()+"游戏 关闭");
        AnalysisUtils.logEvent( "游戏盒子", gameConfig.getName(), "关闭");
        if (!isAnimating) {
            isShowing = false;
            isNewGame = false;
            if (web_container != null) {
                web_container.setVisibility(GONE);
            }
        }
    }
    /**
     * Called once a turn has finished; toOpen uses it to start toLoad.
     */
    private interface AnimListener{
        void onEnd();
    }

    /**
     * Rotates the target by 90 degrees while resizing it to the swapped screen dimensions.
     */
    public void toRotation90(final View target, final AnimListener animListener) {
        // A call during a running turn returns without starting anything or calling animListener.
        if (!isAnimating) {
            target.clearAnimation();

            // On a 1080 by 1920 screen distance is 840: height shrinks from 1920 to 1080 while
            // topMargin grows to 420, and width grows from 1080 to 1920 while leftMargin falls to
            // -420. The 1920 by 1080 box is then centred at (540, 960), and turning it 90 degrees
            // about its centre, the default pivot, covers the portrait screen exactly.
            final int distance = screenHeight - screenWidth;
            ValueAnimator heightAnim = ValueAnimator.ofFloat(screenHeight, screenWidth);
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    Float value = (Float) updatedAnimation.getAnimatedValue();
                    // The cast needs target's layout params to be FrameLayout.LayoutParams;
                    // topMargin keeps the box vertically centred as its height shrinks.
                    FrameLayout.LayoutParams params = (LayoutParams) target.getLayoutParams();
                    params.topMargin = (int) ((screenHeight - value) / 2f);
                    params.height = value.intValue();
                    target.setLayoutParams(params);
                }
            });
            heightAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    FrameLayout.LayoutParams params = (LayoutParams) target.getLayoutParams();
                    // End values are set outright so the final layout is exact whatever the last
                    // frame delivered.
                    params.topMargin = (int) (distance / 2f);
                    params.height = screenWidth;
                    target.setLayoutParams(params);
                }
            });


            ObjectAnimator rotateAnim =  ObjectAnimator.ofFloat(target, "rotation", 0, 90);


            ValueAnimator lateralAnim = ValueAnimator.ofFloat(screenWidth, screenHeight);
            lateralAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    Float value = (Float) updatedAnimation.getAnimatedValue();
                    FrameLayout.LayoutParams params = (LayoutParams) target.getLayoutParams();
                    // Scales topMargin, which heightAnim updates in the same frames, by how far
                    // the width has grown; at the end value minus screenWidth equals distance, so
                    // leftMargin is minus topMargin, -420 in the example.
                    params.leftMargin = -(int) ((value - screenWidth) * params.topMargin / distance);
                    params.width = value.intValue();
                    target.setLayoutParams(params);
                }
            });
            lateralAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    FrameLayout.LayoutParams params = (LayoutParams) target.getLayoutParams();
                    params.leftMargin = (int) (-distance / 2f);
                    params.width = screenHeight;
                    target.setLayoutParams(params);
                }
            });


            AnimatorSet mAnimatorSet = new AnimatorSet();
            // All three animators start together and share the 100 ms duration set below, so
            // height, width and angle stay in step.
            mAnimatorSet.play(heightAnim).with(rotateAnim).with(lateralAnim);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimating = false;
                    // isRotated is set before the callback so any later toOpen skips the turn.
                    isRotated = true;

                    if (animListener != null)
                    animListener.onEnd();
                }
            });
            mAnimatorSet.setDuration(100);
            mAnimatorSet.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The button hides nothing itself; it only tells the listener.
            case R.id.btn_close:
                if (stateListener != null) stateListener.onClose();
                break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Clears the static callback's window manager before the WebView goes away.
            setConfigCallback(null);
            if (webView != null) {
                if (this.gameConfig != null) {
                    // The handler given in toLoad is removed while the WebView is still alive,
                    // before destroy.
                    this.gameConfig.removeJSHandler(webView);
                }
                webView.setVisibility(GONE);
                webView.removeAllViews();
                webView.destroy();
                // Destroyed, it can't be used again: the next open makes a new one.
                webView = null;
                // With isGameInitialized false the next toOpen calls setupGame, which also marks
                // the game new so its URL loads again.
                isGameInitialized = false;
            }
        }catch (Exception e){
            // A teardown failure is only printed, and the fields may then keep their old values.
            e.printStackTrace();
        }
    }

    /**
     * WebView内存泄露的一种解决方法
     */
    public void setConfigCallback(WindowManager windowManager) {
        // Follows private fields from WebView through its core and browser frame to the static
        // sConfigCallback, then writes windowManager into its mWindowManager. Where any of these
        // fields is missing, getDeclaredField throws and the empty catch makes the call a no-op.
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // Read with null as the object because the field is static.
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    /**
     * The listener gets onOpen from toOpen and onClose from the close button; null is allowed,
     * since both calls check for it.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
