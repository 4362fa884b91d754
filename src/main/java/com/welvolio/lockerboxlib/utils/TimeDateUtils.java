/*
 * Takes the locale from the context's resource configuration rather than the default locale, so
 * the day name follows the app's resources.
 */
package com.welvolio.lockerboxlib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts in the phone's language.
 */
public class TimeDateUtils {

    private TimeDateUtils() {
    }

    /** The short name of the day of the week, such as "Mon". */
    public static String getWeekDay(Context context, Date date) {
        Locale locale = context.getResources().getConfiguration().locale;
        return new SimpleDateFormat("EEE", locale).format(date);
    }
}
