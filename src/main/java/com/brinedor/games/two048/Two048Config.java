/*
 * Describes the bundled 2048 game: a fixed name and asset page, icons set later, and always
 * portrait. It also offers a JavaScript bridge that keeps the best score in the shared preferences
 * through SharedPreferencesUitl. configJSHandler and removeJSHandler add and remove the bridge
 * under the same name, HANDLER, so the page's calls resolve only while it is attached.
 */
package com.brinedor.games.two048;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinedor.games.base.GameConfig;
import com.brinedor.games.base.GamesApi;
import com.brinedor.games.utils.SharedPreferencesUitl;

/**
 * The app's own 2048, played from its page in the assets. The server's list gives only its icons.
 * The page keeps its best score through the handler "Two048" (getBest, saveBest).
 */
public class Two048Config extends GameConfig {

    private static final String URL = "file:///android_asset/games/2048/index.html";
    private static final String HANDLER = "Two048";
    private static final String KEY_BEST = "two048_best";

    /**
     * Only name and url are fixed here; icon and iconRec stay null until the setters run.
     */
    public Two048Config() {
        name = GamesApi.LOCAL_2048;
        url = URL;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconRec(String iconRec) {
        this.iconRec = iconRec;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void configJSHandler(WebView webView) {
        // The bridge holds the application context rather than the WebView's own context.
        webView.addJavascriptInterface(new Handler(webView.getContext().getApplicationContext()), HANDLER);
    }

    @Override
    public void removeJSHandler(WebView webView) {
        webView.removeJavascriptInterface(HANDLER);
    }

    /** What the page calls. */
    static final class Handler {

        private final Context context;

        Handler(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public int getBest() {
            // Returns 0 when no best score has been saved yet.
            return SharedPreferencesUitl.getUserDefaultInteger(context, KEY_BEST, 0);
        }

        @JavascriptInterface
        public void saveBest(int score) {
            // Only a higher score is written, so the stored best never goes down. Example: best
            // 2048 and score 1024 leave 2048; score 4096 replaces it.
            if (score > getBest()) {
                SharedPreferencesUitl.setUserDefaultInteger(context, KEY_BEST, score);
            }
        }
    }
}
