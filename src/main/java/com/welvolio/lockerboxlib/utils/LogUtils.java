/*
 * Forwards messages to android.util.Log at the info, debug, error and verbose levels, and drops
 * them all while LOG_ON is false. The one-argument forms log under the fixed tag LogUtils, and the
 * two-argument forms log under the caller's tag.
 */
package com.welvolio.lockerboxlib.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Public and non-final, so any code can turn logging off or on at runtime for every caller.
     */
    public static boolean LOG_ON = true;
    private static final String TAG = "LogUtils";

    /**
     * Throwing keeps the class a holder of static methods only, even if the constructor is reached
     * by reflection.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String message) {
        if (LOG_ON) {
            Log.i(TAG, message);
        }
    }

    public static void d(String message) {
        if (LOG_ON) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (LOG_ON) {
            Log.e(TAG, message);
        }
    }

    public static void v(String message) {
        if (LOG_ON) {
            Log.v(TAG, message);
        }
    }

    public static void i(String tag , String message) {
        if (LOG_ON) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag , String message) {
        if (LOG_ON) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag , String message) {
        if (LOG_ON) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag , String message) {
        if (LOG_ON) {
            Log.v(tag, message);
        }
    }
}
