/*
 * Shows one game page in a WebView that is kept and reused between opens. toOpen records the
 * config, notifies the StateListener, builds the WebView on first use, then calls toLoad. toLoad
 * attaches the WebView to web_container and reloads the URL when needed. toClose only hides the
 * container and clears flags, so a reopen of the same URL can show the kept page. The isShowing,
 * isNewGame, isGameInitialized and isNetWorkOk flags decide whether a reload happens. Detaching
 * from the window destroys the WebView and clears isGameInitialized, so the next open builds a new
 * one.
 */
package com.brinedor.games.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

/**
 * 游戏容器
 * <p>
 * 1、WebView
 * 2、配置
 */
public class GamesPortraitView extends FrameLayout implements View.OnClickListener{


    private static final String TAG = GamesPortraitView.class.getSimpleName();

    private RelativeLayout view_container;
    private ProgressWheel web_progress;
    private FrameLayout adview_parent;
    private ImageButton btn_close;
    private MediaView adView;
    private int screenWidth;
    private int screenHeight;
    /**
     * True when the WebView lacks a page for the current config, which makes toLoad reload.
     * toClose clears it.
     */
    private boolean isNewGame = false;
    private boolean isGameInitialized = false;
    /**
     * Network state sampled at page start, at page finish and after each toLoad. False forces a
     * reload on the next open.
     */
    private boolean isNetWorkOk = false;
    /**
     * Guards toOpen, so a second open while showing only logs.
     */
    private boolean isShowing = false;
    private boolean isRotated = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button only notifies the listener. Hiding is left to whoever calls toClose.
            case R.id.btn_close://关闭按钮
                if (stateListener != null) {
                    stateListener.onClose();
                }
                break;
            default:
        }
    }

    public GamesPortraitView(Context context) {
        this(context, null);
    }

    public GamesPortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesPortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        // Must come before setupView, which looks up the inflated children.
        inflate(context, R.layout.view_games_container, this);
        setupView();
        setupListener();
    }


    private void setupView() {
        Point size = ScreenUtil.getRealSize(getContext());
        screenWidth = size.x;
        screenHeight = size.y;

        view_container = (RelativeLayout) findViewById(R.id.view_container);
        web_container = (FrameLayout) findViewById(R.id.web_container);
        web_progress = (ProgressWheel) findViewById(R.id.web_progress);
        btn_close = (ImageButton) findViewById(R.id.btn_close);

        adView = (MediaView) findViewById(R.id.ad_container);
        adview_parent = (FrameLayout) findViewById(R.id.adview_parent);
    }

    private void setupListener() {
        btn_close.setOnClickListener(this);
    }

    private GameConfig gameConfig;

    private StateListener stateListener;

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public void setupGame() {

        try {
            // Each call builds a new WebView that is not yet in the hierarchy; toLoad adds it. If
            // anything throws, isGameInitialized stays false, so toLoad returns early and the next
            // toOpen tries again.
            webView = new WebView(getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }


            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            //启用DOM存储API
            webSettings.setDomStorageEnabled(true);

            //启用应用缓存API
            webSettings.setAppCacheEnabled(true);
            //设置应用缓存的路径
            webSettings.setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
            //设置应用缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //设置应用缓存最大容量
            webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
            //设置可以访问文件
            webSettings.setAllowFileAccess(true);


            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            webSettings.setDatabaseEnabled(true);
            String dir = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(dir);

            webSettings.setGeolocationEnabled(false);
            webSettings.setGeolocationDatabasePath(dir);

            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // With these two settings the page is laid out at its own viewport width and zoomed
            // out to fit the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Sampled here so a page started offline marks the network as down for the
                    // next toLoad.
                    isNetWorkOk = NetworkUtils.isNetworkAvailable(GamesPortraitView.this.getContext());
                    web_progress.setVisibility(View.VISIBLE);

                    try {
                        FlurryAgent.logEvent("游戏加载时间", true);
                    } catch (Exception e) {

                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded inside this WebView. Returning true tells the
                    // WebView not to handle the URL itself.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Ends the timed load event started in onPageStarted. The "loaded" event is
                    // logged only when the network is up and a config is set.
                    isNetWorkOk = NetworkUtils.isNetworkAvailable(GamesPortraitView.this.getContext());
                    web_progress.setVisibility(View.GONE);
                    web_container.setVisibility(View.VISIBLE);
                    try {
                        if (isNetWorkOk && null != gameConfig) {
                            AnalysisUtils.logEvent(gameConfig.getName() + "游戏 加载完成");
                        }
                        FlurryAgent.endTimedEvent("游戏加载时间");
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only the spinner is hidden on error; the container's visibility is left as
                    // it was.
                    web_progress.setVisibility(View.GONE);
                }
            });


            isGameInitialized = true;
            // A new WebView has no page yet, so toLoad loads the game into it.
            isNewGame = true;
        } catch (Exception e) {
            // The error is logged under the game name when one is known, otherwise under a
            // placeholder name.
            if (null != gameConfig) {
                AnalysisUtils.logEvent("Game WebView Exception", gameConfig.getName(), e.getMessage());
            } else {
                AnalysisUtils.logEvent("Game WebView Exception", "游戏名未知", e.getMessage());
            }
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 打开游戏
     *
     * @param gameConfig
     */
    public void toOpen(GameConfig gameConfig) {
        // A null config or empty URL returns before any log or state change.
        if (null == gameConfig || TextUtils.isEmpty(gameConfig.getUrl())) {
            return;
        }
        AnalysisUtils.logEvent(gameConfig.getName() + "游戏 打开");
        AnalysisUtils.logEvent("游戏盒子", gameConfig.getName(), "打开");
        if (!isShowing) {
            isShowing = true;
            // Configs are matched by URL. A different config object with the same URL keeps the
            // old one, and if isNewGame is false the kept page is shown without reloading.
            if (null == this.gameConfig || !gameConfig.getUrl().equals(this.gameConfig.getUrl())) {
                this.gameConfig = gameConfig;
                isNewGame = true;
            }

            if (null != stateListener) {
                stateListener.onOpen();
            }

            // True only on first use or after onDetachedFromWindow destroyed the WebView.
            if (!isGameInitialized) {
                setupGame();
            }

            toLoad();
        }
    }

    private FrameLayout web_container;

    private LayoutInflater inflater;


    private void toLoad() {
        Log.e(TAG, "========toLoad ad==========");

        // Without a WebView there is nothing to load; the close button still closes.
        if (!isGameInitialized) {
            return;
        }

        // Reloads when the game is new or the network was down at the last check. For example, an
        // open made offline leaves isNetWorkOk false, so the next open reloads even for the same
        // URL.
        if (isNewGame || !isNetWorkOk) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.loadUrl(gameConfig.getUrl());
            // The JS handler is attached after each reload.
            gameConfig.configJSHandler(webView);
        } else {
            web_container.setVisibility(View.VISIBLE);
        }

        isNetWorkOk = NetworkUtils.isNetworkAvailable(getContext());

        // Adding a view that already has a parent throws IllegalStateException. Clearing the
        // container first lets the same WebView be re-added on every open.
        web_container.removeAllViews();
        web_container.addView(webView, 0);

    }


    public void toClose() {
        // Must follow a successful toOpen, because gameConfig is dereferenced before any check.
        AnalysisUtils.logEvent(gameConfig.getName() + "游戏 关闭");
        AnalysisUtils.logEvent("游戏盒子", gameConfig.getName(), "关闭");
        if (!isAnimating) {
            isShowing = false;
            // Clearing this lets a reopen of the same URL reuse the loaded page.
            isNewGame = false;
            if (null != web_container) {
                web_container.setVisibility(View.GONE);
            }
            Log.e(TAG, "========toLoad adView==pause========");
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


    private boolean isAnimating = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // Called with null before the WebView is destroyed.
            setConfigCallback(null);

            if (null != webView) {
                if (gameConfig != null) {
                    // The JS handler is removed while the WebView is still alive.
                    gameConfig.removeJSHandler(webView);
                }

                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
                // Destroyed, it can't be used again: the next open makes a new one.
                webView = null;
                isGameInitialized = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses reflection to follow the private WebView fields mWebViewCore and mBrowserFrame down to
     * the static sConfigCallback. If that object exists, it sets its mWindowManager field to the
     * argument. Any missing field or access error is swallowed, so on platforms without these
     * fields the call does nothing.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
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
     * The listener gets onOpen from toOpen and onClose from the close button.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }


}
