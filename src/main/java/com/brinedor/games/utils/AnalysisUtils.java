/*
 * Sends analytics events through FlurryAgent. An event can go alone, or with a single parameter
 * whose value is first turned into text.
 */
package com.brinedor.games.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the games page and the lock screen, sent through FlurryAgent: an event alone,
 * or an event with one parameter and its value.
 */
public class AnalysisUtils {

    private AnalysisUtils() {
    }

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, String param, String value) {
        // A fresh one-entry map is built per call. Example: ("open", "game", "2048") sends the
        // event open with game=2048.
        Map<String, String> params = new HashMap<>();
        params.put(param, value);
        FlurryAgent.logEvent(event, params);
    }

    public static void logEvent(String event, String param, boolean value) {
        // The boolean goes as the text "true" or "false".
        logEvent(event, param, String.valueOf(value));
    }
}
