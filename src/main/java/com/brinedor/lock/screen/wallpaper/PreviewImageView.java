/*
 * Places the drawable itself through the image matrix: fitScale gives the scale that fits the
 * whole image in the view, zoom multiplies it, and applyZoom centres the result. Every change of
 * image, size, pinch or animation frame recomputes the matrix from zoom, so zoom is the only state
 * to keep right. Full screen takes two steps in order: setFullScreen(true) only records the mode,
 * then animateFullScreen animates to the covering zoom. Leaving animates straight back to 1.
 */
package com.brinedor.lock.screen.wallpaper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The wallpaper preview. The image is shown whole and centred; in full screen it is scaled to
 * cover the screen's height (the wallpaper is twice the screen wide, so its middle shows). A tap
 * is handed to the OnTapListener; once scaling is enabled, two fingers zoom between the fitted
 * size and four times it.
 */
public class PreviewImageView extends ImageView {

    public interface OnTapListener {
        void onTap();
    }

    private static final long ANIMATION_MS = 240;
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnTapListener onTapListener;
    private boolean scaleEnabled;
    private boolean fullScreen;
    private int screenHeight;
    /** The scale that is shown, relative to the fitted image. */
    private float zoom = 1f;
    private ValueAnimator animator;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view use setImageMatrix as it stands, so applyZoom alone decides size
        // and position.
        setScaleType(ScaleType.MATRIX);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // True on the press, so the detector, and this view, get the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed tap waits out the double-tap window, so the listener runs a little
                // after the finger lifts.
                if (onTapListener != null) {
                    onTapListener.onTap();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Kept between the fitted size and four times it: zoom 3.5 pinched by 1.5 gives
                // 5.25, clamped to 4.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                applyZoom(zoom);
                return true;
            }
        });
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new image in full screen jumps straight to the covering zoom, without animation.
        zoom = fullScreen ? fullScreenZoom() : 1f;
        applyZoom(zoom);
    }

    /**
     * Enters or leaves full screen. Leaving animates the image back to its fitted size at once;
     * the returned delay (ms) is how long that takes, so that the caller can bring back its
     * panels afterwards. Entering returns 0 and waits for animateFullScreen.
     */
    public int setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            return 0;
        }
        animateZoomTo(1f);
        // Matches the animation length, so panels brought back after this delay appear once the
        // image has settled.
        return (int) ANIMATION_MS;
    }

    public void animateFullScreen() {
        if (fullScreen) {
            animateZoomTo(fullScreenZoom());
        }
    }

    /** Drops the image and stops any animation, before the screen closes. */
    public void release() {
        // Cancelled so that no frame calls applyZoom after the image is gone.
        if (animator != null) {
            animator.cancel();
        }
        setImageDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // The pinch detector is fed first and its result ignored; the tap detector's answer
        // decides whether the event was used.
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and applyZoom does nothing; this call places the image once
        // the view has a size.
        applyZoom(zoom);
    }

    private void animateZoomTo(float target) {
        if (animator != null) {
            // Cancelled first, so two animators never write zoom at once.
            animator.cancel();
        }
        // Starts from the current zoom, so an interrupted animation carries on from where it
        // stopped instead of jumping.
        animator = ValueAnimator.ofFloat(zoom, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoom = (Float) animation.getAnimatedValue();
                applyZoom(zoom);
            }
        });
        animator.start();
    }

    /** The zoom at which the fitted image covers the screen's height. */
    private float fullScreenZoom() {
        Drawable drawable = getDrawable();
        float fit = fitScale();
        if (drawable == null || fit <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        // The height set by setScreenHeight wins; without it the view's own height is used.
        int height = screenHeight > 0 ? screenHeight : getHeight();
        // A view 1080x1920 showing an image 2160x1920 fits it at 0.5, so covering 1920 px needs
        // zoom 1920 / (1920 × 0.5) = 2.
        return Math.max(1f, height / (drawable.getIntrinsicHeight() * fit));
    }

    private float fitScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 0;
        }
        // The smaller ratio, so the whole image fits; it is 0 before layout.
        return Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
    }

    private void applyZoom(float zoom) {
        Drawable drawable = getDrawable();
        float scale = fitScale() * zoom;
        // Catches a missing drawable or an unsized view, since fitScale returns 0 for both.
        if (scale <= 0) {
            return;
        }
        imageMatrix.setScale(scale, scale);
        // Centres the scaled image: at zoom 2 in the example above the image is 2160 px wide, so x
        // is (1080 - 2160) / 2 = -540 and its middle shows.
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(imageMatrix);
    }
}
