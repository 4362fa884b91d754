/*
 * Reshapes a flat string array into an m-by-n grid, row by row.
 */
package com.brinedor.calendarlib.calendar.utils;

import java.lang.reflect.Array;

public final class DataUtils {

    private DataUtils() {}

    public static String[][] arraysConvert(String placeholders[], int m, int n) {
        String[][] strechs = (String[][]) Array.newInstance(String.class, m, n);
        for (int i = 0; i < m; i++) {
            strechs[i] = new String[n];
            // Row i takes elements i*n through i*n+n-1, so m=2 and n=3 copies 0–2 and then 3–5.
            // The input needs at least m*n elements.
            System.arraycopy(placeholders, i * n, strechs[i], 0, n);
        }
        return strechs;
    }
}
