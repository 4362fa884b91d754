/*
 * Draws a white dashed outline around each rectangle it is given and nothing else; setTargetRects
 * replaces the list and asks for a redraw.
 */
package com.brinedor.lock.screen.theme.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * Outlines, with a dashed frame, the texts of the compose screen that the user may tap to rewrite.
 */
public class TDecorateInfosLayerTextHelpView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The list is kept by reference, so later changes to it show only after the next invalidate;
     * null draws nothing.
     */
    private List<Rect> targetRects;

    public TDecorateInfosLayerTextHelpView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFFFFFFFF);
        // Dashes 12 px long with 8 px gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    public void setTargetRects(List<Rect> rects) {
        this.targetRects = rects;
        // invalidate schedules onDraw, and must be called on the UI thread.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetRects != null) {
            for (Rect rect : targetRects) {
                canvas.drawRect(rect, paint);
            }
        }
    }
}
