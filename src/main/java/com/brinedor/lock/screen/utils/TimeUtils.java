/*
 * Formats epoch milliseconds as 24-hour text in the default time zone; Locale.US keeps the digits
 * ASCII whatever the phone's language.
 */
package com.brinedor.lock.screen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for logs and analytics.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
