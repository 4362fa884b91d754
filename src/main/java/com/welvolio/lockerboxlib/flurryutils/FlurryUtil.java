/*
 * Converts every parameter value to text with String.valueOf, so a null value is sent as "null",
 * then logs the map under the event name.
 */
package com.welvolio.lockerboxlib.flurryutils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the plug-in libraries, sent through FlurryAgent with their values as text.
 */
public class FlurryUtil {

    private FlurryUtil() {
    }

    public static void logEvent(String event, Map<String, ?> params) {
        Map<String, String> texts = new HashMap<>();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            texts.put(param.getKey(), String.valueOf(param.getValue()));
        }
        FlurryAgent.logEvent(event, texts);
    }
}
