/*
 * Describes one game of the games page: its name, list icon, recommendation image and play page,
 * filled in by subclasses or read from JSON. Subclasses decide the orientation. They may also
 * override the two handler hooks, which do nothing by default.
 */
package com.brinedor.games.base;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;

/**
 * A game of the games page: its name, list icon, recommendation image and the page that plays it.
 * A game that talks to its page through JavaScript adds and removes its handler here.
 */
public abstract class GameConfig {

    protected String name;
    protected String icon;
    /**
     * Filled from the JSON key icon_rec rather than from the field name.
     */
    @SerializedName("icon_rec")
    protected String iconRec;
    protected String url;

    public String getName() {
        return name;
    }

    /**
     * The list icon; a game without one shows its recommendation image, and one with neither gives
     * null (the list shows its placeholder).
     */
    public String getIcon() {
        // Example: icon "" and iconRec "r.png" give "r.png". When both are empty, the second check
        // turns the empty string into null.
        String shown = TextUtils.isEmpty(icon) ? iconRec : icon;
        return TextUtils.isEmpty(shown) ? null : shown;
    }

    public String getIconRec() {
        return iconRec;
    }

    public String getUrl() {
        return url;
    }

    public abstract boolean isLandscape();

    /**
     * By default there is no handler to add or remove.
     */
    public void configJSHandler(WebView webView) {
    }

    public void removeJSHandler(WebView webView) {
    }
}
