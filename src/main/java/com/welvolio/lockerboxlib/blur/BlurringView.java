/*
 * Each draw renders the other view into a small reused bitmap. It is shifted by the gap between
 * the two views' window positions, so only the part under this view lands in the bitmap. The
 * bitmap is blurred through Blur.fastBlur, stretched back over this view with bitmap filtering,
 * and the overlay colour is painted on top. The small bitmap and its canvas are kept between draws
 * and remade only when this view's size changes.
 */
package com.welvolio.lockerboxlib.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.lock.screen.utils.Blur;

/**
 * Draws a blurred copy of the part of another view (set with setBlurredView) that lies under it,
 * tinted with the overlay colour. The copy is taken at one eighth of the size, blurred and drawn
 * back scaled up; call invalidate when the view under it changes.
 */
public class BlurringView extends View {

    /**
     * With 8, a 400×240 view is copied into a 50×30 bitmap; a smaller copy blurs faster and looks
     * softer once scaled back up.
     */
    private static final int DOWNSAMPLE_FACTOR = 8;
    private static final int BLUR_RADIUS = 3;

    private View blurredView;
    private int overlayColor = Color.TRANSPARENT;

    private Bitmap bitmapToBlur;
    private Canvas blurringCanvas;
    private final Rect destination = new Rect();
    private final Paint scalePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] ownLocation = new int[2];
    private final int[] blurredLocation = new int[2];

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null && getWidth() > 0 && getHeight() > 0) {
            // Math.max keeps the bitmap at least 1×1, because a view narrower than 8 pixels would
            // give 0 and createBitmap rejects a zero size.
            int width = Math.max(1, getWidth() / DOWNSAMPLE_FACTOR);
            int height = Math.max(1, getHeight() / DOWNSAMPLE_FACTOR);
            if (bitmapToBlur == null || bitmapToBlur.getWidth() != width || bitmapToBlur.getHeight() != height) {
                bitmapToBlur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                blurringCanvas = new Canvas(bitmapToBlur);
            }
            // The bitmap is reused, so it must be cleared; places the other view does not cover
            // would otherwise keep the previous frame.
            bitmapToBlur.eraseColor(Color.TRANSPARENT);
            getLocationInWindow(ownLocation);
            blurredView.getLocationInWindow(blurredLocation);
            // save and restore keep the scale and shift from piling up on the reused canvas from
            // one draw to the next.
            blurringCanvas.save();
            blurringCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
            // The shift is applied after the scale, so it is in full-size pixels: with the other
            // view at (0, 0) and this one at (0, 300), the other view is drawn 300 pixels up and
            // its row 300 lands at the top.
            blurringCanvas.translate(blurredLocation[0] - ownLocation[0], blurredLocation[1] - ownLocation[1]);
            blurredView.draw(blurringCanvas);
            blurringCanvas.restore();

            Bitmap blurred = Blur.fastBlur(getContext(), bitmapToBlur, BLUR_RADIUS);
            destination.set(0, 0, getWidth(), getHeight());
            // A null source rect takes the whole blurred bitmap; the filter flag on scalePaint
            // smooths the eightfold stretch.
            canvas.drawBitmap(blurred, null, destination, scalePaint);
            blurred.recycle();
        }
        // The overlay is drawn even with no view to blur, so the view then shows only the overlay
        // colour.
        canvas.drawColor(overlayColor);
    }
}
