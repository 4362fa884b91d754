/*
 * Null-tolerant emptiness check for any CharSequence; text made only of whitespace counts as
 * non-empty.
 */
package com.brinedor.lock.screen.utils;

/**
 * String checks.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
