/*
 * Draws a month as a grid of square cells, each width/7 pixels, from the DayCell table
 * CalendarHelper returns, and turns touches into month swipes or day picks. setYearMonth loads the
 * cells and counts the rows that hold days; that count sets the measured height and bounds
 * picking. A drag shifts offsetX through moveTo, which reports the offsets to the paired view
 * first and then applies them here. syncOffset turns a full-width shift into a month change. The
 * picked day lives in static fields, so every instance marks the same day.
 */
package com.brinedor.calendarlib.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brinedor.calendarlib.calendar.event.DayCell;
import com.brinedor.calendarlib.calendar.event.EventInfo;
import com.brinedor.calendarlib.calendar.month.CalendarHelper;
import com.brinedor.calendarlib.calendar.selection.SelectionMode;
import com.brinedor.calendarlib.calendar.theme.ThemeManager;

import java.util.Calendar;
import java.util.List;

/**
 * Month grid of CalendarHelper's cells (Sunday first), one square cell a day: today, weekends,
 * days with events and the picked day are marked. A horizontal swipe moves to the previous or
 * next month, a tap picks a day. The offsets are the grid's drawing shift: a week view drawing the
 * same grid shifted up by its line stays in step through syncOffset.
 */
public class MonthView extends View {

    public interface OnDateChangeListener {
        void onDateChange(int year, int month);
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date, List<EventInfo> events);
    }

    public interface OnLineChooseListener {
        void onLineChoose(int line);
    }

    public interface OnLineCountChangeListener {
        void onLineCountChange(int rows);
    }

    public interface OnMonthDateClickListener {
        void onMonthDateClick(boolean isMonthView);
    }

    public interface OnMonthViewChangeListener {
        void onMonthViewChange(int x, int y);
    }

    /** The picked day (year, 1-based month, day), shared by the month and week view of a page. */
    private static int pickedYear, pickedMonth, pickedDay;

    /**
     * One paint is reused for circles and text, so drawMonth resets its colour before each use;
     * centre alignment makes drawText treat x as the cell's centre.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How far a finger must move sideways, in pixels, before onTouchEvent treats the gesture as a
     * swipe instead of a tap.
     */
    private final int touchSlop;
    /**
     * With NONE, pickDateAt ignores taps; the other modes behave the same here.
     */
    private SelectionMode mode = SelectionMode.SINGLE;
    private boolean todayDisplay = true;
    private int year, month;
    /**
     * Indexed [row][col]. It stays null until setYearMonth runs, and onDraw and pickDateAt return
     * early while it is null.
     */
    private DayCell[][] cells;
    /** Rows holding days of the month. */
    private int rows = 6;
    /**
     * Grid shift in pixels. offsetX follows a horizontal drag; offsetY is 0 in a month view and
     * negative in a week view, which lifts its line to the top.
     */
    protected int offsetX, offsetY;
    private float downX;
    /**
     * Once the slop is passed, swiping stays true until the next ACTION_DOWN, so moving back
     * inside the slop keeps dragging.
     */
    private boolean swiping;

    private OnDateChangeListener onDateChangeListener;
    private OnDatePickedListener onDatePickedListener;
    private OnLineChooseListener onLineChooseListener;
    private OnLineCountChangeListener onLineCountChangeListener;
    private OnMonthDateClickListener onMonthDateClickListener;
    private OnMonthViewChangeListener onMonthViewChangeListener;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDPMode(SelectionMode mode) {
        this.mode = mode;
    }

    /** Shows the month (1-based; 0 and 13 roll over into the next year) and reports it. */
    public void setYearMonth(int year, int month) {
        // The year and month are read back from the normalised Calendar, so the fields and
        // listeners never see 0 or 13.
        Calendar first = firstDay(year, month);
        this.year = first.get(Calendar.YEAR);
        this.month = first.get(Calendar.MONTH) + 1;
        cells = CalendarHelper.getInstance(getContext()).getMonthCells(this.year, this.month);
        // A week counts when its Sunday or Saturday cell holds a day. A partial first week fills
        // through Saturday and a partial last week starts on Sunday, so every week with days
        // qualifies. A 31-day month starting on a Saturday gives 6 rows; a 28-day month starting
        // on a Sunday gives 4.
        rows = 0;
        for (DayCell[] week : cells) {
            if (!TextUtils.isEmpty(week[0].dayText) || !TextUtils.isEmpty(week[6].dayText)) {
                rows++;
            }
        }
        // The measured height depends on rows, so a new month may need a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
        // The listeners fire only after year, month, cells and rows are all updated.
        if (onDateChangeListener != null) {
            onDateChangeListener.onDateChange(this.year, this.month);
        }
        if (onLineCountChangeListener != null) {
            onLineCountChangeListener.onLineCountChange(rows);
        }
    }

    public void setFestivalDisplay(boolean display) {
        // The data sources here hold no festivals, so there is nothing to show or hide.
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        onDateChangeListener = listener;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public void setOnLineChooseListener(OnLineChooseListener listener) {
        onLineChooseListener = listener;
    }

    /** Told the row count by setYearMonth, which the views' owners call before any drag. */
    public void setOnLineCountChangeListener(OnLineCountChangeListener listener) {
        onLineCountChangeListener = listener;
    }

    public void setOnMonthDateClickListener(OnMonthDateClickListener listener) {
        onMonthDateClickListener = listener;
    }

    public void setOnMonthViewChangeListener(OnMonthViewChangeListener listener) {
        onMonthViewChangeListener = listener;
    }

    /** Shows the month of the date. */
    public void showDate(Calendar date) {
        // Calendar months are 0-based, hence the +1.
        setYearMonth(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1);
    }

    /** The cell of the date in this view's coordinates, or null when it is not shown or laid out. */
    public Region getDateRegion(Calendar date) {
        // The cell side is the integer width/7, which is 0 before layout; that is why null comes
        // back then.
        int size = getWidth() / 7;
        if (size == 0 || date.get(Calendar.YEAR) != year || date.get(Calendar.MONTH) + 1 != month) {
            return null;
        }
        int cell = cellOf(date.get(Calendar.DAY_OF_MONTH));
        // cellOf gives row*7+column. With 100-pixel cells, cell 17 is column 3, row 2, so the
        // region's left is offsetX+300 and its top is offsetY+200.
        int left = offsetX + cell % 7 * size, top = offsetY + cell / 7 * size;
        return new Region(left, top, left + size, top + size);
    }

    /** Picks the day under the point and reports its row and events; padding picks nothing. */
    public void pickDateAt(int x, int y) {
        int size = getWidth() / 7;
        if (size == 0 || cells == null || mode == SelectionMode.NONE) {
            return;
        }
        // The grid shift is removed before dividing. The x<offsetX and y<offsetY tests below are
        // needed because integer division truncates toward zero: a point up to one cell left of or
        // above the grid would otherwise map to row or column 0.
        int row = (y - offsetY) / size, col = (x - offsetX) / size;
        // row >= rows rejects the trailing empty rows, and an empty dayText rejects padding cells
        // inside a row.
        if (y < offsetY || x < offsetX || row >= rows || col > 6 || TextUtils.isEmpty(cells[row][col].dayText)) {
            return;
        }
        DayCell cell = cells[row][col];
        // Stored in the static fields, so the paired view shows the pick on its next draw.
        pickedYear = year;
        pickedMonth = month;
        // dayText holds the plain day number, because the empty padding case has already returned.
        pickedDay = Integer.parseInt(cell.dayText);
        invalidate();
        // The row is reported before the date, so a listener can switch the week line before it
        // handles the events.
        if (onLineChooseListener != null) {
            onLineChooseListener.onLineChoose(row);
        }
        if (onDatePickedListener != null) {
            // Formatted as year.month.day with a 1-based month and no zero padding.
            onDatePickedListener.onDatePicked(year + "." + month + "." + pickedDay, cell.eventList);
        }
    }

    /** Takes the other view's offsets; a whole width across means the neighbour month. */
    public void syncOffset(int x, int y) {
        // The x != 0 guard matters before layout: getWidth() is 0 then, and a zero shift would
        // otherwise count as a full width. A positive shift (grid dragged right) brings in the
        // previous month and a negative one the next; the offset then returns to 0 with the new
        // month in place.
        if (x != 0 && Math.abs(x) >= getWidth()) {
            setYearMonth(year, month + (x > 0 ? -1 : 1));
            x = 0;
        }
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    /**
     * The other view of the page was tapped with the layout expanded (month) or collapsed
     * (week). The pick is shared, so this view redraws to mark it.
     */
    public void expand() {
        invalidate();
    }

    public void collapse() {
        invalidate();
    }

    /** Rows of cells this view is tall. */
    protected int shownRows() {
        // onMeasure reads this; WeekView overrides it to return one row.
        return rows;
    }

    /** Tells the other view where this one moved the grid. */
    protected void onOffsetChange(int x, int y) {
        if (onMonthViewChangeListener != null) {
            onMonthViewChangeListener.onMonthViewChange(x, y);
        }
    }

    protected void onDateClick() {
        if (onMonthDateClickListener != null) {
            onMonthDateClickListener.onMonthDateClick(true);
        }
    }

    /** Row * 7 + column of the day's cell in the shown month. */
    protected int cellOf(int day) {
        // Scans from the top-left cell, row by row, comparing each cell with the day's decimal
        // text, so the day must belong to the shown month. In a month that starts on a Wednesday,
        // day 1 is cell 3.
        int cell = 0;
        while (!String.valueOf(day).equals(cells[cell / 7][cell % 7].dayText)) {
            cell++;
        }
        return cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is a whole number of cells: width 700 gives 100-pixel cells, so five rows
        // measure 500 pixels.
        setMeasuredDimension(width, width / 7 * shownRows());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed for every action; on ACTION_DOWN it uses the previous downX, but that value is
        // not read there.
        int dx = (int) (event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping || Math.abs(dx) > touchSlop) {
                    swiping = true;
                    // Stops parents such as a scrolling container from taking over the gesture
                    // once a swipe has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    moveTo(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release a swipe snaps. With width 720, a 200-pixel drag to the right passes
                // 180 and moves to +720, which syncOffset turns into the previous month; a
                // 150-pixel drag snaps back to 0.
                if (swiping) {
                    // A quarter of the width is enough to turn the month.
                    moveTo(Math.abs(dx) > getWidth() / 4 ? (dx > 0 ? getWidth() : -getWidth()) : 0);
                } else {
                    // Not a swipe: the lift point picks a day, and the click is reported even when
                    // nothing was picked.
                    pickDateAt((int) event.getX(), (int) event.getY());
                    onDateClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    moveTo(0);
                }
                break;
        }
        // Consumes every event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    private void moveTo(int x) {
        // The paired view is told before this one moves, and both get the same x, so both change
        // month at the same step.
        onOffsetChange(x, offsetY);
        syncOffset(x, offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cells == null) {
            return;
        }
        // While swiping, the neighbour month shows beside this one.
        for (int k = -1; k <= 1; k++) {
            // Neighbour months are drawn only while the grid is shifted, one width to each side of
            // the current month.
            if (k == 0 || offsetX != 0) {
                drawMonth(canvas, firstDay(year, month + k), offsetX + k * getWidth());
            }
        }
    }

    private void drawMonth(Canvas canvas, Calendar first, int left) {
        int y = first.get(Calendar.YEAR), m = first.get(Calendar.MONTH) + 1;
        // Each drawn month, the neighbours included, fetches its own cells from CalendarHelper on
        // every draw.
        DayCell[][] monthCells = CalendarHelper.getInstance(getContext()).getMonthCells(y, m);
        ThemeManager theme = ThemeManager.getInstance();
        // The integer width/7 as a float, matching the cell size used for picking and measuring.
        float size = getWidth() / 7;
        paint.setTextSize(size * 0.38f);
        // All six rows are drawn; rows past the view's height fall outside its bounds, and in a
        // week view offsetY moves the chosen row to the top.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                DayCell cell = monthCells[row][col];
                if (TextUtils.isEmpty(cell.dayText)) {
                    continue;
                }
                float cx = left + col * size + size / 2, cy = offsetY + row * size + size / 2;
                // Compares with the shared static pick, so a pick made in either view shows in
                // both, and also in a neighbour month while swiping.
                if (y == pickedYear && m == pickedMonth && cell.dayText.equals(String.valueOf(pickedDay))) {
                    paint.setColor(theme.getSelectedColor());
                    // Layering: the pick circle has radius 0.45 of a cell, the today circle (0.36)
                    // is drawn over it, then the event dot (radius 0.05, centred 0.41 below the
                    // middle), with the text last on top.
                    canvas.drawCircle(cx, cy, size * 0.45f, paint);
                }
                if (cell.today && todayDisplay) {
                    paint.setColor(theme.getTodayColor());
                    canvas.drawCircle(cx, cy, size * 0.36f, paint);
                }
                if (cell.hasEvents) {
                    paint.setColor(theme.getEventColor());
                    canvas.drawCircle(cx, cy + size * 0.41f, size * 0.05f, paint);
                }
                paint.setColor(cell.weekend ? theme.getWeekendColor() : theme.getPrimaryTextColor());
                // ascent is negative, so subtracting half of ascent plus descent puts the middle
                // of the glyphs on cy.
                canvas.drawText(cell.dayText, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }

    private static Calendar firstDay(int year, int month) {
        Calendar first = Calendar.getInstance();
        // clear() drops the current time of day so only the date set here counts; the lenient set
        // rolls month indexes -1 and 12 into the adjacent year.
        first.clear();
        first.set(year, month - 1, 1);
        return first;
    }
}
