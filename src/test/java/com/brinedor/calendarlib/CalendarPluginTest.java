/*
 * Drives the calendar plug-in page in Robolectric. Before each test, setUp calls
 * CalendarTestKit.noon and builds a fresh events provider, and tearDown calls restoreZone
 * afterwards. showPage puts the plug-in view into a host activity, idles the main looper and
 * resumes the page. The tests then tap and drag through the drag helper and read the texts shown
 * on the event cards. Events are added to the provider before showPage, so the page finds them
 * when it resumes.
 */
package com.brinedor.calendarlib;

import static com.brinedor.calendarlib.CalendarTestKit.MINUTE;
import static com.brinedor.calendarlib.CalendarTestKit.add;
import static com.brinedor.calendarlib.CalendarTestKit.day;
import static com.brinedor.calendarlib.CalendarTestKit.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.calendarlib.calendar.views.MonthView;
import com.brinedor.calendarlib.calendar.views.WeekView;
import com.welvolio.lockerboxlib.plugin.PluginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import calendarprovider.CalendarEventsProvider;

@RunWith(RobolectricTestRunner.class)
public class CalendarPluginTest {
    private CalendarEventsProvider provider;
    private PluginView page;
    /**
     * Set only by showPage, so it must not be used before that call.
     */
    private MonthView monthView;

    @Before
    public void setUp() {
        CalendarTestKit.noon();
        provider = CalendarTestKit.provider();
    }

    @After
    public void tearDown() {
        CalendarTestKit.restoreZone();
    }

    /** The plug-in's page on a screen, resumed as the lock screen does when it shows it. */
    private void showPage() {
        // setup() takes the host through create, start and resume before the page is attached.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        page = (PluginView) new CalendarPlugin(host).getView(host);
        host.setContentView(page);
        // Runs the main-thread work that is still queued, so the layout has sizes before onResume
        // and before any cell bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Called by hand, as the lock screen does when it shows the page.
        page.onResume();
        monthView = page.findViewById(R.id.month_calendar);
    }

    private void tapDay(int dayOfMonth) {
        Rect cell = monthView.getDateRegion(day(dayOfMonth, 12)).getBounds();
        // A drag that starts and ends at the same point, the cell's centre, acts as a tap.
        drag(page, monthView, cell.centerX(), cell.centerY(), cell.centerX(), cell.centerY());
    }

    private String text(View card, int id) {
        TextView view = card.findViewById(id);
        // "-" stands for a hidden text view, so each assertion can check shown and hidden fields
        // in one string.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    @Test
    public void pageListsTheDaysEventsAndTurnsMonths() {
        Calendar today = Calendar.getInstance();
        // The extra 30 seconds keeps the gap above 90 minutes while the test runs, matching the
        // card text asserted below.
        long soon = today.getTimeInMillis() + 90 * MINUTE + 30000;
        add(provider, "Standup", soon, soon + 30 * MINUTE, 0, "Room 4", "");
        // Flag 1 marks an all-day event spanning 24 hours from the start of today.
        add(provider, "Holiday", day(today.get(Calendar.DAY_OF_MONTH), 0).getTimeInMillis(),
                day(today.get(Calendar.DAY_OF_MONTH), 0).getTimeInMillis() + 24 * 60 * MINUTE, 1, null, "Day off");
        // A date other than today: the 1st, or the 2nd when today is the 1st.
        int other = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        add(provider, "Dentist", day(other, 9).getTimeInMillis(), day(other, 10).getTimeInMillis(), 0, "Clinic", "Checkup");
        add(provider, "X-ray", day(other, 9).getTimeInMillis(), day(other, 10).getTimeInMillis(), 0, null, null);
        showPage();

        TextView title = page.findViewById(R.id.calendar_title_text);
        String month = today.get(Calendar.YEAR) + "." + (today.get(Calendar.MONTH) + 1);
        assertEquals(month, title.getText().toString());
        LinearLayout cards = page.findViewById(R.id.content_layout);
        // Today gives two cards: the all-day event first, then the timed one.
        assertEquals(2, cards.getChildCount());
        View first = cards.getChildAt(0), second = cards.getChildAt(1);
        // The all-day card shows "All day" and no warning; its null location is hidden.
        assertEquals("All day|-|Holiday|-|Day off", text(first, R.id.abs_start_allday_text) + "|"
                + text(first, R.id.abs_start_warning_text) + "|" + text(first, R.id.abs_title_text) + "|"
                + text(first, R.id.abs_location_text) + "|" + text(first, R.id.abs_description_text));
        // The timed card shows the countdown, and its empty description is hidden.
        assertEquals("Starts in 1 h 30 minutes|Standup|Room 4|-", text(second, R.id.abs_start_warning_text) + "|"
                + text(second, R.id.abs_title_text) + "|" + text(second, R.id.abs_location_text) + "|"
                + text(second, R.id.abs_description_text));

        // Picking the other day replaces the cards with that day's events.
        tapDay(other);
        // Events at the same time keep the order they were added in.
        assertEquals(2, cards.getChildCount());
        // The time field shows the start and end times on two lines.
        assertEquals("09:00\n10:00|Dentist", text(cards.getChildAt(0), R.id.abs_start_allday_text) + "|"
                + text(cards.getChildAt(0), R.id.abs_title_text));
        assertEquals("X-ray", text(cards.getChildAt(1), R.id.abs_title_text));

        int width = monthView.getWidth();
        // A leftward swipe from 80% to 10% of the width turns to the next month.
        drag(page, monthView, width * 0.8f, 20, width * 0.1f, 20);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR) + "." + (next.get(Calendar.MONTH) + 1), title.getText().toString());

        // The today button brings back both the current month and today's two cards.
        page.findViewById(R.id.calendar_today_img).performClick();
        assertEquals(month, title.getText().toString());
        assertEquals(2, cards.getChildCount());
    }

    @Test
    public void dragUpCollapsesToThePickedWeekAndDragDownExpands() {
        showPage();
        View main = page.findViewById(R.id.main_layout);
        WeekView weekView = page.findViewById(R.id.week_calendar);
        ScrollLayout layout = (ScrollLayout) main.getParent();
        // Row height is taken as a seventh of the width, that is, square day cells.
        int row = monthView.getWidth() / 7, height = monthView.getHeight();

        // Drags from near the bottom of the month to far above the top.
        drag(page, monthView, 100, height - 10, 100, -height);
        // The main layout moves up by all but one row, leaving a single week showing.
        assertEquals(-(height - row), main.getTop());
        assertEquals(View.VISIBLE, weekView.getVisibility());
        // The week strip shows today's week in its top row.
        assertEquals(0, weekView.getDateRegion(Calendar.getInstance()).getBounds().top);

        // A downward drag of about two rows on the scroll layout starts the expansion.
        drag(page, layout, 100, row + 10, 100, 3 * row);
        // Ten 100 ms steps advance the clock by a second, and each computeScroll applies the next
        // step of the settling scroll.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
        assertEquals(0, main.getTop());
        assertEquals(View.INVISIBLE, weekView.getVisibility());
    }
}
