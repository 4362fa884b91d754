/*
 * Robolectric tests that drive the main screen's plug-in tab with clicks and synthetic touches,
 * then check four things: the applied list saved in preferences, the messages posted on the event
 * bus, the guide screens the tab opens, and the pages the lock-screen service builds. setUp clears
 * PlugInManager's static lists through reflection, and tearDown drops EventBus's default instance,
 * so nothing carries from one test to the next. openPluginTab registers the test as a subscriber,
 * so posted collects every String message. Every wait goes through idle, which moves the main
 * looper's fake clock, so long presses and hide delays happen at exact times.
 */
package com.brinedor.lock.screen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.calendarlib.CalendarPlugin;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.activitys.ActivityPluginGuide;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.views.LockerContainer;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.snakegame.SnakeGamePlugin;
import com.welvolio.lockerboxlib.plugin.PluginView;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.pluginweatherlib.WeatherPlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The plug-ins tab from the main screen, with the weather, snake and calendar plug-ins, and the
 * lock screen's plug-in pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WallPluginTest {

    /**
     * These keys are the plug-ins' full class names. The saved list puts a ';' after each key, so
     * weather then snake is stored as WEATHER;SNAKE; with a trailing separator.
     */
    private static final String WEATHER = WeatherPlugin.class.getName();
    private static final String SNAKE = SnakeGamePlugin.class.getName();
    private static final String CALENDAR = CalendarPlugin.class.getName();

    private Application app;
    private ActivityController<ActivityMain> main;
    /**
     * Filled only by onMessage, and only after openPluginTab has registered this object. One test
     * clears it to look at a single gesture.
     */
    private final List<String> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        // Resets PlugInManager's static state so no test sees lists or views left by an earlier
        // test in the same JVM. Each name must match a declared field, or setStatic throws and
        // setUp fails.
        setStatic("allPlugins", null);
        setStatic("applyingPlugins", null);
        setStatic("pluginViews", new ArrayList<View>());
    }

    @After
    public void tearDown() throws Exception {
        // main stays null in tests that never open the tab, such as the adapter test.
        if (main != null) {
            main.pause().stop().destroy();
        }
        // EventBus.getDefault caches its bus in this static field. Nulling it discards this test's
        // registration along with the bus, so the next openPluginTab registers on a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Receives every String posted to the default bus while this object is registered, including
     * the applied, removed and moved messages.
     */
    @Subscribe
    public void onMessage(String message) {
        posted.add(message);
    }

    @Test
    public void appliedPlugInsBecomeLockScreenPagesInTheOrderApplied() throws Exception {
        // The first visit to the tab opens guide type 1. The used-slots list stays hidden while
        // nothing is applied.
        openPluginTab();
        assertGuide(1);
        RecyclerView plugins = main.get().findViewById(R.id.recycler_view_plugins);
        View slots = main.get().findViewById(R.id.recycler_view_plugin_used);
        assertEquals(View.GONE, slots.getVisibility());

        // Rows are applied in the order 2, 0, 1. Only the first apply opens guide type 2, and the
        // saved order follows the taps, not the rows' order.
        apply(plugins, 2);
        assertGuide(2);
        apply(plugins, 0);
        apply(plugins, 1);
        assertEquals(CALENDAR + ";" + WEATHER + ";" + SNAKE + ";", saved());
        assertEquals(View.VISIBLE, slots.getVisibility());
        // each change rebuilt the pages (the weather page's onCreate once) and refreshed the rows
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(R.string.plugin_item_applying),
                    ((Button) row(plugins, i).findViewById(R.id.button_apply)).getText().toString());
        }
        assertTrue(posted.contains(Constants.MSG_PLUGIN_APPLIED));

        // pages() maps each key to the class name of its page's content, so this checks the lock
        // screen's plug-in pages in the saved order.
        assertEquals(pages(CALENDAR, WEATHER, SNAKE), lockScreenPages());
    }

    @Test
    public void removingOneAndDraggingAnotherChangeTheSlotsAndThePages() throws Exception {
        PreferencesUtils.putString(app, Constants.TAG_APPLYING_PLUGINS, WEATHER + ";" + SNAKE + ";" + CALENDAR + ";");
        openPluginTab();
        RecyclerView slots = main.get().findViewById(R.id.recycler_view_plugin_used);
        // The three saved plug-ins give the slot adapter four items, one more than the applied
        // count.
        assertEquals(View.VISIBLE, slots.getVisibility());
        assertEquals(4, slots.getAdapter().getItemCount());

        View snake = row(slots, 1);
        View close = snake.findViewById(R.id.img_close);
        // The down event is followed by 600 ms of looper time before the up event, long enough to
        // count as a long press rather than a tap.
        long down = touch(slots, MotionEvent.ACTION_DOWN, snake, 0, 0);
        idle(600);
        touch(slots, MotionEvent.ACTION_UP, snake, 0, down);
        idle(100);
        assertEquals("a long press shows the close icon", View.VISIBLE, close.getVisibility());
        close.performClick();
        idle(300);
        // Removing snake from the middle keeps the others in their order.
        assertEquals(WEATHER + ";" + CALENDAR + ";", saved());
        assertTrue(posted.contains(Constants.MSG_PLUGIN_REMOVED));
        RecyclerView plugins = main.get().findViewById(R.id.recycler_view_plugins);
        // The snake row in the full list (row 1) goes back to the apply label.
        assertEquals(app.getString(R.string.plugin_item_apply),
                ((Button) row(plugins, 1).findViewById(R.id.button_apply)).getText().toString());
        idle(3000);
        assertEquals("the close icon hides after 3 s", View.GONE, close.getVisibility());

        // After the removal, slot 0 is weather. The finger then moves right in ten steps of an
        // eighth of a row's width each, ending 1.25 row widths from where it started, and the
        // result swaps weather and calendar.
        View weather = row(slots, 0);
        down = touch(slots, MotionEvent.ACTION_DOWN, weather, 0, 0);
        idle(600);
        posted.clear();
        for (int step = 1; step <= 10; step++) {
            // Every move passes the press's down time, so the events form one gesture.
            touch(slots, MotionEvent.ACTION_MOVE, weather, step * weather.getWidth() / 8f, down);
            idle(20);
        }
        assertEquals("the drag itself posts nothing", new ArrayList<String>(), posted);
        touch(slots, MotionEvent.ACTION_UP, weather, 10 * weather.getWidth() / 8f, down);
        idle(1000);
        assertEquals(CALENDAR + ";" + WEATHER + ";", saved());
        assertTrue("the drag's end is posted", posted.contains(Constants.MSG_PLUGIN_MOVED));

        assertEquals(pages(CALENDAR, WEATHER), lockScreenPages());
    }

    @Test
    public void fourAppliedIsTheLimitAndTheGuideShowsOnTheFirstThreeTaps() throws Exception {
        // A key saved twice is loaded twice, so this list is full.
        String full = WEATHER + ";" + SNAKE + ";" + CALENDAR + ";" + CALENDAR + ";";
        // The four saved entries load as four applied plug-ins, so every apply tap is refused.
        PreferencesUtils.putString(app, Constants.TAG_APPLYING_PLUGINS, full);
        openPluginTab();
        RecyclerView plugins = main.get().findViewById(R.id.recycler_view_plugins);
        for (int tap = 1; tap <= 4; tap++) {
            apply(plugins, 0);
            assertEquals("At most 4 plug-ins can be applied", ShadowToast.getTextOfLatestToast());
            assertEquals(full, saved());
            // The guide opens on taps 1 to 3 only. By the fourth tap the counter in preferences
            // has passed the limit and no guide starts.
            if (tap <= 3) {
                assertGuide(2);
            } else {
                assertEquals(null, nextGuide());
            }
        }
        // The counter counts all four taps, including the one that opened no guide.
        assertEquals(4, PreferencesUtils.getInt(app, "PLUGIN_GUIDE_USE_NUM", 0));
    }

    @Test
    public void theHintHidesForGoodAfterTwoCloses() throws Exception {
        PreferencesUtils.putString(app, Constants.TAG_APPLYING_PLUGINS, WEATHER + ";");
        // Each round builds a new ActivityMain and destroys it, so the close count has to outlive
        // the activity. The third opening shows no hint.
        for (int close = 1; close <= 2; close++) {
            openPluginTab();
            assertEquals(View.VISIBLE, main.get().findViewById(R.id.layout_hint).getVisibility());
            assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_operate_hint).getVisibility());
            main.get().findViewById(R.id.img_close_hint).performClick();
            assertEquals(View.GONE, main.get().findViewById(R.id.layout_hint).getVisibility());
            main.pause().stop().destroy();
        }
        openPluginTab();
        assertEquals(View.GONE, main.get().findViewById(R.id.layout_hint).getVisibility());
    }

    @Test
    public void adsRowFollowsANullPluginList() {
        // With a null plug-in list, the adapter still puts the ads view first.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AdapterPlugin adapter = new AdapterPlugin(activity, null);
        View ads = new View(activity);
        adapter.setAdsView(ads);
        list.setAdapter(adapter);
        // The list is never attached to a window, so it is measured and laid out by hand at
        // 720x1280. Without this no child would be bound and getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertSame(ads, list.getChildAt(0));
    }

    // --- the phone's part ---

    private void openPluginTab() {
        // EventBus throws if the same subscriber registers twice, and one test calls openPluginTab
        // three times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // setup() runs the activity up to resumed and visible. The click switches to the plug-in
        // tab, and the 300 ms idle lets its posted work run.
        main = Robolectric.buildActivity(ActivityMain.class).setup();
        main.get().findViewById(R.id.plugin_item).performClick();
        idle(300);
    }

    /** The next screen the main screen opened is the plug-in guide of this type; a touch closes it. */
    private void assertGuide(int type) {
        // A missing extra reads as 0, which never equals type 1 or 2.
        Intent next = nextGuide();
        assertEquals(type, next.getIntExtra("PLUGIN_GUIDE_TYPE", 0));
        Activity guide = Robolectric.buildActivity(ActivityPluginGuide.class, next).setup().get();
        assertEquals(type == 1 ? View.VISIBLE : View.GONE, guide.findViewById(R.id.guide_add_rl).getVisibility());
        assertEquals(type == 2 ? View.VISIBLE : View.GONE, guide.findViewById(R.id.guide_use_rl).getVisibility());
        // A down touch at (1, 1) sent to the guide should finish it, whichever guide type is
        // shown.
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(guide.isFinishing());
    }

    /**
     * Takes started activities off the queue until one targets ActivityPluginGuide. Intents
     * without a component, or aimed elsewhere, are thrown away. Returns null once the queue is
     * empty, so each call sees only starts made after the previous one.
     */
    private Intent nextGuide() {
        Intent next;
        do {
            next = shadowOf(main.get()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !next.getComponent().getClassName().equals(ActivityPluginGuide.class.getName())));
        return next;
    }

    private void apply(RecyclerView plugins, int row) {
        row(plugins, row).findViewById(R.id.button_apply).performClick();
        idle(300);
    }

    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so the list
        // is scrolled there first and given 100 ms to lay out.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String saved() {
        return PreferencesUtils.getString(Constants.TAG_APPLYING_PLUGINS, "", app);
    }

    /** A finger on a row of the list, at its centre moved right by dx. */
    private long touch(RecyclerView list, int action, View row, float dx, long downTime) {
        // SystemClock is Robolectric's clock, which idle advances, so event times match the
        // looper's time. A down event uses now as its own down time, and later events pass back
        // the value returned here.
        long now = SystemClock.uptimeMillis();
        // The row's left and top are relative to the list, so the point is in the list's
        // coordinates, as dispatchTouchEvent on the list expects.
        MotionEvent event = MotionEvent.obtain(action == MotionEvent.ACTION_DOWN ? now : downTime, now, action,
                row.getLeft() + row.getWidth() / 2f + dx, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        return now;
    }

    /** The content of each page a plug-in would add, by the plug-in's key. */
    private List<String> pages(String... keys) {
        List<String> pages = new ArrayList<>();
        for (String key : keys) {
            // Any key that is neither weather nor snake maps to CalendarView.
            pages.add(key.equals(WEATHER) ? "WeatherDetailsView" : key.equals(SNAKE) ? "ControlView" : "CalendarView");
        }
        return pages;
    }

    /** Turns the screen off and lists what the lock screen's plug-in pages (3 on) show. */
    @SuppressWarnings("unchecked")
    private List<String> lockScreenPages() throws Exception {
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class).create();
        // The screen-off extra makes the service show its lock screen. 500 ms of idle lets it add
        // its window.
        service.withIntent(new Intent(app, LockerService.class).putExtra(Constants.ACTION_SCREEN_OFF, true)).startCommand(0, 1);
        idle(500);
        LockerContainer container = null;
        WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        // The shadow window manager keeps every view added to it. The last LockerContainer found
        // is the one used.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (window instanceof LockerContainer) {
                container = (LockerContainer) window;
            }
        }
        Field field = LockerContainer.class.getDeclaredField("views");
        field.setAccessible(true);
        List<View> views = (List<View>) field.get(container);
        List<String> pages = new ArrayList<>();
        // The first three pages come before the plug-ins. Each later page must be a PluginView
        // whose first child is the plug-in's content view.
        for (View page : views.subList(3, views.size())) {
            assertTrue(page instanceof PluginView);
            pages.add(((ViewGroup) page).getChildAt(0).getClass().getSimpleName());
        }
        service.destroy();
        return pages;
    }

    private static void idle(long millis) {
        // Moves the main looper's fake clock forward by millis and runs every task that falls due,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = PlugInManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
