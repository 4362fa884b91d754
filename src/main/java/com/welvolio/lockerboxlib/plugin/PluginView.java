/*
 * Wraps the view from Plugin.createView so it fills the frame. Lifecycle calls reach that content
 * only when it implements PluginLifecycle; otherwise they do nothing.
 */
package com.welvolio.lockerboxlib.plugin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The lock-screen page of a plug-in: it holds the plug-in's view and passes the lifecycle calls
 * on to it, onCreate only the first time (the page is handed out again each time the pages are
 * rebuilt).
 */
public class PluginView extends FrameLayout implements PluginLifecycle {

    private final View content;
    /**
     * Set by the first forwarded onCreate; it stays false when the content does not implement
     * PluginLifecycle.
     */
    private boolean created;

    public PluginView(Context context, View content) {
        super(context);
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCreate() {
        if (!created && content instanceof PluginLifecycle) {
            created = true;
            ((PluginLifecycle) content).onCreate();
        }
    }

    @Override
    public void onResume() {
        // Unlike onCreate, onResume and onPause are forwarded every time, with no check that
        // onCreate came first.
        if (content instanceof PluginLifecycle) {
            ((PluginLifecycle) content).onResume();
        }
    }

    @Override
    public void onPause() {
        if (content instanceof PluginLifecycle) {
            ((PluginLifecycle) content).onPause();
        }
    }
}
