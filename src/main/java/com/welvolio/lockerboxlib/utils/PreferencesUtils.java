/*
 * Every method opens the private preferences file named PREFERENCE_NAME and reads or writes one
 * key. Writes use commit, which writes to disk before it returns and reports success as the
 * boolean result.
 */
package com.welvolio.lockerboxlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file. The getters and setters keep the argument
 * order their callers use: key first for booleans and strings, context first for numbers.
 */
public class PreferencesUtils {

    /**
     * Changing this name makes every saved setting read as its default, since the old file is no
     * longer opened.
     */
    public static final String PREFERENCE_NAME = "lockerbox_preferences";

    private PreferencesUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value, Context context) {
        // commit blocks the calling thread until the disk write ends, which can stall the main
        // thread briefly.
        return preferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defaultValue, Context context) {
        // A key saved with another type throws ClassCastException and does not return the default.
        return preferences(context).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return preferences(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static int getUserDefaultInteger(String key, int defaultValue, Context context) {
        // The same as getInt, with the key first.
        return getInt(context, key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return preferences(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return preferences(context).edit().putLong(key, value).commit();
    }
}
