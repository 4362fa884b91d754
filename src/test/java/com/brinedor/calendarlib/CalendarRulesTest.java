/*
 * Checks two calendar rules without any screen. The first builds the month grid through
 * CalendarHelper after adding, deleting and moving events in the provider, then walks all 42 cells
 * to check the dates, the weekend flags and which cells are marked. The second checks that the
 * card view and the adapter word the start countdown the same way for the same gaps.
 */
package com.brinedor.calendarlib;

import static com.brinedor.calendarlib.CalendarTestKit.MINUTE;
import static com.brinedor.calendarlib.CalendarTestKit.add;
import static com.brinedor.calendarlib.CalendarTestKit.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.brinedor.calendarlib.calendar.EventAdapter;
import com.brinedor.calendarlib.calendar.event.DayCell;
import com.brinedor.calendarlib.calendar.event.EventInfo;
import com.brinedor.calendarlib.calendar.month.CalendarHelper;
import com.brinedor.calendarlib.view.ContentItemViewAbs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import calendarprovider.CalendarEventsProvider;

@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    @Test
    public void monthCellsArePaddedMarkTodayAndWeekendsAndHoldEventsOnTheirStartDayOnly() {
        CalendarEventsProvider provider = CalendarTestKit.provider();
        // Trip runs from 10:00 on the 1st to 10:00 on the 2nd, yet the grid should list it only on
        // the 1st.
        add(provider, "Trip", day(1, 10).getTimeInMillis(), day(2, 10).getTimeInMillis(), 0, null, null);
        long gone = add(provider, "Gone", day(3, 10).getTimeInMillis(), day(3, 11).getTimeInMillis(), 0, null, null);
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        // Setting deleted to 1 through the provider should keep Gone out of the grid.
        provider.update(Uri.parse("content://com.android.calendar/events/" + gone), deleted, null, null);
        Calendar nextMonth = day(1, 10);
        nextMonth.add(Calendar.MONTH, 1);
        // An event in the next month must not appear in this month's cells.
        add(provider, "Later", nextMonth.getTimeInMillis(), nextMonth.getTimeInMillis() + MINUTE, 0, null, null);

        Calendar now = Calendar.getInstance();
        DayCell[][] cells = CalendarHelper.getInstance(RuntimeEnvironment.getApplication())
                .getMonthCells(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // The grid starts on Sunday, so lead counts the blank cells before the 1st. Example: a 1st
        // on Wednesday (DAY_OF_WEEK 4) gives lead 3, so cell 3 shows "1".
        int lead = day(1, 0).get(Calendar.DAY_OF_WEEK) - 1, last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        StringBuilder marks = new StringBuilder();
        // Six rows of seven cover every month, with blank cells before and after.
        for (int i = 0; i < 42; i++) {
            DayCell cell = cells[i / 7][i % 7];
            int date = i - lead + 1;
            assertEquals(date >= 1 && date <= last ? String.valueOf(date) : "", cell.dayText);
            // Only dated cells in the first or last column count as weekend.
            assertEquals(!cell.dayText.isEmpty() && (i % 7 == 0 || i % 7 == 6), cell.weekend);
            if (cell.today || cell.hasEvents) {
                // Each marked cell adds its date, "T" if it is today, its event titles and a
                // space.
                marks.append(cell.dayText).append(cell.today ? "T" : "");
                for (EventInfo event : cell.eventList) {
                    marks.append(event.title);
                }
                marks.append(' ');
            }
        }
        int today = now.get(Calendar.DAY_OF_MONTH);
        // When today is the 1st both marks fall in one cell, "1TTrip "; otherwise, for example on
        // the 15th, the string is "1Trip 15T ".
        assertEquals(today == 1 ? "1TTrip " : "1Trip " + today + "T ", marks.toString());
    }

    @Test
    public void startWarningGivesHoursAndMinutesWholeHoursOrMinutesAndNothingWithinFiveMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        ContentItemViewAbs card = new ContentItemViewAbs(context);
        EventAdapter adapter = new EventAdapter(context);
        long now = 1000000L;
        // The cases cover a mixed hours-and-minutes gap, a single minute, whole hours, exactly 60
        // (still in minutes) and a small gap just above the cut-off.
        long[] minutes = {90, 61, 120, 60, 6};
        String[] warnings = {"Starts in 1 h 30 minutes", "Starts in 1 h 1 minute", "Starts in 2 h",
                "Starts in 60 minutes", "Starts in 6 minutes"};
        for (int i = 0; i < minutes.length; i++) {
            assertEquals(warnings[i], card.buildStartWarning(now, now + minutes[i] * MINUTE));
            assertEquals(warnings[i], adapter.getStartWarning(now, now + minutes[i] * MINUTE));
        }
        // At 5 minutes both give null, so no warning is shown.
        assertNull(card.buildStartWarning(now, now + 5 * MINUTE));
        assertNull(adapter.getStartWarning(now, now + 5 * MINUTE));
    }
}
