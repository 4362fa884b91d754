/*
 * Shows one row of the month grid by drawing the whole grid as MonthView does, with offsetY set to
 * minus the line times the cell size and the height cut to one cell. Drags go to its own listener
 * and taps are reported as collapsed, so an owner can pair it with a month view through the same
 * syncOffset calls.
 */
package com.brinedor.calendarlib.calendar.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * One row of the month grid: the week on its line. It draws the same grid as the month view,
 * shifted up by the line, so offsets and swipes stay in step with the month view.
 */
public class WeekView extends MonthView {

    public interface OnWeekClickListener {
        void onWeekClick(boolean isMonthView);
    }

    public interface OnWeekViewChangeListener {
        void onWeekViewChange(int x, int y);
    }

    private OnWeekClickListener onWeekClickListener;
    private OnWeekViewChangeListener onWeekViewChangeListener;
    private int line;
    /** Rows of the month the line is kept within. */
    private int count = 6;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWeekClickListener(OnWeekClickListener listener) {
        onWeekClickListener = listener;
    }

    public void setOnWeekViewChangeListener(OnWeekViewChangeListener listener) {
        onWeekViewChangeListener = listener;
    }

    /** Shows the given row of the month grid. */
    public void setLine(int line) {
        this.line = Math.min(line, count - 1);
        // offsetX is kept so a swipe in progress is not reset. The cell size is 0 before layout,
        // which is why onSizeChanged applies the line again.
        syncOffset(offsetX, -this.line * (getWidth() / 7));
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Shows the month of the date on the date's row. */
    @Override
    public void showDate(Calendar date) {
        super.showDate(date);
        // super.showDate must load the month first, because cellOf reads the new cells.
        setLine(cellOf(date.get(Calendar.DAY_OF_MONTH)) / 7);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setLine(line);
    }

    @Override
    protected int shownRows() {
        return 1;
    }

    @Override
    protected void onOffsetChange(int x, int y) {
        if (onWeekViewChangeListener != null) {
            onWeekViewChangeListener.onWeekViewChange(x, y);
        }
    }

    /** A tap here comes while the layout is collapsed to the week. */
    @Override
    protected void onDateClick() {
        if (onWeekClickListener != null) {
            onWeekClickListener.onWeekClick(false);
        }
    }
}
