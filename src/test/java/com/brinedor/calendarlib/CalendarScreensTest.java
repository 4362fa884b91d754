/*
 * Runs the calendar's full screens in Robolectric. Before each test, setUp calls
 * CalendarTestKit.noon, records today and adds a timed event and an all-day event for today, and
 * tearDown calls restoreZone afterwards. The first test taps today in the main activity, opens an
 * event, feeds back results from the detail screen and swipes to the previous month. The second
 * opens the detail activity for the timed event and uses its toolbar to edit it and then to delete
 * it. The result the detail screen sets on delete carries the extras the main screen reads to drop
 * an event.
 */
package com.brinedor.calendarlib;

import static com.brinedor.calendarlib.CalendarTestKit.MINUTE;
import static com.brinedor.calendarlib.CalendarTestKit.add;
import static com.brinedor.calendarlib.CalendarTestKit.day;
import static com.brinedor.calendarlib.CalendarTestKit.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.calendarlib.calendar.event.DayCell;
import com.brinedor.calendarlib.calendar.event.EventInfo;
import com.brinedor.calendarlib.calendar.month.CalendarHelper;
import com.brinedor.calendarlib.calendar.views.MonthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import calendarprovider.CalendarEventsProvider;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    private CalendarEventsProvider provider;
    /**
     * Read after noon() so that both tests and the added events use the same date.
     */
    private Calendar today;

    @Before
    public void setUp() {
        CalendarTestKit.noon();
        today = Calendar.getInstance();
        provider = CalendarTestKit.provider();
        int date = today.get(Calendar.DAY_OF_MONTH);
        // Review runs from 16:00 to 17:00 today with location "Room 2".
        add(provider, "Review", day(date, 16).getTimeInMillis(), day(date, 17).getTimeInMillis(), 0, "Room 2", "");
        add(provider, "Holiday", day(date, 0).getTimeInMillis(), day(date, 0).getTimeInMillis() + 24 * 60 * MINUTE, 1, "", "");
    }

    @After
    public void tearDown() {
        CalendarTestKit.restoreZone();
    }

    @Test
    public void mainScreenListsThePickedDayOpensAnEventAndDropsItWhenDeleted() {
        CalendarMainActivity activity = Robolectric.buildActivity(CalendarMainActivity.class).setup().get();
        // The action bar title is the year and month, with the month not padded.
        assertEquals(today.get(Calendar.YEAR) + "." + (today.get(Calendar.MONTH) + 1), activity.getSupportActionBar().getTitle());
        View decor = activity.getWindow().getDecorView();
        MonthView monthView = activity.findViewById(R.id.month_calendar);
        Rect cell = monthView.getDateRegion(today).getBounds();
        // A zero-length drag on today's cell picks that day.
        drag(decor, monthView, cell.centerX(), cell.centerY(), cell.centerX(), cell.centerY());
        shadowOf(Looper.getMainLooper()).idle();
        // The day's events are in a ListView, the first child of content_layout.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.content_layout)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());

        // Position 0 holds Review, the timed event.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The detail screen is started for a result with request code 4003, and the extra "event"
        // carries the picked event.
        assertEquals(4003, opened.requestCode);
        assertEquals(EventDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        EventInfo event = (EventInfo) opened.intent.getSerializableExtra("event");
        assertEquals("Review", event.title);
        // Back from the detail screen gives no data and leaves the list as it was.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, list.getAdapter().getCount());
        // RESULT_OK with delete true and the event id removes that event from the list.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK,
                new Intent().putExtra("delete", true).putExtra("event_id", event.id));
        assertEquals(1, list.getAdapter().getCount());

        // A rightward swipe from near the left edge turns to the previous month.
        drag(decor, monthView, 20, 20, monthView.getWidth() * 0.7f, 20);
        Calendar previous = (Calendar) today.clone();
        previous.add(Calendar.MONTH, -1);
        assertEquals(previous.get(Calendar.YEAR) + "." + (previous.get(Calendar.MONTH) + 1),
                activity.getSupportActionBar().getTitle());
    }

    @Test
    public void detailShowsTheEventEditsItAndDeletesItFromTheCalendar() {
        EventInfo event = null;
        // Gets Review from the month grid, as the main screen would, so the test has its id and
        // fields.
        for (DayCell[] week : CalendarHelper.getInstance(provider.getContext())
                .getMonthCells(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)) {
            for (DayCell cell : week) {
                for (EventInfo each : cell.eventList) {
                    event = "Review".equals(each.title) ? each : event;
                }
            }
        }
        Intent intent = new Intent(provider.getContext(), EventDetailActivity.class).putExtra("event", event);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // Title, location and organizer fields show the event's values.
        assertEquals("Review|Room 2|ann@example.com", text(detail, R.id.detail_title_text) + "|"
                + text(detail, R.id.detail_location_text) + "|" + text(detail, R.id.detail_organizer_text));
        // The time text begins with the date as year.MM.dd and a space.
        assertTrue(text(detail, R.id.detail_time_text).startsWith(String.format("%d.%02d.%02d ",
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))));
        // An empty description hides the whole description block.
        assertEquals(View.GONE, detail.findViewById(R.id.event_detail_description_layout).getVisibility());

        Toolbar toolbar = detail.findViewById(R.id.event_detail_toolbar);
        // The edit action starts AddEventActivity.
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        assertEquals(AddEventActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Deleting asks for confirmation, and the yes button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_btn).performClick();
        // The row stays in the provider, with deleted set to 1.
        Cursor row = provider.query(Uri.parse("content://com.android.calendar/events/" + event.id), null, null, null, null);
        row.moveToFirst();
        assertEquals(1, row.getInt(row.getColumnIndex("deleted")));
        assertTrue(detail.isFinishing());
        // The result carries the same delete flag and event id that the main screen handles.
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(event.id, result.getIntExtra("event_id", -1));
        assertTrue(result.getBooleanExtra("delete", false));
    }

    /**
     * Reads a TextView's text directly, with no visibility check.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
