/*
 * Declares overridable drawing hooks for decorations inside one date cell, all empty in this base
 * class. Each overload that takes a colour string drops the string and forwards to its
 * three-argument twin. A subclass that overrides only the three-argument form is therefore reached
 * through either entry point.
 */
package com.brinedor.calendarlib.calendar.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 每个日期格子中的装饰物可以用CellDrawer实现。
 */
public class CellDrawer {

    /**
     * The colour string is ignored here, so a subclass that needs the event colour must override
     * this four-argument overload.
     */
    public void drawDot(Canvas canvas, Rect rect, Paint paint, String eventColor) {
        drawDot(canvas, rect, paint);
    }
    /**
     * Draws nothing here, so an undecorated cell stays blank unless a subclass overrides this
     * method.
     */
    public void drawDot(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawBar(Canvas canvas, Rect rect, Paint paint, String eventcolor) {
        drawBar(canvas, rect, paint);
    }
    public void drawBar(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawCircle(Canvas canvas, Rect rect, Paint paint, String eventcolor) {
        drawCircle(canvas, rect, paint);
    }
    public void drawCircle(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawUnderline(Canvas canvas, Rect rect, Paint paint, String eventcolor) {
        drawUnderline(canvas, rect, paint);
    }
    public void drawUnderline(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawBadge(Canvas canvas, Rect rect, Paint paint, String eventcolor) {
        drawBadge(canvas, rect, paint);
    }
    public void drawBadge(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawLabel(Canvas canvas, Rect rect, Paint paint, String eventcolor) {
        drawLabel(canvas, rect, paint);
    }
    public void drawLabel(Canvas canvas, Rect rect, Paint paint) {
    }
}
