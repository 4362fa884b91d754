/*
 * Robolectric tests of the app-lock feature, driving the real screens and service end to end. Each
 * test installs launcher apps, seeds the password and the locked list through PreferencesUtils,
 * starts screens by hand, clicks through them, and then checks three things: stored preferences,
 * the activities, services and broadcasts the application recorded, and the views in the shadow
 * WindowManager. The locked list is stored as package names each wrapped in ';' and is compared as
 * a whole string. PINs are entered by tapping pad keys. The cover over a locked app is found as an
 * AppLockView among the window views. App switches are faked as usage-stats foreground events
 * followed by enough idle time for the service to look at them.
 */
package com.brinedor.lock.screen.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brinedor.lock.screen.applock.ApplockTestKit.click;
import static com.brinedor.lock.screen.applock.ApplockTestKit.idle;
import static com.brinedor.lock.screen.applock.ApplockTestKit.install;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.activitys.ActivityPasswordSetting;
import com.brinedor.lock.screen.activitys.QuickStartSelectAppActivity;
import com.brinedor.lock.screen.applock.adapter.InstallAppAdapter;
import com.brinedor.lock.screen.applock.service.AppLockService;
import com.brinedor.lock.screen.applock.views.ApplockThirdDialog;
import com.brinedor.lock.screen.locker.model.AppInfo;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.notice.activity.SelectAppActivity;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** App lock: the tab, the three setup steps, the editor, the lock over a locked app, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ApplockLockTest {

    /**
     * WHATSAPP and MESSENGER are the packages step two lists as recommended; NOTES is an ordinary
     * app it leaves out when a recommended one is installed.
     */
    private static final String WHATSAPP = "com.whatsapp";
    private static final String MESSENGER = "com.facebook.orca";
    private static final String NOTES = "com.example.notes";

    /**
     * The shared Robolectric application, whose shadow records every started activity, started
     * service and sent broadcast that the checks below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The app lists load in AsyncTasks: run them at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Stores a PIN password and the locked list as given, e.g. ";" + WHATSAPP + ";". An empty
     * lockedList means a password with nothing locked.
     */
    private void setPin(String pin, String lockedList) {
        PreferencesUtils.putString(app, "applock_password_type", "PWD_TYPE_PIN");
        PreferencesUtils.putString(app, "applock_pin_pwd", pin);
        PreferencesUtils.putString(app, Constants.APPLOCK_LOCKED_APP_LIST, lockedList);
    }

    /** Taps the digits on the PIN pad inside a PIN view. */
    private static void typePin(View pinView, String digits) {
        // The pad is the first child of unlock_pin_view; its keys sit with '1' at index 0 through
        // '9' at index 8, and '0' at index 9.
        ViewGroup pad = (ViewGroup) ((ViewGroup) pinView.findViewById(R.id.unlock_pin_view)).getChildAt(0);
        for (char c : digits.toCharArray()) {
            // Maps a digit to its key index: '4' gives '4' - '1' = 3, and '0' is special-cased to
            // 9.
            pad.getChildAt(c == '0' ? 9 : c - '1').performClick();
        }
        // Runs whatever the last tap posted, such as the PIN check, before the caller asserts.
        idle(100);
    }

    /** The next activity the app started of the given class, skipping system screens; null if none. */
    private Intent started(Class<?> cls) {
        // Drains the application's started-activity queue up to the first match. Intents passed
        // over, such as system screens, are consumed and later calls cannot see them. Returns null
        // once the queue is empty.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Implicit intents, like the home-screen one, have no component and are skipped rather
            // than matched.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Same draining rule as started(), but over the service queue. It assumes every started
     * service intent names a component.
     */
    private boolean startedService(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    /**
     * setup() takes the activity through create, start and resume to visible. The idle then lets
     * posted work, such as list loading, finish.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Looks through the views held by the shadow WindowManager; a non-null result means the lock
     * cover is on screen.
     */
    private View appLockView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof AppLockView) return v;
        }
        return null;
    }

    /**
     * Usage events added to this shadow are the only means the tests use to change which app is in
     * front.
     */
    private ShadowUsageStatsManager usage() {
        return shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
    }

    private void bringToFront(String pkg) {
        // The event is stamped now and followed by 600 ms of idle time. The tests rely on the
        // service checking the front app at least once inside that wait.
        usage().addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(600);
    }

    /**
     * Reads the label from the adapter's AppInfo item, not from a rendered row, so no layout pass
     * is needed.
     */
    private static String label(ListView list, int row) {
        return ((AppInfo) list.getAdapter().getItem(row)).getLabel();
    }

    @Test
    public void tabLeadsThroughTheThreeStepsToTheGridOfLockedApps() {
        install(app, WHATSAPP, "WhatsApp");
        install(app, MESSENGER, "Messenger");
        install(app, NOTES, "Notes");
        // ActivityMain stays alive for the whole test, so its tab can be checked after the three
        // steps have updated it.
        ActivityMain main = start(ActivityMain.class);
        click(main.findViewById(R.id.applock_item));
        idle(100);
        // With no password stored yet, the tab shows the set-password prompt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.notify_set_password).getVisibility());
        click(main.findViewById(R.id.applock_setpassword_tv));
        // The click only records an intent; each step is then started by hand with start() so that
        // it can be driven directly.
        assertNotNull(started(ActivityAppLockFirstStep.class));

        // Step 1: no password yet, the pattern setting shows; the link switches to PIN, entered twice.
        ActivityAppLockFirstStep first = start(ActivityAppLockFirstStep.class);
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_pattern_setting).getVisibility());
        click(first.findViewById(R.id.password_type_change));
        View pinSetting = first.findViewById(R.id.view_pin_setting);
        assertEquals(View.VISIBLE, pinSetting.getVisibility());
        // The same PIN entered twice confirms it; only after the second entry are the type and the
        // PIN stored and the step finished.
        typePin(pinSetting, "1234");
        typePin(pinSetting, "1234");
        assertEquals("PWD_TYPE_PIN", PreferencesUtils.getString("applock_password_type", "", app));
        assertEquals("1234", PreferencesUtils.getString("applock_pin_pwd", "", app));
        assertTrue(first.isFinishing());
        assertNotNull(started(ActivityAppLockSecondStep.class));

        // Step 2: the installed recommended apps, all checked; the button counts them.
        ActivityAppLockSecondStep second = start(ActivityAppLockSecondStep.class);
        ListView list = (ListView) second.findViewById(R.id.lv_select);
        // Two rows: NOTES is installed but not recommended, so step two leaves it out, and
        // MESSENGER sorts before WHATSAPP.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Messenger", label(list, 0));
        // The button text carries the count of checked apps, here 2, with the spacing exactly as
        // asserted.
        assertEquals("Next ( 2 ) ", ((Button) second.findViewById(R.id.btn_down)).getText().toString());
        click(second.findViewById(R.id.btn_down));
        // Saved in list order, with a leading ';' and each package followed by ';'.
        assertEquals(";" + MESSENGER + ";" + WHATSAPP + ";", PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", app));
        assertNotNull(started(ActivityAppLockThirdStep.class));

        // Step 3: this phone has no usage-access screen, so activate works at once.
        ActivityAppLockThirdStep third = start(ActivityAppLockThirdStep.class);
        click(third.findViewById(R.id.btn_go_covermain));
        idle(100);
        assertTrue(third.isFinishing());
        // Activating starts AppLockService; startedService() consumes the service queue while it
        // searches.
        assertTrue(startedService(AppLockService.class));
        // The running tab now shows the grid with the two locked apps and the reset-password link.
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_selected_apps).getVisibility());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.selected_lock_app_listview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.reset_password).getVisibility());
    }

    @Test
    public void editGoesThroughTheFirstStepAndTheEditorTellsTabAndService() {
        install(app, WHATSAPP, "WhatsApp");
        install(app, NOTES, "Notes");
        install(app, MESSENGER, "Messenger");
        // A stored PIN with one locked app makes the edit link go through verification in step one
        // instead of setup.
        setPin("1234", ";" + WHATSAPP + ";");
        ActivityMain main = start(ActivityMain.class);
        click(main.findViewById(R.id.applock_item));
        idle(100);
        click(main.findViewById(R.id.edit_app_ll));
        assertNotNull(started(ActivityAppLockFirstStep.class));

        // A stored password is verified first: a wrong PIN keeps step 1, the right one opens the editor.
        ActivityAppLockFirstStep first = start(ActivityAppLockFirstStep.class);
        // The toolbar title marks verification of the old password, not the setting of a new one.
        assertEquals(first.getString(R.string.guide_old_unlock), ((Toolbar) first.findViewById(R.id.toolbar)).getTitle());
        View lockPin = first.findViewById(R.id.view_lock_pin);
        assertEquals(View.VISIBLE, lockPin.getVisibility());
        typePin(lockPin, "9999");
        // A wrong PIN leaves the step open.
        assertFalse(first.isFinishing());
        typePin(lockPin, "1234");
        assertTrue(first.isFinishing());
        assertNotNull(started(ActivityApplockSelectApp.class));

        // The editor: locked apps first, then by initial; a tap locks Notes and saves the list.
        ActivityApplockSelectApp editor = start(ActivityApplockSelectApp.class);
        ListView list = (ListView) editor.findViewById(R.id.lv_locked);
        // The locked WHATSAPP row comes first; the rest follow by initial, so M comes before N.
        assertEquals("WhatsApp", label(list, 0));
        assertEquals("Messenger", label(list, 1));
        assertEquals("Notes", label(list, 2));
        // getView builds a fresh row bound to position 2 (NOTES); clicking its root toggles that
        // app's lock.
        click(list.getAdapter().getView(2, null, list).findViewById(R.id.rel_root));
        idle(100);
        // NOTES is appended after WHATSAPP, and the leading ';' is kept.
        assertEquals(";" + WHATSAPP + ";" + NOTES + ";", PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", app));
        // The change reaches the still-running tab without a restart: its grid now holds two apps.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.selected_lock_app_listview)).getAdapter().getItemCount());
        boolean told = false;
        // getBroadcastIntents keeps every broadcast sent, so the loop only asks whether
        // APPLOCK_SELECT_LOCKAPP_DONE went out at least once.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            told |= Constants.APPLOCK_SELECT_LOCKAPP_DONE.equals(broadcast.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void stepOneInChangeModeVerifiesThenSetsANewPasswordAndCancelCloses() {
        setPin("1234", ";" + WHATSAPP + ";");
        // With this flag, step one verifies the old PIN and then stays open to take a new password
        // instead of moving on.
        PreferencesUtils.putBoolean(Constants.APPLOCK_CHANGE_PASSWORD, true, app);
        // Built through a controller so the activity can later be paused and resumed in place.
        ActivityController<ActivityAppLockFirstStep> step = Robolectric.buildActivity(ActivityAppLockFirstStep.class).setup();
        ActivityAppLockFirstStep first = step.get();
        typePin(first.findViewById(R.id.view_lock_pin), "1234");
        assertFalse(first.isFinishing());
        assertEquals(first.getString(R.string.guide_new_unlock), ((Toolbar) first.findViewById(R.id.toolbar)).getTitle());
        // Paused and resumed before the new one is chosen, the toggle still shows a setting view.
        step.pause().resume();
        // The link switches from the pattern setting to the PIN setting, as it does in first-time
        // setup.
        click(first.findViewById(R.id.password_type_change));
        View pinSetting = first.findViewById(R.id.view_pin_setting);
        assertEquals(View.VISIBLE, pinSetting.getVisibility());
        typePin(pinSetting, "5678");
        typePin(pinSetting, "5678");
        // The confirmed pair overwrites the stored PIN, so 1234 becomes 5678.
        assertEquals("5678", PreferencesUtils.getString("applock_pin_pwd", "", app));
        assertTrue(first.isFinishing());

        // A second step one opens on the verification view, and its cancel button closes the
        // screen.
        ActivityAppLockFirstStep again = start(ActivityAppLockFirstStep.class);
        click(again.findViewById(R.id.view_lock_pin).findViewById(R.id.tv_cancel));
        assertTrue(again.isFinishing());
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightPinAndCancelGoesHome() {
        install(app, WHATSAPP, "WhatsApp");
        install(app, NOTES, "Notes");
        setPin("1234", ";" + WHATSAPP + ";");
        // Once set up, the service covers any listed app it sees come to the front.
        AppLockService service = Robolectric.setupService(AppLockService.class);

        bringToFront(NOTES);
        // NOTES is not in the locked list, so no cover is added.
        assertNull(appLockView());
        bringToFront(WHATSAPP);
        View lock = appLockView();
        assertNotNull(lock);
        View pin = lock.findViewById(R.id.view_lock_pin);
        assertEquals(View.VISIBLE, pin.getVisibility());
        // The cover opens on its PIN view, showing the title exactly as asserted.
        assertEquals("Enter your password", ((TextView) pin.findViewById(R.id.tv_unlock_pin_title)).getText().toString());
        typePin(pin, "4321");
        // A wrong PIN keeps the cover in the window manager; the right PIN below removes it.
        assertNotNull(appLockView());
        typePin(pin, "1234");
        assertNull(appLockView());

        // Unlocked until another app comes to the front.
        idle(2000);
        // Two seconds of checks with the same app still in front do not bring the cover back.
        assertNull(appLockView());
        bringToFront(NOTES);
        // Switching to another app and back is what locks the app again.
        bringToFront(WHATSAPP);
        lock = appLockView();
        assertNotNull(lock);

        // Cancel goes to the home screen and removes the lock.
        click(lock.findViewById(R.id.view_lock_pin).findViewById(R.id.tv_cancel));
        idle(100);
        assertNull(appLockView());
        // Cancel starts an intent carrying the home category, and the cover is removed.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The home screen, then the app again within one poll: locked again.
        usage().addEvent("com.android.launcher3", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // No idle separates the launcher event from this one, so the service sees both within a
        // single check and still locks.
        bringToFront(WHATSAPP);
        assertNotNull(appLockView());

        // The editor's broadcast reloads the list.
        PreferencesUtils.putString(app, Constants.APPLOCK_LOCKED_APP_LIST, ";" + NOTES + ";");
        app.sendBroadcast(new Intent(Constants.APPLOCK_SELECT_LOCKAPP_DONE));
        bringToFront(NOTES);
        // After the reload NOTES, which was unlocked at the start of the test, is now covered.
        assertNotNull(appLockView());
        // Destroying the service takes down the cover that is showing.
        service.onDestroy();
        assertNull(appLockView());
    }

    @Test
    public void nothingLocksWithoutAPasswordOrForAPackageThatOnlyStartsAlike() {
        // The stored list holds a package that only begins with WHATSAPP.
        setPin("1234", ";" + WHATSAPP + ".w4b;");
        // An empty type counts as no password, so nothing may be covered even for a listed app.
        PreferencesUtils.putString(app, "applock_password_type", "");
        AppLockService service = Robolectric.setupService(AppLockService.class);
        // The list is changed after the service has started and is reloaded through the broadcast,
        // so NOTES is listed when it comes to the front.
        PreferencesUtils.putString(app, Constants.APPLOCK_LOCKED_APP_LIST, ";" + NOTES + ";");
        app.sendBroadcast(new Intent(Constants.APPLOCK_SELECT_LOCKAPP_DONE));
        bringToFront(NOTES);
        assertNull(appLockView());

        // With a PIN type again, the list holds only the longer package.
        PreferencesUtils.putString(app, "applock_password_type", "PWD_TYPE_PIN");
        PreferencesUtils.putString(app, Constants.APPLOCK_LOCKED_APP_LIST, ";" + WHATSAPP + ".w4b;");
        app.sendBroadcast(new Intent(Constants.APPLOCK_SELECT_LOCKAPP_DONE));
        bringToFront(WHATSAPP);
        // WHATSAPP stays uncovered because matching is on whole ';'-delimited entries, not on a
        // prefix.
        assertNull(appLockView());
        service.onDestroy();
    }

    @Test
    public void stepThreeAsksForUsageAccessWhileThePhoneHasItOff() {
        // Registering an activity for ACTION_USAGE_ACCESS_SETTINGS makes the phone look as if it
        // has that screen. With no usage stats recorded for this app, access counts as off.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        ActivityAppLockThirdStep third = start(ActivityAppLockThirdStep.class);
        // Step three shows ApplockThirdDialog as soon as it starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApplockThirdDialog);
        click(third.findViewById(R.id.btn_go_covermain));
        // Activate does nothing while access is off.
        assertFalse(third.isFinishing());

        click(dialog.findViewById(R.id.dialog_positive));
        // The positive button opens the usage-access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        idle(600);
        // After 600 ms a second activity is started with the extra operationType set to
        // openUsageAccess, and the dialog has closed.
        assertEquals("openUsageAccess", shadowOf(app).getNextStartedActivity().getStringExtra("operationType"));
        assertFalse(dialog.isShowing());

        // The user gives access; back on step 3, activate works.
        usage().addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(app.getPackageName()).setFirstTimeStamp(1).setLastTimeStamp(2).build());
        // Any usage-stats entry for the app's own package counts as access given, so activate now
        // finishes the step.
        click(third.findViewById(R.id.btn_go_covermain));
        assertTrue(third.isFinishing());
    }

    @Test
    public void stepTwoSortsAllLauncherAppsByInitialWhenNoneIsRecommended() {
        // Labels covering each sort-key case: a Chinese label, a lower-case label, one starting
        // with a digit, one starting with a symbol, and an upper-case one. None is recommended, so
        // all of them are listed.
        install(app, "com.example.zfb", "支付宝");
        install(app, NOTES, "notes");
        install(app, "com.example.game", "2048");
        install(app, "com.example.alpha", "Alpha");
        install(app, "com.example.home", "@home");
        ActivityAppLockSecondStep second = start(ActivityAppLockSecondStep.class);
        ListView list = (ListView) second.findViewById(R.id.lv_select);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            order.append(((AppInfo) list.getAdapter().getItem(i)).sortKey).append(label(list, i)).append(' ');
        }
        // Each entry is sortKey then label. A digit gives '#', the symbol '?', a letter its
        // upper-case initial, and the Chinese label 'Z'. In character order, '#' and '?' come
        // before the letters.
        assertEquals("#2048 ?@home AAlpha Nnotes Z支付宝 ", order.toString());
        click(second.findViewById(R.id.btn_down));
        // With none recommended, Next only shows a toast and leaves step two open.
        assertEquals(second.getString(R.string.toast_defauletselect), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void lockSwitchListKeepsTheLeadingSeparatorThatEveryReaderMatches() {
        install(app, WHATSAPP, "WhatsApp");
        install(app, NOTES, "Notes");
        PreferencesUtils.putString(app, Constants.APPLOCK_LOCKED_APP_LIST, ";" + WHATSAPP + ";");
        // WhatsApp has a second launcher activity, so a second row.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Copies the first launcher entry, taken to be WHATSAPP's, and renames its activity so the
        // package manager returns two launcher activities for one package.
        ResolveInfo status = new ResolveInfo(app.getPackageManager().queryIntentActivities(launcher, 0).get(0));
        status.activityInfo = new ActivityInfo(status.activityInfo);
        status.activityInfo.name = WHATSAPP + ".Status";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, status);
        Activity activity = start(Activity.class);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // InstallAppAdapter is hosted in a plain RecyclerView inside a bare Activity, away from
        // its usual screen.
        recycler.setAdapter(new InstallAppAdapter(activity));
        activity.setContentView(recycler);
        idle(100);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Only the row labelled Notes is clicked, which locks NOTES.
            if ("Notes".equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                click(row);
            }
        }
        assertEquals(";" + WHATSAPP + ";" + NOTES + ";", PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", app));

        // Unlocked in the first WhatsApp row and the Notes row, nothing is locked: redrawn, no row shows a lock.
        click(recycler.getChildAt(0));
        click(recycler.getChildAt(1));
        assertEquals(";", PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", app));
        // After a redraw every row, the second WHATSAPP row included, hides its lock icon because
        // no entry remains.
        recycler.getAdapter().notifyDataSetChanged();
        idle(100);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, recycler.getChildAt(i).findViewById(R.id.lock_switch_icon).getVisibility());
        }
    }

    @Test
    public void appsLockedInTheEditorReplaceThePromptOnTheTab() {
        install(app, WHATSAPP, "WhatsApp");
        ActivityMain main = start(ActivityMain.class);
        click(main.findViewById(R.id.applock_item));
        idle(100);
        // The tab is opened before any password exists, so the prompt shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.notify_set_password).getVisibility());
        // A password is set since, with no app locked; the editor locks one.
        setPin("1234", "");
        ActivityApplockSelectApp editor = start(ActivityApplockSelectApp.class);
        ListView list = (ListView) editor.findViewById(R.id.lv_locked);
        // Row 0 of the editor is WHATSAPP, the only installed app; clicking it locks that app.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.rel_root));
        // The running tab drops the prompt and shows a grid with the one locked app.
        assertEquals(View.GONE, main.findViewById(R.id.notify_set_password).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_selected_apps).getVisibility());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.selected_lock_app_listview)).getAdapter().getItemCount());
    }

    @Test
    public void aStyledAppLabelIsListedAsItsTextInEveryAppList() {
        SpannableString notes = new SpannableString("Notes");
        // A bold span over all five characters makes the label a styled CharSequence, not a plain
        // String.
        notes.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        install(app, NOTES, notes);
        // Step two, the editor and both choosers all list the plain text; the choosers expose
        // their list through the static Constants.appInfos.
        assertEquals("Notes", label((ListView) start(ActivityAppLockSecondStep.class).findViewById(R.id.lv_select), 0));
        assertEquals("Notes", label((ListView) start(ActivityApplockSelectApp.class).findViewById(R.id.lv_locked), 0));
        start(QuickStartSelectAppActivity.class);
        assertEquals("Notes", Constants.appInfos.get(0).getLabel());
        start(SelectAppActivity.class);
        assertEquals("Notes", Constants.appInfos.get(0).getLabel());
        // A recommended app, which step two lists on its own.
        SpannableString whatsApp = new SpannableString("WhatsApp");
        // Once a recommended app is installed, step two lists only that app, so its row 0 is
        // WHATSAPP.
        whatsApp.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, 0);
        install(app, WHATSAPP, whatsApp);
        assertEquals("WhatsApp", label((ListView) start(ActivityAppLockSecondStep.class).findViewById(R.id.lv_select), 0));
    }

    @Test
    public void phoneLockPasswordEventsLeaveTheAppLockAloneAndTheTypeScreensOpen() {
        install(app, WHATSAPP, "WhatsApp");
        setPin("1234", ";" + WHATSAPP + ";");
        AppLockService service = Robolectric.setupService(AppLockService.class);
        bringToFront(WHATSAPP);
        // Events tagged password_for_phone_lock, an unlock and a cancel, must leave the cover over
        // WHATSAPP in place.
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_UNLOCK));
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_CANCEL"));
        assertNotNull(appLockView());
        service.onDestroy();

        // The type chooser rewrites the app-lock type only for app-lock changes.
        ActivityAppLockPasswordChoose chooser = start(ActivityAppLockPasswordChoose.class);
        // The chooser marks the stored PIN type.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.password_digital_showimage).getVisibility());
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_PATTERN_UPDATED"));
        // An update for the phone lock leaves applock_password_type as it was; only the app-lock
        // update below switches it to PWD_TYPE_PATTERN.
        assertEquals("PWD_TYPE_PIN", PreferencesUtils.getString("applock_password_type", "", app));
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", "MSG_PWD_PATTERN_UPDATED"));
        assertEquals("PWD_TYPE_PATTERN", PreferencesUtils.getString("applock_password_type", "", app));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.password_pattern_showimage).getVisibility());
        click(chooser.findViewById(R.id.password_digital));
        Intent setting = started(ActivityPasswordSetting.class);
        // Choosing digital starts ActivityPasswordSetting with the PIN type and the app-lock
        // target passed as extras.
        assertEquals("PWD_TYPE_PIN", setting.getStringExtra("RE_PWD_TYPE"));
        assertEquals("password_for_app_lock", setting.getStringExtra("PWD_FOR_OBJECT"));
        ActivityAppLockPasswordSet set = start(ActivityAppLockPasswordSet.class);
        Toolbar bar = (Toolbar) set.findViewById(R.id.toolbar);
        // The toolbar's navigation button is the ImageButton child; clicking it closes the screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) click(bar.getChildAt(i));
        }
        assertTrue(set.isFinishing());

        // A closed step 1 no longer acts on app-lock password events.
        PreferencesUtils.putString(app, "applock_password_type", "");
        PreferencesUtils.putString(app, Constants.APPLOCK_LOCKED_APP_LIST, "");
        ActivityController<ActivityAppLockFirstStep> step = Robolectric.buildActivity(ActivityAppLockFirstStep.class).setup();
        step.pause().stop().destroy();
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", "MSG_PWD_PIN_UPDATED"));
        assertNull(started(ActivityAppLockSecondStep.class));
    }
}
