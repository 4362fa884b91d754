/*
 * Calendar widget the plugin hands to its host. It inflates the same activity_calendar_main
 * layout, sets the month and week views to single selection, and rebuilds a column of
 * ContentItemViewAbs rows for the picked day's events. Month changes update the title text, and
 * the today button or the host's onResume moves both views back to the current date. onResume also
 * resets the current year's entry in CalendarHelper.monthCache, reads this month's cells and shows
 * today's events.
 */
package com.brinedor.calendarlib;

import android.content.Context;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.calendarlib.calendar.month.CalendarHelper;
import com.brinedor.calendarlib.calendar.event.DayCell;
import com.brinedor.calendarlib.calendar.event.EventInfo;
import com.brinedor.calendarlib.calendar.selection.SelectionMode;
import com.brinedor.calendarlib.calendar.views.MonthView;
import com.brinedor.calendarlib.calendar.views.WeekView;
import com.brinedor.calendarlib.view.ContentItemViewAbs;
import com.welvolio.lockerboxlib.plugin.PluginLifecycle;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CalendarView extends RelativeLayout implements View.OnClickListener, MonthView.OnDateChangeListener, MonthView.OnDatePickedListener, PluginLifecycle {
    private MonthView monthView;
    private WeekView weekView;
    private Calendar calendar;
    private TextView titleText;
    private LinearLayout contentLayout;
    /**
     * Kept for building item views and for CalendarHelper lookups.
     */
    private Context context;
    public final String logTag = getClass().getSimpleName() + "---";

    public CalendarView(Context context) {
        super(context);
        this.context = context;
        // All three constructors end here, so every creation path sets up the same views and
        // listeners.
        initViews();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // childView is this view itself.
        View childView = mInflater.inflate(R.layout.activity_calendar_main, this, true);
        titleText = (TextView) childView.findViewById(R.id.calendar_title_text);
        calendar = Calendar.getInstance();
        // The initial title uses the one-based month, matching what onDateChange later receives.
        titleText.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1));
        ImageButton todayImg = (ImageButton) childView.findViewById(R.id.calendar_today_img);
        todayImg.setOnClickListener(this);

        monthView = (MonthView) childView.findViewById(R.id.month_calendar);
        weekView = (WeekView) childView.findViewById(R.id.week_calendar);

        monthView.setDPMode(SelectionMode.SINGLE);
        monthView.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        monthView.setFestivalDisplay(false);
        monthView.setTodayDisplay(true);
        monthView.setOnDateChangeListener(this);
        monthView.setOnDatePickedListener(this);

        weekView.setDPMode(SelectionMode.SINGLE);
        weekView.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        weekView.setFestivalDisplay(false);
        weekView.setTodayDisplay(true);
        // Only the month view reports month changes, but both views report picked dates.
        weekView.setOnDatePickedListener(this);

        contentLayout = (LinearLayout) childView.findViewById(R.id.content_layout);
    }

    public void setContainerBackground(SimpleDraweeView backgroundView) {

    }

    @Override
    public void onDateChange(int year, int month) {
        titleText.setText(year + "." + month);
    }

    @Override
    public void onDatePicked(String date, List<EventInfo> events) {
        // Sorting uses EventInfo's natural ordering and reorders the caller's list in place.
        Collections.sort(events);
        // Old rows are dropped first, so repeated picks don't pile up items.
        contentLayout.removeAllViews();
        for (EventInfo event : events) {
            ContentItemViewAbs itemView = new ContentItemViewAbs(context);
            itemView.setEvent(event);
            itemView.fillViews();
            contentLayout.addView(itemView);

        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        // The calendar field is refreshed here because backToToday reads it to choose which date
        // to show and pick.
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateString = year + "." + month + "." + day;
        CalendarHelper helper = CalendarHelper.getInstance(context);
        // Puts null for the current year in the shared monthCache, the same step
        // EventDetailActivity takes after a delete, before the month's cells are fetched.
        CalendarHelper.monthCache.put(year, null);
        DayCell[][] cells = helper.getMonthCells(year, month);
        backToToday();
        for (DayCell[] row : cells) {
            for (DayCell cell : row) {
                // Cells with empty dayText are skipped. Any cell whose number equals today's day
                // passes its events to onDatePicked.
                if (!TextUtils.isEmpty(cell.dayText) && day == Integer.parseInt(cell.dayText)) {
                    onDatePicked(dateString, cell.eventList);
                }
            }
        }
    }

    /**
     * 回到当前日期
     */
    private void backToToday() {
        // Both views are moved to the date before its region is looked up.
        monthView.showDate(calendar);
        weekView.showDate(calendar);
        Region region = monthView.getDateRegion(calendar);
        if (region != null) {
            // Picking works by simulating a tap at the centre of the date's cell region. When no
            // region comes back, that view picks nothing.
            monthView.pickDateAt(region.getBounds().centerX(), region.getBounds().centerY());
        }
        Region weekRegion = weekView.getDateRegion(calendar);
        if (weekRegion != null) {
            weekView.pickDateAt(weekRegion.getBounds().centerX(), weekRegion.getBounds().centerY());
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_today_img) {
            backToToday();
        }
    }
}
