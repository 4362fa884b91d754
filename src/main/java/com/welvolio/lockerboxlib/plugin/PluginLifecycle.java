/*
 * Implemented by PluginView, which forwards each call to a plug-in's content view when that view
 * implements this too.
 */
package com.welvolio.lockerboxlib.plugin;

/**
 * The calls a plug-in page gets from the lock screen.
 */
public interface PluginLifecycle {

    void onCreate();

    void onResume();

    void onPause();
}
