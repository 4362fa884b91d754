/*
 * Measures itself at the full height of all its rows instead of scrolling inside a fixed height.
 * It does this by handing the standard ListView measurement a very large AT_MOST height.
 */
package com.brinedor.calendarlib.calendar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest AT_MOST height so all rows are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The width spec passes through unchanged. The right shift keeps the size out of the top
        // two bits, which MeasureSpec reserves for the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
