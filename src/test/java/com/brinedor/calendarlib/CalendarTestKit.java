/*
 * Helpers for calendar tests under Robolectric. provider() registers CalendarEventsProvider under
 * the calendar authority, and add() inserts event rows through it. noon() and restoreZone() shift
 * and then reset the default time zone; day() builds a time in the current month; drag() replays a
 * finger gesture. noon() changes a JVM-wide default, so every call must be paired with
 * restoreZone().
 */
package com.brinedor.calendarlib;

import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.calendarlib.calendar.month.CalendarHelper;

import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.TimeZone;

import calendarprovider.CalendarEventsProvider;

/** Test help: the calendar provider stand-in with events in it, a noon clock, and touches. */
final class CalendarTestKit {
    static final long MINUTE = 60 * 1000L;
    /**
     * Captured when the class loads, before any noon() call, so restoreZone() returns to the zone
     * the run began with.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    static CalendarEventsProvider provider() {
        // Emptied first so month data CalendarHelper kept from an earlier test is not served
        // against the new, empty provider.
        CalendarHelper.monthCache.clear();
        return Robolectric.setupContentProvider(CalendarEventsProvider.class, "com.android.calendar");
    }

    static long add(CalendarEventsProvider provider, String title, long start, long end, int allDay,
                    String location, String description) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("dtstart", start);
        values.put("dtend", end);
        values.put("allDay", allDay);
        values.put("eventLocation", location);
        values.put("description", description);
        values.put("organizer", "ann@example.com");
        Uri uri = provider.insert(Uri.parse("content://com.android.calendar/events"), values);
        // The id is the last segment of the inserted row's URI; a non-numeric segment would throw
        // NumberFormatException.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** A time zone where it is now between 12:00 and 13:00, so events an hour or two ahead are today. */
    static void noon() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: at 09:xx UTC the offset is 12 - 9 = 3, giving "GMT+03:00", where it is 12:xx.
        // The offset ranges from -11 (at 23 UTC) to +12 (at 0 UTC), and %+03d always writes a sign
        // and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
    }

    static void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    static Calendar day(int dayOfMonth, int hour) {
        // Fields are set on the current moment in the default zone, so the result falls in this
        // month; a lenient Calendar rolls a day past the month's end into the next month.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** A finger from (x0, y0) to (x1, y1) in target's coordinates, given to root; same points tap. */
    static void drag(View root, View target, float x0, float y0, float x1, float y1) {
        int[] r = new int[2], t = new int[2];
        root.getLocationInWindow(r);
        target.getLocationInWindow(t);
        // Target's offset inside root's window, added to every point so coordinates given in
        // target's frame land right when root dispatches them.
        float dx = t[0] - r[0], dy = t[1] - r[1];
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0 + dx, y0 + dy, 0));
        // Five evenly spaced moves 10 ms apart, then UP at 60 ms. From x 0 to 100 the moves land
        // at 20, 40, 60, 80 and 100.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + dx + (x1 - x0) * i / 5, y0 + dy + (y1 - y0) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x1 + dx, y1 + dy, 0));
    }
}
