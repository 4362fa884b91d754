/*
 * Stand-in for the Flurry analytics SDK's timed events (not served), under the name the app
 * calls it by: a(event) starts the clock, b(event) logs the time since.
 */
package com.flurry.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {

    private static final Map<String, Long> started = new HashMap<>();

    private a_2() {
    }

    public static synchronized void a(String event) {
        started.put(event, System.currentTimeMillis());
    }

    public static synchronized void b(String event) {
        Long start = started.remove(event);
        if (start != null) {
            Log.i("FlurryAgent", event + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
