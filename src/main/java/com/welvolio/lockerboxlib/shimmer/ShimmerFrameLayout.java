/*
 * startShimmerAnimation runs an endless ValueAnimator that goes from 0 to 1 each sweep, stores the
 * value in progress and asks for a redraw. dispatchDraw draws the children into an offscreen layer
 * and masks them with a horizontal gradient placed by progress. A progress below zero means no
 * shine, and the children are then drawn plainly. Detaching from the window stops the animation
 * and resets progress, so the view must be started again after it is reattached.
 */
package com.welvolio.lockerboxlib.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children shine: once started, what they draw is dimmed but for a light band that
 * sweeps over it, left to right, again and again until stopped.
 */
public class ShimmerFrameLayout extends FrameLayout {

    /**
     * Milliseconds for one sweep across the view.
     */
    private static final long DURATION = 1500;

    private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress = -1;

    public ShimmerFrameLayout(Context context) {
        super(context);
        init();
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        // DST_IN keeps what the children drew and multiplies its alpha by the paint's alpha, so
        // the gradient works as a mask and is not painted on.
        shinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void startShimmerAnimation() {
        // A second start while one is running is ignored, so update listeners do not stack up.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Before the first frame, after a stop, or at zero size, the children are drawn with no
        // mask.
        if (progress < 0 || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer keeps the DST_IN mask to the children's pixels in this view and leaves what
        // lies behind the frame as it is.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        float band = getWidth() / 3f;
        // The band is a third of the width and travels from just off the left edge to the right
        // edge: on a 300-pixel view the band is 100 wide, and left runs from -100 at progress 0 to
        // 300 at progress 1.
        float left = -band + progress * (getWidth() + band);
        // CLAMP carries the edge colour past both ends of the band, so everything outside it keeps
        // the dimmer edge alpha and only the middle keeps full alpha.
        shinePaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[] {0x66FFFFFF, 0xFFFFFFFF, 0x66FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), shinePaint);
        // restoreToCount lays the masked layer back onto the canvas.
        canvas.restoreToCount(layer);
    }
}
