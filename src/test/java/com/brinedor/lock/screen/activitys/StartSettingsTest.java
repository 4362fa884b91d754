/*
 * Works the settings screen and the notification settings screen through their switches, rows and
 * time picker, checking preferences, started intents, requested permissions, toasts and dialogs.
 * Notification access is granted by writing this app's listener into the platform's secure
 * settings. The notification screen gates its switches in a chain: brightness needs notifications,
 * and pocket mode needs brightness. The time-range test enters the end time by dispatching motion
 * events to the picker dialog's window, built by find, touch, swipeUp and tap from the views'
 * on-screen positions.
 */
package com.brinedor.lock.screen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.brinedor.lock.screen.activitys.StartTestKit.component;
import static com.brinedor.lock.screen.activitys.StartTestKit.idle;
import static com.brinedor.lock.screen.activitys.StartTestKit.started;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.notice.activity.SelectAppActivity;
import com.brinedor.lock.screen.notice.service.NotificationAccessibilityService;
import com.brinedor.lock.screen.notice.views.CustomStyleDialog;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The settings screens as a user works them: the locker switch and rows, notification settings and their rules. */
@RunWith(RobolectricTestRunner.class)
public class StartSettingsTest {

    /**
     * The application Robolectric builds, used for preferences, secure settings and started
     * services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartTestKit.openClicks();
    }

    /**
     * Writes package/class into enabled_notification_listeners, the secure setting the platform
     * keeps allowed listener services in. Screens that check for access then find this app listed.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationAccessibilityService.class.getName());
    }

    /**
     * A missing key reads as false, so untouched preferences count as off.
     */
    private boolean pref(String key) {
        return PreferencesUtils.getBoolean(key, false, app);
    }

    @Test
    public void lockerSwitchActivatesAndDeactivatesTheLocker() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // With fresh preferences the locker switch starts unchecked.
        assertFalse(setting.switchButtonActiveLocker.isChecked());
        // Cleared so the next started service is the one the switch starts.
        shadowOf(app).clearStartedServices();

        setting.switchButtonActiveLocker.setChecked(true);
        assertTrue(pref(Constants.ACTIVE_LOCKER));
        assertEquals(LockerService.class.getName(), component(shadowOf(app).getNextStartedService()));
        // The permissions, then the overlay setting of this app and its tip.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(setting).getLastRequestedPermission().requestedPermissions));
        // Index 0 is skipped: the overlay settings screen comes second, for this package, and its
        // tip third.
        List<Intent> started = started(setting);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.get(1).getAction());
        assertEquals("package:" + app.getPackageName(), started.get(1).getDataString());
        assertEquals(AccessTipActivity.class.getName(), component(started.get(2)));

        // Unchecking writes ACTIVE_LOCKER back to false.
        setting.switchButtonActiveLocker.setChecked(false);
        assertFalse(pref(Constants.ACTIVE_LOCKER));

        // Opened again with the locker active, the switch shows it.
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        assertTrue(Robolectric.buildActivity(ActivitySetting.class).setup().get().switchButtonActiveLocker.isChecked());
    }

    @Test
    public void settingRowsOpenSystemLockNotificationsAndQuickApps() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Removing the system lock opens the platform's set-password screen, followed by a tip of
        // type closeSysLockAccess.
        setting.findViewById(R.id.layout_setting_remove_system_lock).performClick();
        List<Intent> started = started(setting);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, started.get(0).getAction());
        assertEquals(AccessTipActivity.class.getName(), component(started.get(1)));
        assertEquals("closeSysLockAccess", started.get(1).getStringExtra("operationType"));

        setting.findViewById(R.id.layout_app_notice).performClick();
        assertEquals(ActivityNotificationSetting.class.getName(), component(started(setting).get(0)));

        setting.findViewById(R.id.layout_quick_app_edit).performClick();
        assertEquals(QuickStartSelectAppActivity.class.getName(), component(started(setting).get(0)));
        // The quick-app editor opens with a progress dialog that stays up until the
        // LoadAppPackageComplete broadcast arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertTrue(loading.isShowing());
        // The broadcast is sent here and the idle lets its receiver dismiss the dialog.
        app.sendBroadcast(new Intent(Constants.LoadAppPackageComplete));
        idle(100);
        assertFalse(loading.isShowing());
    }

    @Test
    public void notificationSwitchWaitsForListenerAccess() {
        // The controller is kept so the screen can be paused and resumed after access is granted.
        ActivityController<ActivityNotificationSetting> controller = Robolectric.buildActivity(ActivityNotificationSetting.class).setup();
        ActivityNotificationSetting screen = controller.get();
        screen.findViewById(R.id.notification_layout).performClick();
        // No access yet: the phone's access screen opens and the flag stays off.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started(screen).get(0).getAction());
        assertFalse(pref(Constants.ACTIVE_NOTIFICATION));

        // The screen re-checks access on resume. Only then are the flag stored and the switch
        // checked.
        grantNotificationAccess();
        controller.pause().resume();
        assertTrue(pref(Constants.ACTIVE_NOTIFICATION));
        assertTrue(screen.notificationSwitchView.isChecked());

        idle(100);
        screen.findViewById(R.id.setting_notification_layout).performClick();
        // The app-selection row also shows a progress dialog while the next screen opens.
        assertEquals(SelectAppActivity.class.getName(), component(started(screen).get(0)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void brightnessNeedsNotificationsAndPocketModeNeedsBrightness() {
        ActivityNotificationSetting screen = Robolectric.buildActivity(ActivityNotificationSetting.class).setup().get();
        // Without notifications the brightness switch unchecks itself, writes nothing and toasts
        // open_notification_first.
        screen.autoScreenBrightSwitchView.setChecked(true);
        assertFalse(screen.autoScreenBrightSwitchView.isChecked());
        assertFalse(pref(Constants.AutoScreenBrightState));
        assertEquals(screen.getString(R.string.open_notification_first), ShadowToast.getTextOfLatestToast());
        // Pocket mode is refused with its own tip while brightness is off.
        screen.pocketModeSwitchView.setChecked(true);
        assertFalse(pref(Constants.PocketMode));
        assertEquals(screen.getString(R.string.pocket_mode_tip), ShadowToast.getTextOfLatestToast());

        grantNotificationAccess();
        // The order matters: notifications, then brightness, then pocket mode, each needing the
        // one before.
        screen.notificationSwitchView.setChecked(true);
        screen.autoScreenBrightSwitchView.setChecked(true);
        assertTrue(pref(Constants.AutoScreenBrightState));
        // Turning brightness on shows a CustomStyleDialog hint, which is dismissed so the next
        // switches act alone.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomStyleDialog);
        ShadowDialog.getLatestDialog().dismiss();
        screen.pocketModeSwitchView.setChecked(true);
        assertTrue(pref(Constants.PocketMode));
        screen.privacySwitchView.setChecked(true);
        assertTrue(pref(Constants.PrivacyProtection));
        // Opened again, the screen shows brightness on without the hint.
        Dialog hint = ShadowDialog.getLatestDialog();
        // assertSame proves the reopened screen showed brightness on without adding a new dialog.
        assertTrue(Robolectric.buildActivity(ActivityNotificationSetting.class).setup().get().autoScreenBrightSwitchView.isChecked());
        assertSame(hint, ShadowDialog.getLatestDialog());

        // Notifications off takes brightness and pocket mode with them; privacy stays.
        screen.notificationSwitchView.setChecked(false);
        // Turning notifications off clears brightness and pocket mode in both preferences and
        // switches, but leaves PrivacyProtection set.
        assertFalse(pref(Constants.ACTIVE_NOTIFICATION));
        assertFalse(pref(Constants.AutoScreenBrightState));
        assertFalse(pref(Constants.PocketMode));
        assertFalse(screen.pocketModeSwitchView.isChecked());
        assertTrue(pref(Constants.PrivacyProtection));
    }

    /**
     * The small-screen qualifier sizes the picker dialog so the end picker has to be swiped into
     * view, as the steps below do.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void timeRangeDefaultsToSevenToTenAndStoresThePickedRange() {
        ActivityNotificationSetting screen = Robolectric.buildActivity(ActivityNotificationSetting.class).setup().get();
        // With no stored range the label shows the 07:00 to 22:00 default.
        assertEquals("07:00 - 22:00", screen.txtTime.getText().toString());
        screen.findViewById(R.id.screen_bright_time_layout).performClick();
        idle(100);
        // The range picker is found by its fragment tag in the platform fragment manager.
        TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertNotNull(picker);
        android.app.AlertDialog dialog = (android.app.AlertDialog) picker.getDialog();
        View window = dialog.getWindow().getDecorView();
        // The start picker is set directly to 7:05 through its API; only the end time is entered
        // by touch.
        RadialPickerLayout layout = (RadialPickerLayout) find(window, RadialPickerLayout.class);
        set(layout.getStartPicker(), 7, 5);
        // The end time as the user sets it on this small phone: swipe up to the end picker, tap PM,
        // then the clock's 6 for the hour and again for 30 minutes.
        swipeUp(window);
        TimePicker end = layout.getEndPicker();
        // The AM/PM label is a platform view, so its id is looked up in the android package. It is
        // tapped at its centre (offset 0).
        tap(window, end.findViewById(android.content.res.Resources.getSystem().getIdentifier("pm_label", "id", "android")), 0);
        View clock = find(end, null);
        // The offset is two fifths of the clock's smaller side below the centre, where 6 sits. For
        // a 300 px clock that is 120 px. The first tap picks hour 6, which becomes 18 with PM. The
        // clock then shows minutes, and the same spot is 30, giving 18:30.
        int six = Math.min(clock.getWidth(), clock.getHeight()) * 2 / 5;
        tap(window, clock, six);
        tap(window, clock, six);
        // The positive button stores both ends as HH:mm strings and refreshes the label.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("07:05", PreferencesUtils.getString("AutoScreenBrightTimeStart", "", app));
        assertEquals("18:30", PreferencesUtils.getString("AutoScreenBrightTimeStop", "", app));
        assertEquals("07:05 - 18:30", screen.txtTime.getText().toString());
    }

    /** The first view of the class, or with no class the clock face (a hidden platform class). */
    private static View find(View view, Class<?> type) {
        // With no type given, a view matches by the simple class name RadialTimePickerView. The
        // search goes depth-first, so the first match in child order wins.
        if (type != null ? type.isInstance(view) : view.getClass().getSimpleName().equals("RadialTimePickerView")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in this subtree matches.
        return null;
    }

    private static void touch(View window, int action, float x, float y) {
        // Down time and event time are both now. After dispatching to the window's root view, the
        // 16 ms idle lets the touch take effect before the next event.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(16);
    }

    private static void swipeUp(View window) {
        // The swipe starts at the horizontal centre, 70% down. Ten moves of 5% of the height each
        // end at 20% down, where the UP lands. For a 1000 px window that is 700 to 200 px. The
        // 1000 ms idle lets the scroll settle.
        float x = window.getWidth() / 2f;
        float y = window.getHeight() * 0.7f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(window, MotionEvent.ACTION_MOVE, x, y - i * window.getHeight() * 0.05f);
        }
        touch(window, MotionEvent.ACTION_UP, x, y - window.getHeight() * 0.5f);
        idle(1000);
    }

    /** A tap where the user sees the view, the given pixels below its centre. */
    private static void tap(View window, View view, int belowCentre) {
        int[] at = new int[2];
        // Window coordinates plus half the size give the view's centre. belowCentre shifts only y.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f + belowCentre;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
    }

    private static void set(TimePicker picker, int hour, int minute) {
        // setHour takes the 24-hour value, so 7 means 07.
        picker.setHour(hour);
        picker.setMinute(minute);
    }
}
