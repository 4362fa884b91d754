/*
 * Subclasses set the catalogue fields in initInfo and build the page content in createView;
 * getView wraps that content once in a PluginView and reuses it on every later call.
 */
package com.welvolio.lockerboxlib.plugin;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

/**
 * A lock-screen plug-in: its catalogue info and the page it shows. Subclasses fill the info in
 * initInfo, which the constructor calls.
 */
public abstract class Plugin {

    public Uri backgroundUri;
    public Uri iconUri;
    public String name;
    public String brief;
    public String flurryName;
    public String version;
    /** Saved in preferences, so it is the class name and does not change with the locale. */
    public String key;
    public String title;
    public boolean applying;

    /**
     * Cached page, so createView runs only once for each Plugin object.
     */
    private PluginView pluginView;

    public Plugin(Context context) {
        // initInfo runs before the subclass constructor body and its field initialisers, so it
        // cannot rely on subclass fields; it must set name, which title copies below.
        initInfo(context);
        key = getClass().getName();
        title = name;
    }

    public abstract void initInfo(Context context);

    public abstract View createView(Context context);

    /**
     * The page of this plug-in: one per plug-in, made on the first call and taken off its old
     * parent when it is handed out again.
     */
    public View getView(Context context) {
        if (pluginView == null) {
            pluginView = new PluginView(context, createView(context));
        } else if (pluginView.getParent() instanceof ViewGroup) {
            ((ViewGroup) pluginView.getParent()).removeView(pluginView);
        }
        return pluginView;
    }
}
