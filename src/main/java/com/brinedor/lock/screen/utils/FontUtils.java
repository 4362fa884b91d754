/*
 * Hands out the lock screen's normal-weight sans-serif Typeface, created on the first call and
 * then kept in a static field, so every text shares one instance.
 */
package com.brinedor.lock.screen.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the lock screen's texts. The Helvetica-like face is the phone's own sans-serif.
 */
public class FontUtils {

    private static Typeface helveticalNormal;

    public static Typeface getHelveticalNormal(Context context) {
        if (helveticalNormal == null) {
            helveticalNormal = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return helveticalNormal;
    }
}
