/*
 * Hands each throwable straight to FrabricUtils.logException; the class holds only that one static
 * method.
 */
package com.welvolio.lockerboxlib.reporting;

import com.brinedor.lock.screen.utils.FrabricUtils;

/**
 * Crash reporting of the plug-in libraries: caught exceptions go to the app's crash reporting.
 */
public class CrashReporter {

    private CrashReporter() {
    }

    public static void report(Throwable throwable) {
        FrabricUtils.logException(throwable);
    }
}
