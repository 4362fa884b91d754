/*
 * Wraps FlurryAgent so each screen logs named events with one string parameter, which param builds
 * into a one-entry map. initFlurry sets up the agent with the key from resources and must run
 * once, before any event is logged.
 */
package com.brinedor.lock.screen.utils;

import android.app.Application;

import com.brinedor.applock.lockscreen.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, sent through FlurryAgent.
 */
public class FlurryUtils {

    private FlurryUtils() {
    }

    public static void initFlurry(Application application) {
        new FlurryAgent.Builder().withLogEnabled(true).build(application, application.getString(R.string.flurry_api_key));
    }

    public static void logTab(String tab) {
        FlurryAgent.logEvent("tab", param("name", tab));
    }

    public static void logSetting(String setting) {
        FlurryAgent.logEvent("setting", param("name", setting));
    }

    public static void logPlugin(String plugin) {
        FlurryAgent.logEvent("plugin", param("name", plugin));
    }

    public static void logPassword(String password) {
        FlurryAgent.logEvent("password", param("type", password));
    }

    public static void logDiyPassword(int styleId) {
        // Ids are sent as text: style 3 goes out as {"style": "3"}.
        FlurryAgent.logEvent("diy_password", param("style", String.valueOf(styleId)));
    }

    public static void logTheme(int themeId) {
        FlurryAgent.logEvent("theme", param("id", String.valueOf(themeId)));
    }

    public static void logQuickStartApp(String action, String label) {
        // The action is the parameter's name and the label its value, so each action shows up as
        // its own key.
        FlurryAgent.logEvent("quick_start_app", param(action, label));
    }

    public static void logNotificationApp(String action, String label) {
        FlurryAgent.logEvent("notification_app", param(action, label));
    }

    public static void logUseCameraStatistics(int from) {
        FlurryAgent.logEvent("use_camera", param("from", String.valueOf(from)));
    }

    public static void logUserStatistics() {
        // The only event sent without parameters.
        FlurryAgent.logEvent("user_locker_shown");
    }

    private static Map<String, String> param(String key, String value) {
        // A fresh map per event, so one call's parameters never carry into the next.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }
}
