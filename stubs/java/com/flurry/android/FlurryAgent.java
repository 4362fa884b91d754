/*
 * Stand-in for the Flurry analytics SDK (not served): the members the app calls, under the names
 * it calls them by. Events are only written to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /** Logs an event. */
    public static void a(String event) {
        Log.i(TAG, event);
    }

    /** Logs an event with its parameters. */
    public static void a(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void logEvent(String event, Map<String, String> params) {
        a(event, params);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }
}
