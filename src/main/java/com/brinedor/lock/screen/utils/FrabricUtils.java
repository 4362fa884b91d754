/*
 * Routes crash-reporting calls to Android's log under one tag: init writes an info line naming the
 * package, and each caught exception is logged as an error with its stack trace.
 */
package com.brinedor.lock.screen.utils;

import android.app.Application;
import android.util.Log;

/**
 * Crash reporting: caught exceptions go to the log.
 */
public class FrabricUtils {

    private static final String TAG = "FrabricUtils";

    private FrabricUtils() {
    }

    public static void initFrabric(Application application) {
        Log.i(TAG, "crash reporting on for " + application.getPackageName());
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }
}
