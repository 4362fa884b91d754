/*
 * Wraps one bitmap as a Drawable that draws it unscaled at the canvas origin through one shared
 * Paint. Alpha and color filter calls change that Paint, and every size query reports the bitmap's
 * pixel width and height.
 */
package com.brinedor.lock.screen.locker.imagelib.imagezoom.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ZoomBitmapDrawable extends Drawable {

    protected Paint paint;
    protected Bitmap bitmap;


    public ZoomBitmapDrawable(Bitmap bmp) {
        bitmap = bmp;
        paint = new Paint();
        // Filtering smooths the bitmap when the canvas is scaled, as in a zoomed view, and
        // dithering softens banding on targets with fewer colors.
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        // Both the intrinsic and the minimum sizes come straight from the bitmap, so a null bitmap
        // makes these getters throw.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
