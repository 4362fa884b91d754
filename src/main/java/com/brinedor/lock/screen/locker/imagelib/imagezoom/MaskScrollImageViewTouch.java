/*
 * Shows a photo that fills its view, lets the user pan and pinch it, and cuts it to an optional
 * mask. All movement is stored in one matrix: gestures post changes onto it and applyMatrix clamps
 * the offsets before the matrix is set on the view. A new bitmap or a size change resets the
 * matrix to a centre-crop fit. At the end of every gesture easeBack animates any scale below the
 * fit back up to it. Masked drawing happens in an offscreen layer so the mask cuts only this
 * view's pixels.
 */
package com.brinedor.lock.screen.locker.imagelib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.brinedor.lock.screen.locker.custom.ImagesMovingView;
import com.brinedor.lock.screen.locker.imagelib.imagezoom.easing.EaseOutCubic;
import com.brinedor.lock.screen.locker.imagelib.imagezoom.easing.EasingFunction;
import com.brinedor.lock.screen.locker.imagelib.imagezoom.graphics.ZoomBitmapDrawable;

/**
 * A photo in a slot: it fills the view (centre crop), pans with one finger and zooms with two, and
 * is cut to the shape of an optional mask. A pinch below the size that fills the slot eases back.
 * A long press performs the view's long click. While scrolling is off (a photo is being dragged to
 * another slot) its touches go to the visible {@link ImagesMovingView}.
 */
public class MaskScrollImageViewTouch extends ImageView {

    /**
     * Milliseconds of the ease-back; frames are posted every 16 ms until this has passed.
     */
    private static final long EASE_DURATION = 200;

    /**
     * All scaling is uniform and there is no rotation, so MSCALE_X alone gives the scale.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * DST_IN keeps the photo's pixels only where the mask is opaque, scaled by the mask's alpha.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final EasingFunction easing = new EaseOutCubic();
    private Bitmap bitmap;
    private Bitmap mask;
    private boolean scrollEnabled = true;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public MaskScrollImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type is required for setImageMatrix to take effect; the overridden
        // setScaleType forces it anyway.
        super.setScaleType(ScaleType.MATRIX);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to go on to report scrolls,
                // taps and long presses.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the current one, so it is
                // negated to move the photo with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                // Passing false only keeps edges in range while panning; it does not force the
                // fill scale.
                applyMatrix(false);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Zoom-out stops at half the fill scale. Example: a 200x200 view with a 400x800
                // photo has fill scale 0.5 and floor 0.25; at scale 0.3 a factor of 0.5 would give
                // 0.15, so the factor becomes 0.25 / 0.3 ≈ 0.83.
                if (getCurrentScale() * factor < coverScale() / 2) {
                    factor = coverScale() / 2 / getCurrentScale();
                }
                // Scales around the pinch focus, so the point between the fingers stays put.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix(false);
                return true;
            }
        });
    }

    /** The matrix type is the view's own: other scale types are not taken. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageDrawable(bm == null ? null : new ZoomBitmapDrawable(bm));
        // A new photo always starts at the centre-crop fit, whatever zoom the old one had.
        resetMatrix();
    }

    /** The shape the photo is cut to (its opaque pixels, stretched over the view); null for none. */
    public void setMaskBitmap(Bitmap maskBitmap) {
        mask = maskBitmap;
        invalidate();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** Exchanges the photos of two slots; each is fitted to its new slot. */
    public void swapImage(MaskScrollImageViewTouch other) {
        // The own bitmap is kept before setImageBitmap replaces it, and each view then resets its
        // own matrix to fit the new photo.
        Bitmap mine = bitmap;
        setImageBitmap(other.bitmap);
        other.setImageBitmap(mine);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the width and height are 0, which gives a fill scale of 0;
        // refitting here gives the right scale once the real size is known.
        resetMatrix();
    }

    private float coverScale() {
        // A missing or empty photo returns 1, which avoids dividing by zero.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 1;
        }
        // The larger ratio is the smallest scale that covers both sides. Example: a 200x300 view
        // with a 400x400 photo gives max(0.5, 0.75) = 0.75, so the photo is 300x300 and 100 px
        // wider than the view.
        return Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        imageMatrix.reset();
        if (bitmap != null) {
            float scale = coverScale();
            imageMatrix.postScale(scale, scale);
            // Centres the scaled photo; in the 200x300 example the x offset is (200 - 300) / 2 =
            // -50 and the y offset is 0.
            imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                    (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        setImageMatrix(imageMatrix);
    }

    /** Keeps the photo over the whole view (unless it is zoomed below that, while pinching). */
    private void applyMatrix(boolean fillView) {
        if (bitmap != null) {
            // True only on the last ease-back frame, where it snaps any scale still below the fill
            // to exactly the fill.
            if (fillView && getCurrentScale() < coverScale()) {
                float factor = coverScale() / getCurrentScale();
                imageMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
            }
            float[] values = new float[9];
            imageMatrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            float dx = clampOffset(values[Matrix.MTRANS_X], width, getWidth());
            float dy = clampOffset(values[Matrix.MTRANS_Y], height, getHeight());
            // Posts only the difference, so the matrix ends exactly at the clamped offsets without
            // disturbing its scale.
            imageMatrix.postTranslate(dx - values[Matrix.MTRANS_X], dy - values[Matrix.MTRANS_Y]);
        }
        setImageMatrix(imageMatrix);
    }

    /**
     * A photo no larger than the view is centred; a larger one is kept within [viewSize - size, 0]
     * so no gap shows. Example: view 200 and photo 300 allow offsets -100..0, so 20 becomes 0 and
     * -130 becomes -100.
     */
    private static float clampOffset(float offset, float size, float viewSize) {
        if (size <= viewSize) {
            return (viewSize - size) / 2;
        }
        return Math.min(0, Math.max(viewSize - size, offset));
    }

    /** Eases a photo pinched below the slot's size back to filling it. */
    private void easeBack() {
        final float from = getCurrentScale();
        final float to = coverScale();
        // Nothing to animate when the photo already fills the view, which is the usual case after
        // a pan.
        if (from >= to) {
            return;
        }
        final long start = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                // Capping elapsed makes the final frame land on the full duration even if a frame
                // is late.
                long elapsed = Math.min(EASE_DURATION, System.currentTimeMillis() - start);
                float target = (float) easing.ease(elapsed, from, to - from, EASE_DURATION);
                // postScale multiplies, so the target scale is turned into a factor relative to
                // the current scale.
                float factor = target / getCurrentScale();
                imageMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
                // Frames before the last only clamp offsets; the last one also forces the fill
                // scale.
                applyMatrix(elapsed >= EASE_DURATION);
                if (elapsed < EASE_DURATION) {
                    postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            // Every touch, including the down, goes to the drag handler, and true is returned so
            // this view keeps getting the gesture.
            ImagesMovingView movingView = ImagesMovingView.findDragging(getRootView());
            if (movingView != null) {
                movingView.onDragEvent(this, event);
            }
            return true;
        }
        // The scale detector sees every event; the gesture detector is skipped during a pinch so
        // two-finger moves do not also pan or long-press.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Runs on every lift or cancel; easeBack returns at once unless the photo is below the
            // fill scale.
            easeBack();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer makes DST_IN cut only this view's own pixels, not what lies beneath
        // it; restoreToCount composites the result.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // A null source rect takes the whole mask and stretches it over the view's bounds.
        canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(layer);
    }
}
