/*
 * Drives the app's start-up, main screen, drawer screens and daily push under Robolectric the way
 * a user reaches them, and checks each job by what it leaves behind: started activities and
 * services, shown dialogs and toasts, preferences and scheduled alarms. Each test builds its own
 * activities, after setUp has started the stub server and called StartTestKit.openClicks. Delays
 * in the app are reached through StartTestKit.idle between steps, so a test's waits decide which
 * posted or delayed work has run before it asserts. The main helper gives the tests a main screen
 * with no activation dialog in the way.
 */
package com.brinedor.lock.screen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.brinedor.lock.screen.activitys.StartTestKit.component;
import static com.brinedor.lock.screen.activitys.StartTestKit.idle;
import static com.brinedor.lock.screen.activitys.StartTestKit.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.activitys.fragments.ThemeFragment;
import com.brinedor.lock.screen.activitys.fragments.WallPaperFragment;
import com.brinedor.lock.screen.activitys.views.DialogActivate;
import com.brinedor.lock.screen.activitys.views.DialogActivateSuccess;
import com.brinedor.lock.screen.localpush.PushManager;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.utils.Constants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The jobs of the app's start, main screen, drawer screens and local push, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The application Robolectric builds from the manifest; preferences, started services and
     * system services are all read through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started first, before the application instance is read and before any activity is built.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        StartTestKit.openClicks();
    }

    /**
     * Returns the first intent StartTestKit.started reports, or null when there is none, which the
     * fourth plugin visit relies on.
     */
    private static Intent nextStarted(Activity activity) {
        List<Intent> started = started(activity);
        return started.isEmpty() ? null : started.get(0);
    }

    /**
     * Marks the locker active before building. The activation tests show that this keeps the
     * activation dialog from opening over the main screen. The 500 ms idle lets the first tab's
     * fragment show.
     */
    private ActivityMain main() {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(500);
        return main;
    }

    @Test
    public void applicationInitialisesImagesAndStartsTheLockerService() {
        assertTrue(app instanceof LockerBoxApplication);
        assertSame(app, LockerBoxApplication.getAppContext());
        assertTrue(Fresco.hasBeenInitialized());
        // This is read before any activity is built, so the locker service is the first service
        // the application itself starts.
        assertEquals(LockerService.class.getName(), component(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void splashShowsTheLogoThenOpensTheMainScreenAfterTwoSeconds() throws Exception {
        // setup runs the splash through create, start and resume, so its delayed step is already
        // pending.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(splash.get().findViewById(R.id.img_splash_logo));
        // 1900 ms is just short of two seconds, so nothing may have started yet. The next 200 ms
        // crosses the mark, and the main screen must then be started and the splash finishing.
        idle(1900);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idle(200);
        assertEquals(ActivityMain.class.getName(), component(nextStarted(splash.get())));
        assertTrue(splash.get().isFinishing());
        // The analytics SDK the Application starts keeps a session while the app's screens show.
        for (int i = 0; i < 100 && !FlurryAgent.isSessionActive(); i++) {
            // These are real sleeps, not idle: up to 100 tries of 50 ms, about five seconds,
            // before the assertion below checks the session.
            Thread.sleep(50);
        }
        assertTrue(FlurryAgent.isSessionActive());
    }

    @Test
    public void tabsSwitchFragmentsTitlesAndStyles() {
        ActivityMain main = main();
        // Index 0 holds the theme tab, 1 the app-lock tab and 2 the wallpaper tab, as the tests
        // below use them.
        assertTrue(main.fragments[0] instanceof ThemeFragment);
        assertTrue(main.fragments[0].isVisible());

        main.findViewById(R.id.wallpaper_item).performClick();
        idle(500);
        assertTrue(main.fragments[2] instanceof WallPaperFragment);
        assertTrue(main.fragments[2].isVisible());
        assertTrue(main.fragments[0].isHidden());
        // Switching tabs also sets the toolbar title and swaps the selected and unselected text
        // colours between the tab labels.
        assertEquals(main.getString(R.string.tab_wallpaper), main.mToolbar.getTitle().toString());
        assertEquals(main.getColor(R.color.tab_selected_text), main.wallpaperItemTextView.getCurrentTextColor());
        assertEquals(main.getColor(R.color.tab_unselected_text), main.themeItemTextView.getCurrentTextColor());

        // The app-lock tab offers the reset only once an app-lock password is set.
        main.findViewById(R.id.applock_item).performClick();
        idle(500);
        assertEquals(View.GONE, main.resetPassword.getVisibility());
        // The reset row is only re-evaluated when the app-lock tab is entered again, so the test
        // leaves for the wallpaper tab and comes back after storing a password type.
        PreferencesUtils.putString(app, "applock_password_type", "pin");
        main.findViewById(R.id.wallpaper_item).performClick();
        idle(500);
        main.findViewById(R.id.applock_item).performClick();
        idle(500);
        assertEquals(View.VISIBLE, main.resetPassword.getVisibility());
        // Cleared so that nextStarted sees only what the reset click starts.
        shadowOf(main).clearNextStartedActivities();
        main.resetPassword.performClick();
        assertEquals("com.brinedor.lock.screen.applock.ActivityAppLockFirstStep", component(nextStarted(main)));
        // Besides opening the first app-lock step, the reset raises APPLOCK_CHANGE_PASSWORD in
        // preferences.
        assertTrue(PreferencesUtils.getBoolean(Constants.APPLOCK_CHANGE_PASSWORD, false, app));
    }

    @Test
    public void recreatedMainScreenShowsTheThemeTabOnceAndSwitchesOn() {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        // The controller is kept so the activity can be recreated after a tab change.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle(500);
        controller.get().findViewById(R.id.wallpaper_item).performClick();
        idle(500);
        // recreate destroys and rebuilds the activity while the wallpaper tab is selected. The
        // rebuilt screen must come back on the theme tab.
        ActivityMain main = controller.recreate().get();
        idle(500);
        // Counts theme fragments in the fragment manager, not just fragments[0]. A fragment
        // restored from saved state plus a newly added one would make two, and exactly one is
        // required.
        int themes = 0;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            themes += fragment instanceof ThemeFragment ? 1 : 0;
        }
        assertEquals(1, themes);
        assertTrue(main.fragments[0].isVisible());
        assertTrue(main.fragments[2].isHidden());
        main.findViewById(R.id.applock_item).performClick();
        idle(500);
        // Tabs must still switch after recreation.
        assertTrue(main.fragments[1].isVisible());
    }

    @Test
    public void emptyPluginTabShowsTheGuideOnTheFirstThreeVisits() {
        ActivityMain main = main();
        shadowOf(main).clearNextStartedActivities();
        // Four visits to the empty plugin tab: visits 1 to 3 start the guide with
        // PLUGIN_GUIDE_TYPE 1, and visit 4 starts nothing. Going back to the theme tab in between
        // makes each plugin click a fresh entry.
        for (int visit = 1; visit <= 4; visit++) {
            main.findViewById(R.id.plugin_item).performClick();
            idle(500);
            Intent guide = nextStarted(main);
            if (visit <= 3) {
                assertEquals(ActivityPluginGuide.class.getName(), component(guide));
                assertEquals(1, guide.getIntExtra("PLUGIN_GUIDE_TYPE", 0));
            } else {
                assertNull(guide);
            }
            shadowOf(main).clearNextStartedActivities();
            main.findViewById(R.id.theme_item).performClick();
            idle(500);
        }
    }

    @Test
    public void activationDialogsTurnTheLockerOnAndAreNotShownAgain() {
        // ACTIVE_LOCKER is left unset here, unlike main(), so the activation dialog appears.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(500);
        // Without the overlay permission the main screen asks for it.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted(main).getAction());
        // The activation dialog is read as the latest dialog the shadow recorded.
        Dialog activate = ShadowDialog.getLatestDialog();
        assertTrue(activate instanceof DialogActivate);
        assertTrue(activate.isShowing());
        activate.findViewById(R.id.btn_do_activate_locker).performClick();
        idle(100);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof DialogActivateSuccess);
        assertFalse(activate.isShowing());
        // Clears the service the application started at creation, so the next started service is
        // the one the confirm button causes.
        shadowOf(app).clearStartedServices();
        success.findViewById(R.id.btn_confirm).performClick();
        idle(100);
        assertFalse(success.isShowing());
        assertTrue(PreferencesUtils.getBoolean(Constants.ACTIVE_LOCKER, false, app));
        assertEquals(LockerService.class.getName(), component(shadowOf(app).getNextStartedService()));
        assertEquals(main.getString(R.string.activate_lock_screen_success), ShadowToast.getTextOfLatestToast());

        // With the shadow's dialogs reset, a null latest dialog proves that the second main
        // screen, now with the locker active, opened none.
        ShadowDialog.reset();
        Robolectric.buildActivity(ActivityMain.class).setup();
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedActivationLeavesTheLockerOff() {
        Robolectric.buildActivity(ActivityMain.class).setup();
        idle(500);
        Dialog activate = ShadowDialog.getLatestDialog();
        // Declining closes the dialog without writing ACTIVE_LOCKER.
        activate.findViewById(R.id.btn_not_activate_locker).performClick();
        idle(100);
        assertFalse(activate.isShowing());
        assertFalse(PreferencesUtils.getBoolean(Constants.ACTIVE_LOCKER, false, app));
    }

    @Test
    public void backOnceWarnsAndTheWindowClosesAfterTwoSeconds() {
        ActivityMain main = main();
        // The exit logic is called directly. The first press only warns and does not finish.
        main.handleExitPress();
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms is past the two-second window that follows the first press.
        idle(2100);
        // Past the window the press counts as a first press again: a new warning, no exit.
        ShadowToast.reset();
        main.handleExitPress();
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        // APPLOCK_NEED_UNLOCK stays false because no exit was counted.
        assertFalse(PreferencesUtils.getBoolean(Constants.APPLOCK_NEED_UNLOCK, false, app));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        ActivityMain main = main();
        // items and screens are parallel arrays: the item at index i must start the screen at
        // index i.
        int[] items = {R.id.nav_help, R.id.nav_setting, R.id.nav_about, R.id.nav_feedback};
        Class<?>[] screens = {HelpActivity.class, ActivitySetting.class, ActivityAbout.class, ActivityFeedback.class};
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened again on every pass, because each item must close it.
            main.mDrawerLayout.openDrawer(GravityCompat.START);
            idle(500);
            // performIdentifierAction goes through the navigation view's selection listener, as a
            // tap on the item would.
            main.mNavigationView.getMenu().performIdentifierAction(items[i], 0);
            idle(500);
            assertEquals(screens[i].getName(), component(nextStarted(main)));
            assertFalse(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        }
        main.mNavigationView.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        // The privacy item starts a view intent for a web page rather than an activity of the app.
        Intent privacy = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://www.vendor-site.example/privacy.html", privacy.getDataString());
    }

    @Test
    public void drawerScreensShowHelpVersionAndTakeFeedback() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help screen shows the help_text string as it is.
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // The about screen formats the version string with "1.0" as its argument.
        assertEquals(about.getString(R.string.about_version, "1.0"),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        // Whitespace alone counts as empty: the screen shows feedback_empty and stays open.
        feedback.editTextFeedback.setText("   ");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        idle(100);
        feedback.editTextFeedback.setText("More themes please");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // Non-blank text closes the screen with the thanks toast.
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accessTipShowsThePanelOfEachTypeAndConfirmCloses() {
        // types, panels and confirms are parallel by index. The usage-access entry has no confirm
        // button (0), so that tip is closed by a touch instead.
        String[] types = {"closeSysLockAccess", "openWindowAccess", "bootStartAccess", "developerOptionsAccess",
                "openUsageAccess", "notificationAccess"};
        int[] panels = {R.id.close_sys_lock_layout, R.id.open_window_layout, R.id.boot_start_layout,
                R.id.developer_options_layout, R.id.usage_Access_layout, R.id.notification_layout};
        int[] confirms = {R.id.btn_close_sys_lock_confirm, R.id.btn_open_window_confirm, R.id.btn_boot_start_confirm,
                R.id.btn_developer_options_confirm, 0, R.id.btn_guide_confirm};
        for (int i = 0; i < types.length; i++) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AccessTipActivity.launch(host, types[i]);
            Intent intent = nextStarted(host);
            AccessTipActivity tip = Robolectric.buildActivity(AccessTipActivity.class, intent).setup().get();
            for (int panel : panels) {
                // Every panel is checked for each type: only the matching panel is visible. The
                // type string is passed as the failure message.
                assertEquals(types[i], panel == panels[i] ? View.VISIBLE : View.GONE, tip.findViewById(panel).getVisibility());
            }
            if (types[i].equals("notificationAccess")) {
                // Only the notification tip fills txt_tips, using the app's name in the
                // select_accept_read_notify string.
                assertEquals(tip.getString(R.string.select_accept_read_notify, tip.getString(R.string.app_name)),
                        ((TextView) tip.findViewById(R.id.txt_tips)).getText().toString());
            }
            if (confirms[i] != 0) {
                tip.findViewById(confirms[i]).performClick();
            } else {
                // An ACTION_DOWN at (10, 10) handed to onTouchEvent must close the tip.
                tip.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            }
            assertTrue(types[i], tip.isFinishing());
        }
    }

    @Test
    public void dailyPushRotatesItsTextsAndOpensTheMainScreen() throws Exception {
        // Initialising the push schedules a repeating alarm with a one-day interval.
        PushManager.instance().initRedDotPush(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first trigger is more than 23 hours away, so the push does not fire at once.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 23);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        String first = null;
        // Twelve sends of the alarm's PendingIntent stand in for twelve daily firings.
        for (int push = 1; push <= 12; push++) {
            alarm.operation.send();
            idle(10);
            // Each push replaces the one notification rather than adding another; the size check
            // below holds this on every pass.
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            String text = notification.extras.getString(Notification.EXTRA_TEXT);
            if (push == 1) {
                first = text;
                assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
                // Tapping the notification opens the main screen.
                assertEquals(ActivityMain.class.getName(),
                        component(shadowOf(notification.contentIntent).getSavedIntent()));
            } else if (push == 2) {
                assertFalse(first.equals(text));
            } else if (push == 12) {
                // Eleven texts, then the first again.
                assertEquals(first, text);
            }
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        }
    }
}
