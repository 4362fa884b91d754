/*
 * A Runnable reposted every 300 ms moves the full dot one place to the right and redraws. restart
 * keeps exactly one such post pending while the view is shown, and none otherwise.
 */
package com.brinedor.lock.screen.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots, one after the other drawn full and the rest faint, while the view is shown.
 */
public class DotLoadingView extends View {

    private static final int DOTS = 3;
    private static final long STEP_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps after the last dot: 2 becomes 0.
            activeDot = (activeDot + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public DotLoadingView(Context context) {
        this(context, null);
    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getWidth() / (float) DOTS;
        // Each dot sits centred in a third of the width: a view 90 by 20 px gives gaps of 30, a
        // radius of 5 and centres at 15, 45 and 75.
        float radius = Math.min(gap, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            paint.setAlpha(i == activeDot ? 255 : 90);
            canvas.drawCircle(gap * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain, so no post outlives the window.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    private void restart() {
        // Clearing first keeps attach and visibility calls from stacking a second chain.
        removeCallbacks(step);
        if (isShown()) {
            postDelayed(step, STEP_MS);
        }
    }
}
