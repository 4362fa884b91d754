/*
 * Makes a mutable ARGB_8888 copy of the bitmap and blurs that copy in place with the Fresco blur
 * postprocessor; a radius below 1 returns the copy unblurred.
 */
package com.brinedor.lock.screen.utils;

import android.content.Context;
import android.graphics.Bitmap;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

/**
 * Blurs a copy of a bitmap with the wallpaper's blur postprocessor, close to a gaussian blur of the
 * given radius. The source bitmap is left as it is.
 */
public class Blur {

    public static Bitmap fastBlur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius >= 1) {
            new BlurPostprocessor(context, radius).process(bitmap);
        }
        return bitmap;
    }
}
