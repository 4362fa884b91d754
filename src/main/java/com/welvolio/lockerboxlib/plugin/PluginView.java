package com.welvolio.lockerboxlib.plugin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The lock-screen page of a plug-in: it holds the plug-in's view and passes the lifecycle calls
 * on to it.
 */
public class PluginView extends FrameLayout implements PluginLifecycle {

    private final View content;

    public PluginView(Context context, View content) {
        super(context);
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCreate() {
        if (content instanceof PluginLifecycle) {
            ((PluginLifecycle) content).onCreate();
        }
    }

    @Override
    public void onResume() {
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
