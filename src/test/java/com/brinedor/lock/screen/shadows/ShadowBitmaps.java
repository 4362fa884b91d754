/*
 * When Robolectric puts this shadow in place of Bitmaps, copyBitmap draws src at dest's top-left
 * corner with no paint, so any part of src outside dest is clipped.
 */
package com.brinedor.lock.screen.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.facebook.imagepipeline.nativecode.Bitmaps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Fresco copies a decoded image for a postprocessor with native code, which can't
 * load here; the copy is drawn instead.
 */
@Implements(Bitmaps.class)
public class ShadowBitmaps {

    @Implementation
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        new Canvas(dest).drawBitmap(src, 0, 0, null);
    }
}
