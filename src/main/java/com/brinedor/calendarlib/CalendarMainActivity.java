/*
 * Standalone screen that shows the month and week calendars with the picked day's events listed
 * below them. Picking a date in either view fills the EventAdapter. Tapping a listed event opens
 * EventDetailActivity for a result, and when that screen reports a deletion the event is removed
 * from the adapter by id. Month changes in the month view become the action bar title.
 */
package com.brinedor.calendarlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedor.calendarlib.calendar.EventAdapter;
import com.brinedor.calendarlib.calendar.event.EventInfo;
import com.brinedor.calendarlib.calendar.selection.SelectionMode;
import com.brinedor.calendarlib.calendar.views.MonthView;
import com.brinedor.calendarlib.calendar.views.ScrollListView;
import com.brinedor.calendarlib.calendar.views.WeekView;

import java.util.Calendar;
import java.util.List;

/**
 * 日历
 */
public class CalendarMainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, MonthView.OnDateChangeListener, MonthView.OnDatePickedListener {

    private Context hostContext;
    private MonthView monthView;
    private WeekView weekView;
    private Calendar calendar;
    private EventAdapter eventAdapter;
    public final String logTag = getClass().getSimpleName() + "---";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar_main);

        hostContext = this;

        calendar = Calendar.getInstance();
        monthView = (MonthView) findViewById(R.id.month_calendar);
        weekView = (WeekView) findViewById(R.id.week_calendar);

        monthView.setDPMode(SelectionMode.SINGLE);
        monthView.setOnDateChangeListener(this);
        // Calendar.MONTH is zero-based while the views take a one-based month, so January (0) is
        // passed as 1.
        monthView.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
        monthView.setFestivalDisplay(false);
        monthView.setTodayDisplay(true);
        monthView.setOnDatePickedListener(this);

        // The week view gets no date-change listener, so only the month view drives the title.
        weekView.setDPMode(SelectionMode.SINGLE);
        weekView.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
        weekView.setFestivalDisplay(false);
        weekView.setTodayDisplay(true);
        weekView.setOnDatePickedListener(this);

        // The picked day's events are listed under the calendar; picking one opens its details.
        eventAdapter = new EventAdapter(this);
        // The list is built in code and appended to content_layout after the layout's own
        // children.
        ListView eventList = new ScrollListView(this);
        eventList.setAdapter(eventAdapter);
        eventList.setOnItemClickListener(this);
        ((LinearLayout) findViewById(R.id.content_layout)).addView(eventList);
    }

    @Override
    public void onDateChange(int year, int month) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title reads year.month with the one-based month the view reports, so month 3
            // shows as ".3" after the year.
            actionBar.setTitle(year+"."+month);
        }
    }

    @Override
    public void onDatePicked(String date, List<EventInfo> events) {
        // Replaces the listed events with those of the newly picked day.
        eventAdapter.setEvents(events);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EventDetailActivity.class);
        // position indexes the adapter, so the extra is the event in the tapped row. It must be
        // Serializable because EventDetailActivity reads it with getSerializableExtra.
        intent.putExtra("event", eventAdapter.getEvent(position));
        // 4003 ties this request to the matching case in onActivityResult.
        startActivityForResult(intent, 4003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 4003:
                // Back from the detail screen gives no data.
                if (data != null && data.getBooleanExtra("delete", false)) {
                    // The "delete" and "event_id" extras are the ones EventDetailActivity sets
                    // before finishing. -1 is used when the id is absent.
                    int eventId = data.getIntExtra("event_id", -1);
                    eventAdapter.removeEvent(eventId);
                }
                break;
        }
    }
}
