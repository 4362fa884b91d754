/*
 * Robolectric tests of the lock-screen notification list. A NotificationAccessibilityService with
 * notification access receives notifications handed to it through its shadow. It keeps those from
 * the chosen apps in a static list, which NotificationForAccessibilityView renders newest first.
 * Every test starts with that list empty, three installed apps, the feature switched on, and CHAT
 * and MAIL chosen. The view is checked either in a bare activity or inside the panel LockerService
 * adds to the window manager when the screen goes off. Swipes are raw MotionEvent sequences
 * followed by idle time and a manual computeScroll.
 */
package com.brinedor.lock.screen.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brinedor.lock.screen.applock.ApplockTestKit.click;
import static com.brinedor.lock.screen.applock.ApplockTestKit.idle;
import static com.brinedor.lock.screen.applock.ApplockTestKit.install;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.notice.activity.SelectAppActivity;
import com.brinedor.lock.screen.notice.service.NotificationAccessibilityService;
import com.brinedor.lock.screen.notice.utils.NotificationMonitorUtils;
import com.brinedor.lock.screen.notice.views.NotificationForAccessibilityView;
import com.brinedor.lock.screen.notice.views.NotificationMode;
import com.brinedor.lock.screen.notice.views.SwipeScaleItemListView;
import com.brinedor.lock.screen.quickstart.AppInfo;
import com.brinedor.lock.screen.quickstart.BubbleView;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** Lock-screen notifications: collected from the chosen apps, listed, swiped, cleared. */
@RunWith(RobolectricTestRunner.class)
public class ApplockNoticeTest {

    private static final String CHAT = "com.example.chat";
    private static final String MAIL = "com.example.mail";
    private static final String GAME = "com.example.game";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in setUp after access and the chosen apps are stored; post() feeds
     * notifications to it.
     */
    private NotificationAccessibilityService service;

    @Before
    public void setUp() {
        // The list is static and would otherwise carry rows from one test into the next.
        NotificationAccessibilityService.notifications.clear();
        install(app, CHAT, "Chat");
        install(app, MAIL, "Mail");
        install(app, GAME, "Game");
        // The user has given notification access, switched the list on and chosen two apps.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationAccessibilityService.class).flattenToString());
        PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, true, app);
        // The chosen apps are stored as package names, each followed by ';'.
        PreferencesUtils.putString(app, Constants.TAG_NOTIFICATION_APP, CHAT + ";" + MAIL + ";");
        service = Robolectric.setupService(NotificationAccessibilityService.class);
    }

    /** The bubble that shows this label under the given view. */
    private static BubbleView bubble(View root, String label) {
        // Depth-first search that returns the first BubbleView whose txt_title equals the label,
        // or null if none matches.
        if (root instanceof BubbleView
                && label.equals(((TextView) root.findViewById(R.id.txt_title)).getText().toString())) {
            return (BubbleView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BubbleView found = bubble(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The phone posts a notification and hands it to the listener that has access. */
    private void post(String pkg, int id, String title) {
        // Using the id as the request code gives each notification its own PendingIntent.
        PendingIntent open = PendingIntent.getActivity(app, id, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE);
        // Content text is the title plus " text", so tests can tell the collected title and
        // content apart, e.g. "Ann" and "Ann text".
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(title)
                .setContentText(title + " text")
                .setContentIntent(open)
                .build();
        ShadowNotificationListenerService host = shadowOf(service);
        // addActiveNotification only records the notification in the shadow; the loop then calls
        // onNotificationPosted with the matching StatusBarNotification, as the system would.
        String key = host.addActiveNotification(pkg, id, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications(new String[]{key})) {
            service.onNotificationPosted(sbn);
        }
        // Lets updates posted by the service reach the view before the caller asserts.
        idle(10);
    }

    private NotificationForAccessibilityView lockScreenList() {
        NotificationForAccessibilityView view = new NotificationForAccessibilityView(app);
        // Setting the view as an activity's content attaches it to a window; idle(0) then runs
        // what attaching posted.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        idle(0);
        return view;
    }

    /** The list in the lock screen's top panel, shown when the screen goes off. */
    private NotificationForAccessibilityView lockScreenPanel() {
        // The locker must be switched on, or the screen-off start would show no panel.
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        Robolectric.buildService(LockerService.class, new Intent().putExtra(Constants.ACTION_SCREEN_OFF, true))
                .create().startCommand(0, 1);
        // Gives the service time to add its window before the window views are searched.
        idle(500);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            NotificationForAccessibilityView found = find(window);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Same depth-first walk as bubble(), matching by type instead of label.
     */
    private static NotificationForAccessibilityView find(View root) {
        if (root instanceof NotificationForAccessibilityView) return (NotificationForAccessibilityView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NotificationForAccessibilityView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String rowTitle(ListView list, int row) {
        // Builds a fresh row for the position and reads its notice_title.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.notice_title)).getText().toString();
    }

    @Test
    public void chosenAppsNotificationsAreCollectedAndListedNewestFirstOnTheLockScreen() {
        // The panel exists before anything is posted, so it must pick up notifications as they
        // arrive.
        NotificationForAccessibilityView view = lockScreenPanel();
        post(CHAT, 1, "Ann");
        post(GAME, 2, "Bonus");
        post(MAIL, 3, "Invoice");

        // GAME is not chosen and is dropped, so two of the three are kept.
        assertEquals(2, NotificationAccessibilityService.notifications.size());
        // The static list is in arrival order, CHAT first, with the content text, the intent and a
        // positive time.
        NotificationMode first = NotificationAccessibilityService.notifications.get(0);
        assertEquals(CHAT, first.packageName);
        assertEquals("Ann text", first.content);
        assertTrue(first.pendingIntent != null && first.eventTime > 0);

        ListView list = (ListView) view.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The view lists newest first: MAIL's Invoice above CHAT's Ann.
        assertEquals("Invoice", rowTitle(list, 0));
        assertEquals("Ann", rowTitle(list, 1));
        // Two rows give a height of 140 dp, 70 dp per row.
        assertEquals(PhoneCommonUtils.dip2px(app, 140f), list.getLayoutParams().height);

        view.setBackgroundImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // A background bitmap given to the view ends up in notice_bg.
        assertTrue(((ImageView) view.findViewById(R.id.notice_bg)).getDrawable() != null);
    }

    @Test
    public void swipeLeftRemovesThatRowAndClearAllEmptiesTheList() {
        NotificationForAccessibilityView view = lockScreenList();
        post(CHAT, 1, "Ann");
        post(MAIL, 2, "Invoice");
        post(CHAT, 3, "Bob");
        SwipeScaleItemListView list = (SwipeScaleItemListView) view.findViewById(R.id.listview);
        idle(0);

        // Drag the middle row (Invoice) to the left by more than a fifth of the screen.
        float y = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        // Rows are newest first (Bob, Invoice, Ann), so row 1 is Invoice; touches start 10 px from
        // the right edge at the row's vertical centre.
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // A short 40 px move first, then a move to x = 10 and the release: the drag covers nearly
        // the whole width.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y, 0));
        // Idle lets the release animation run; computeScroll is called by hand to step the
        // scroller, then the last idle lets the removal settle.
        idle(2000);
        list.computeScroll();
        idle(200);

        // Invoice has left both the static list and the adapter, and the height is back to two
        // rows.
        assertEquals(2, NotificationAccessibilityService.notifications.size());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", rowTitle(list, 0));
        assertEquals("Ann", rowTitle(list, 1));
        assertEquals(PhoneCommonUtils.dip2px(app, 140f), list.getLayoutParams().height);

        // A quick fling of Bob by less than a fifth dismisses it too.
        y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
        // Only 30 px in 20 ms: a short distance, but fast.
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 30, y, 0));
        idle(2000);
        list.computeScroll();
        idle(200);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann", rowTitle(list, 0));

        // A drag that the system cancels puts the row back.
        View front = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        // The row's second child is the layer that slides; after the cancel its scrollX must be
        // back at 0.
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, x - 20, y, 0));
        assertEquals(0, front.getScrollX());

        // A sideways move after a long vertical scroll, then a new vertical scroll: the row stays.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten half-pixel moves, 100 ms apart, make a slow 5 px vertical drift before the sideways
        // move.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y + i / 2f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, x - 20, y + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x - 20, y + 5, 0));
        // A new gesture that moves 30 px down but only 5 px sideways reads as vertical, so the row
        // must not slide.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_MOVE, x - 5, y + 30, 0));
        assertEquals(0, front.getScrollX());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x - 5, y + 30, 0));

        // Clear-all empties both the static list and the adapter at once.
        view.findViewById(R.id.clear_all).performClick();
        assertEquals(0, NotificationAccessibilityService.notifications.size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void onlyChosenAppsCountWhileSwitchedOnAndLoadDropsTheRest() {
        // Only CHAT is chosen now.
        PreferencesUtils.putString(app, Constants.TAG_NOTIFICATION_APP, CHAT + ";");
        post("com.example.chat.beta", 1, "Beta");
        post("example.chat", 2, "Short");
        // A package that extends CHAT and one that is only its tail both fail, so matching is on
        // the whole name.
        assertEquals(0, NotificationAccessibilityService.notifications.size());
        post(CHAT, 3, "Ann");
        assertEquals(1, NotificationAccessibilityService.notifications.size());

        // With the feature switched off, a notification from a chosen app is not kept either.
        PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, false, app);
        post(CHAT, 4, "Bob");
        assertEquals(1, NotificationAccessibilityService.notifications.size());

        // The lock screen loads the list: what it no longer shows is dropped.
        PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, true, app);
        // Loading keeps Ann while CHAT is still chosen.
        NotificationMonitorUtils.loadNotifications(app);
        assertEquals(1, NotificationAccessibilityService.notifications.size());
        PreferencesUtils.putString(app, Constants.TAG_NOTIFICATION_APP, MAIL + ";");
        // With only MAIL chosen, loading drops CHAT's notification.
        NotificationMonitorUtils.loadNotifications(app);
        assertEquals(0, NotificationAccessibilityService.notifications.size());
    }

    /**
     * Native graphics mode gives real measured sizes, which the row-height check at the end needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listHeightStepsWithTheCount() {
        NotificationForAccessibilityView view = lockScreenList();
        // Taken off the screen and put back, it still follows the notifications.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view);
        ListView list = (ListView) view.findViewById(R.id.listview);
        // Expected heights for one to five notifications: 70 dp per row up to three rows, then
        // held at 250 dp.
        float[] heights = {70f, 140f, 210f, 250f, 250f};
        for (int i = 0; i < heights.length; i++) {
            // Each post uses a new id, so each adds a row.
            post(CHAT, i, "n" + i);
            assertEquals(PhoneCommonUtils.dip2px(app, heights[i]), list.getLayoutParams().height);
        }
        // a row is as high as a step: no empty band under the rows
        idle(0);
        // A measured row is exactly one 70 dp step tall.
        assertEquals(PhoneCommonUtils.dip2px(app, 70f), list.getChildAt(0).getHeight());
    }

    @Test
    public void accessIsReadFromTheSettingAndAskedInItsScreen() {
        // Access is read from enabled_notification_listeners, which setUp filled with this
        // service's component.
        assertTrue(NotificationMonitorUtils.isEnable(app));
        int before = ShadowNotificationListenerService.getRebindRequestCount();
        NotificationMonitorUtils.initNotificationMonitor(app);
        // With access, initialising asks the system to rebind the listener once.
        assertEquals(before + 1, ShadowNotificationListenerService.getRebindRequestCount());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        assertFalse(NotificationMonitorUtils.isEnable(app));
        NotificationMonitorUtils.initNotificationMonitor(app);
        // With the setting cleared there is no access and no further rebind request.
        assertEquals(before + 1, ShadowNotificationListenerService.getRebindRequestCount());

        NotificationMonitorUtils.openNotificationAccess(app);
        // Asking for access opens the notification listener settings screen by its action.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void chooserChecksTheChosenAppsSavesTogglesAndSlidesTheChosenGrid() {
        PreferencesUtils.putString(app, Constants.TAG_NOTIFICATION_APP, CHAT + ";");
        // Loading the app list ends with a LoadAppPackageComplete broadcast, looked for among all
        // recorded broadcasts.
        SelectAppActivity chooser = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        idle(100);
        boolean loaded = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            loaded |= Constants.LoadAppPackageComplete.equals(broadcast.getAction());
        }
        assertTrue(loaded);
        for (AppInfo info : Constants.appInfos) {
            // Only CHAT is checked; the package name is passed as the assertion message.
            assertEquals(info.getPackageName(), CHAT.equals(info.getPackageName()), info.isChecked());
        }
        TextView count = (TextView) chooser.findViewById(R.id.txt_number2);
        assertEquals("1 apps chosen", count.getText().toString());

        ListView sections = (ListView) chooser.findViewById(R.id.foto_apps_listview);
        BubbleView mail = null;
        // Apps are laid out as a ListView of sections, each holding a GridView; the loops build
        // views until the Mail bubble turns up.
        for (int i = 0; mail == null && i < sections.getAdapter().getCount(); i++) {
            GridView row = (GridView) sections.getAdapter().getView(i, null, sections).findViewById(R.id.foto_apps_gridview);
            for (int j = 0; mail == null && j < row.getAdapter().getCount(); j++) {
                mail = bubble(row.getAdapter().getView(j, null, row), "Mail");
            }
        }
        click(mail.findViewById(R.id.rel_root));
        // Tapping Mail appends MAIL and ';' to the preference and raises the count to 2.
        assertEquals(CHAT + ";" + MAIL + ";", PreferencesUtils.getString(Constants.TAG_NOTIFICATION_APP, "", app));
        assertEquals("2 apps chosen", count.getText().toString());

        // The bar slides the grid of chosen apps in; a tap in it removes one; the other bar slides it out.
        click(chooser.findViewById(R.id.lin_number2));
        // Gives the slide-in animation time to finish.
        idle(500);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.rel_has_select).getVisibility());
        // The chosen grid and the mask behind it are shown, with two apps.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.lock_mask_view).getVisibility());
        GridView grid = (GridView) chooser.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        click(bubble(grid.getAdapter().getView(0, null, grid), "Chat").findViewById(R.id.rel_root));
        // Chat is at position 0; removing it leaves only MAIL stored and one cell.
        assertEquals(MAIL + ";", PreferencesUtils.getString(Constants.TAG_NOTIFICATION_APP, "", app));
        assertEquals(1, grid.getAdapter().getCount());
        click(chooser.findViewById(R.id.lin_number));
        idle(500);
        // lin_number slides the grid out: it is gone, and the bar that opens it shows again.
        assertEquals(View.GONE, chooser.findViewById(R.id.rel_has_select).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.lin_number2).getVisibility());
    }
}
