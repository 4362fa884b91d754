/*
 * Turns a count of seconds into clock-style text for the snake game screen.
 */
package com.brinedor.snakegame;

import android.content.Context;

import java.util.Locale;

/**
 * Helpers for the snake game screen.
 */
public class Utility {

    /** A duration in seconds as "mm:ss". */
    public static String formatDuration(Context context, int seconds) {
        // 125 seconds gives "02:05"; minutes are not capped at 59, so 6000 seconds gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
