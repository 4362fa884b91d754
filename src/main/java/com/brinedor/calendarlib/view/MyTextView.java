/*
 * Paints a gray, anti-aliased rounded rectangle over the whole view and then draws the normal
 * TextView content on top. The rectangle bounds are rebuilt whenever the size changes, so the
 * background tracks the current width and height.
 */
package com.brinedor.calendarlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    private RectF bounds;
    private Paint paint;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the text lands on top of the rectangle. The corner radius
        // is 10 pixels on both axes.
        canvas.drawRoundRect(bounds, 10, 10, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spans from the origin to w by h so the rectangle covers the view after each resize.
        bounds = new RectF(0, 0, w, h);
    }


}
