/*
 * Reads and writes typed user settings in one private preferences file. Each getter takes a
 * default that is returned when the key is absent, and each setter commits with apply. Because
 * every method opens the same file by name, any pair of matching get and set calls shares its
 * keys.
 */
package com.brinedor.games.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The games page's and the lock screen's user settings, all in one preferences file, so that
 * getBoolean reads what setUserDefaultBool wrote.
 */
public class SharedPreferencesUitl {

    private static final String PREFERENCE_NAME = "lockerbox_user_default";

    private SharedPreferencesUitl() {
    }

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file to this app, and the same name returns the same preferences
        // object on every call.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // The same as getUserDefaultBool; it exists only as a second name for the same read.
        return getUserDefaultBool(context, key, defaultValue);
    }

    public static boolean getUserDefaultBool(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setUserDefaultBool(Context context, String key, boolean value) {
        // apply writes to disk in the background but updates memory at once, so a get right after
        // a set already sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getUserDefaultInteger(Context context, String key, int defaultValue) {
        // The typed getters throw ClassCastException when the key holds another type, for example
        // a value written with setUserDefaultLong and read here.
        return preferences(context).getInt(key, defaultValue);
    }

    public static void setUserDefaultInteger(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static long getUserDefaultLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void setUserDefaultLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static String getUserDefaultString(Context context, String key, String defaultValue) {
        // Returns defaultValue, which may itself be null, when the key is absent.
        return preferences(context).getString(key, defaultValue);
    }

    public static void setUserDefaultString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
