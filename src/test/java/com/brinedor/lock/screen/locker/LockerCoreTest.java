/*
 * Drives the lock-screen service end to end under Robolectric. A broadcast such as screen off
 * reaches the service's receiver, which sends start intents; the harness pulls those from the
 * shadow application and feeds them to the service's onStartCommand. It then finds the lock
 * overlay among the shadow window manager's views. Each test builds on lock(), which does that
 * round trip and measures the overlay, and then touches, clicks or posts events and checks pager
 * pages, preferences, started activities and system settings. setUp activates the locker and
 * creates the service; tearDown removes any overlay and destroys the service, so no test inherits
 * a shown window.
 */
package com.brinedor.lock.screen.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.games.base.MessageEventBus;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.activitys.CameraActivity;
import com.brinedor.lock.screen.activitys.QuickStartSelectAppActivity;
import com.brinedor.lock.screen.locker.bottomtool.BottomToolView;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.views.BatteryView;
import com.brinedor.lock.screen.locker.views.LockerContainer;
import com.brinedor.lock.screen.locker.views.ViewLockMain;
import com.brinedor.lock.screen.locker.views.ViewPasswordCustom;
import com.brinedor.lock.screen.locker.views.ViewPasswordNone;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;
import com.brinedor.lock.screen.plugin.PlugInManager;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.plugin.Plugin;
import com.welvolio.lockerboxlib.plugin.PluginView;
import com.brinedor.games.utils.SharedPreferencesUitl;
import com.brinedor.lock.screen.utils.file.FileCache;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The lock screen as the phone drives it: screen broadcasts reach the service's receiver, the
 * service's start intents are handed back to it, and the overlay is touched like a screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockerCoreTest {

    private Application app;
    /**
     * The service under test. A test that destroys it must build a new one here, because tearDown
     * destroys whichever instance this field holds.
     */
    private ServiceController<LockerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the service is created, so any phone-state reading it does from then on
        // is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The locker must be marked active before create. With it off, a screen-off broadcast
        // shows nothing, as the deactivation test checks.
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        service = Robolectric.buildService(LockerService.class).create();
        // Creating the service may queue start intents; dropping them here means deliverStarts
        // later sees only intents caused by the test's own broadcasts.
        drainStartedServices();
    }

    @After
    public void tearDown() {
        // The overlay is removed before the service is destroyed, so the window manager keeps no
        // LockerContainer from this test.
        LockerService.removeLockerView(app);
        service.destroy();
    }

    // ---- harness: the phone's part ----

    private void idle(long millis) {
        // Runs the main-looper tasks due within the given time, moving the looper clock by that
        // much.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private void drainStartedServices() {
        // The loop body is empty because getNextStartedService removes the intent it returns; the
        // loop ends when the queue is empty.
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    /** Hands the service the start intents sent to it (waiting for a background poster), and returns them. */
    private List<Intent> deliverStarts(long waitMillis) throws InterruptedException {
        List<Intent> delivered = new ArrayList<>();
        // The deadline is kept in wall-clock time because a start intent may be sent from a
        // background thread that the looper clock does not drive.
        long end = System.currentTimeMillis() + waitMillis;
        do {
            // Each pass first runs due main-looper work, which may be what sends the next start
            // intent.
            idle(10);
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Only intents for LockerService are delivered and returned; any other
                // started-service intent is taken off the queue and dropped.
                if (LockerService.class.getName().equals(next.getComponent().getClassName())) {
                    // Delivered as onStartCommand with flags 0 and start id 1, as the system would
                    // after a startService call.
                    service.withIntent(next).startCommand(0, 1);
                    delivered.add(next);
                }
            }
            // Stops at the first pass that delivered anything. With waitMillis 2000, a start sent
            // at once returns after one pass, while a test that expects none waits out the whole
            // 2000 ms and gets an empty list.
            if (!delivered.isEmpty()) break;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A final 300 ms of looper time lets the work posted by the delivered starts, such as
        // adding or removing the overlay, finish before callers look at the windows.
        idle(300);
        return delivered;
    }

    /**
     * Returns the first LockerContainer among the views held by the shadow window manager, or null
     * when no lock overlay is attached.
     */
    private LockerContainer shown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockerContainer) return (LockerContainer) view;
        }
        return null;
    }

    private LockerContainer lock() throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The overlay appears only once the start intent sent by the receiver has been handed to
        // the service, so the starts are delivered before looking.
        deliverStarts(2000);
        LockerContainer container = shown();
        assertNotNull("screen off shows the lock screen", container);
        // Measured at exactly 480 by 800 so the children have sizes before tests touch or draw
        // them.
        container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        idle(100);
        return container;
    }

    private static ViewPager pager(LockerContainer container) {
        // The horizontal pager of the overlay. The tests use page 0 for the password page, 1 for
        // the home page, 2 for the next page and 3 for an applied plug-in.
        return (ViewPager) container.findViewById(R.id.container_base_view_pager_h);
    }

    @SuppressWarnings("unchecked")
    private static View page(LockerContainer container, int index) throws Exception {
        // Reads the container's private views list by reflection. Its indexes are used as pager
        // positions, so page 1 is the home page.
        return ((List<View>) field(container, "views")).get(index);
    }

    private void touch(View target, int action, float x, float y, long downTime, long time) {
        // The event has meta state 0 and is recycled after dispatch, because obtained MotionEvents
        // come from a pool.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(View target, float x, float fromY, float toY) {
        // One gesture: a down, five moves each a fifth of the way at 20 ms steps, and an up at 120
        // ms. From y 20 to y 520, for example, the moves land at 120, 220, 320, 420 and 520.
        long down = SystemClock.uptimeMillis();
        touch(target, MotionEvent.ACTION_DOWN, x, fromY, down, down);
        for (int step = 1; step <= 5; step++) {
            touch(target, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 5, down, down + step * 20);
        }
        touch(target, MotionEvent.ACTION_UP, x, toY, down, down + 120);
        // 400 ms of looper time lets the panel animation started by the release settle before
        // margins are read.
        idle(400);
    }

    // ---- jobs ----

    @Test
    public void screenOffLocksAndSwipingToTheNonePageUnlocks() throws Exception {
        LockerContainer container = lock();
        // The service records the locked state in preferences; the unlock below must clear it.
        assertTrue(PreferencesUtils.getBoolean(Constants.TAG_IS_LOCKING, false, app));
        // A phone of SDK 26 or later adds this window type, and lets the screen receiver start the
        // service from the background, only for an app that targets SDK 25 or lower.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) container.getLayoutParams()).type);
        assertTrue("the phone refuses the lock window", app.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.N_MR1);
        ViewPager pager = pager(container);
        // The pager opens on page 1, the home page, with the password page to its left.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(container, 1) instanceof ViewLockMain);

        // With no PWD_TYPE saved, page 0 is the none page. Showing it sends the service a start
        // intent carrying ACTION_UNLOCK, which is waited for up to 3000 ms.
        pager.setCurrentItem(0);
        List<Intent> starts = deliverStarts(3000);
        assertTrue(starts.get(0).getBooleanExtra(Constants.ACTION_UNLOCK, false));
        assertNull("the overlay goes", shown());
        assertFalse(PreferencesUtils.getBoolean(Constants.TAG_IS_LOCKING, true, app));
    }

    @Test
    public void nothingShowsWhileTheLockerIsOffAndTheServiceRestartsItself() throws Exception {
        // While deactivated, a screen-off broadcast brings no overlay even after waiting 500 ms
        // for starts.
        LockerService.deactivateLocker(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        deliverStarts(500);
        assertNull(shown());

        // Destroying the service queues a start intent aimed at LockerService, which the test
        // reads as its restart request.
        service.destroy();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), restart.getComponent().getClassName());
        // A fresh service replaces the destroyed one so that tearDown destroys this instance; the
        // starts from its creation are drained before locking again.
        service = Robolectric.buildService(LockerService.class).create();
        LockerService.activateLocker(app);
        drainStartedServices();
        lock();
    }

    @Test
    public void screenOnResumesTheHomePage() throws Exception {
        LockerContainer container = lock();
        ViewLockMain home = (ViewLockMain) page(container, 1);
        View shimmer = home.findViewById(R.id.unlock_shimmer_layout);
        // Right after locking, the shimmer has no animator; the screen-on broadcast must create
        // one.
        assertNull(field(shimmer, "animator"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        deliverStarts(2000);
        assertNotNull("the shimmer runs again", field(shimmer, "animator"));
        // Two frames of the shine (the host plays the animation out at once).
        ValueAnimator shine = (ValueAnimator) field(shimmer, "animator");
        // Play times of 300 and 900 ms give two frames of the same animator, and the two frames
        // are compared pixel by pixel.
        shine.setCurrentPlayTime(300);
        Bitmap first = draw(shimmer);
        shine.setCurrentPlayTime(900);
        assertFalse("a shine moves across the white clock", first.sameAs(draw(shimmer)));
    }

    @Test
    public void theHomePageShowsTheWallpaperSharpAndOtherPagesBlurred() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        LockerContainer container = lock();
        View background = container.findViewById(R.id.container_base_background_h);
        // The controller's text names its image source: the sharp default image on page 1, and on
        // page 2 the blurred copy or a blur postprocessor.
        String sharp = ((SimpleDraweeView) background).getController().toString();
        assertTrue(sharp.contains("default_bg.jpg"));
        pager(container).setCurrentItem(2);
        idle(300);
        String blurred = ((SimpleDraweeView) background).getController().toString();
        assertTrue(blurred.contains("wallpaper_blur.png") || blurred.contains("BlurPostprocessor"));
        pager(container).setCurrentItem(1);
        idle(300);
        assertTrue(((SimpleDraweeView) background).getController().toString().contains("default_bg.jpg"));
    }

    @Test
    public void anAppliedPlugInPageComesBackOnTheNextLock() throws Exception {
        PlugInManager manager = PlugInManager.getInstance();
        // The entry at index 1 of the plug-in list is applied, and the views are reloaded so that
        // it becomes page 3 of the next overlay.
        Plugin snake = manager.getAllPlugins(app).get(1);
        manager.applyPlugin(snake, app);
        manager.reloadPluginViews(app);
        try {
            LockerContainer first = lock();
            View plugin = page(first, 3);
            assertTrue(plugin instanceof PluginView);
            pager(first).setCurrentItem(3);
            idle(300);
            // Removing the overlay and locking again builds a new container, and the same plug-in
            // view object must be attached to the new pager.
            LockerService.removeLockerView(app);

            LockerContainer second = lock();
            pager(second).setCurrentItem(3);
            idle(300);
            // Fails if the second lock made another view or left this one under the first
            // container's pager.
            assertSame(pager(second), plugin.getParent());
        } finally {
            // The plug-in is removed by its index among the applied plug-ins, and the views are
            // reloaded even if an assertion failed, so other tests lock without it.
            manager.removePlugin(manager.getApplyingPlugins().indexOf(snake), app);
            manager.reloadPluginViews(app);
        }
    }

    @Test
    public void passwordPageFollowsTheSavedType() throws Exception {
        // These theme and diy values are set once for every type in the loop; the theme type is
        // expected to give the same custom page as PWD_TYPE_CUSTOM.
        PreferencesUtils.putInt(app, Constants.CurrentThemeID, 1);
        PreferencesUtils.putInt(app, Constants.CurrentThemeType, 1);
        PreferencesUtils.putInt(app, "diy_password_mode", 3);
        String[] types = {"PWD_TYPE_NONE", "PWD_TYPE_PIN", "PWD_TYPE_PATTERN", "PWD_TYPE_CUSTOM", "PWD_TYPE_THEME"};
        Class<?>[] pages = {ViewPasswordNone.class, ViewPasswordPin.class, ViewPasswordPattern.class,
                ViewPasswordCustom.class, ViewPasswordCustom.class};
        // Each type locks a fresh overlay and removes it again, so page 0 is built from the type
        // saved just before.
        for (int i = 0; i < types.length; i++) {
            PreferencesUtils.putString(app, "PWD_TYPE", types[i]);
            LockerContainer container = lock();
            // The type string is the failure message, so a failure names the mapping that broke.
            assertEquals(types[i], pages[i], pageClass(container, 0));
            LockerService.removeLockerView(app);
        }
    }

    @Test
    public void cancelAndMessagesMoveBetweenPages() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        LockerContainer container = lock();
        ViewPager pager = pager(container);
        // A message addressed to LockerContainer with type 1 moves to page 0 and one with type 2
        // to page 2; the password page's cancel button goes back to page 1.
        EventBus.getDefault().post(message(1));
        idle(300);
        assertEquals(0, pager.getCurrentItem());
        page(container, 0).findViewById(R.id.tv_cancel).performClick();
        idle(300);
        assertEquals(1, pager.getCurrentItem());
        EventBus.getDefault().post(message(2));
        idle(300);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void anAppLockUnlockLeavesThePhoneLocked() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        lock();
        // An unlock for the app-lock password must not end the phone lock: no start arrives within
        // 500 ms and the overlay stays.
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", Constants.ACTION_UNLOCK));
        assertTrue(deliverStarts(500).isEmpty());
        assertNotNull(shown());
        // Only the phone-lock tag produces an unlock start and removes the overlay.
        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_UNLOCK));
        assertFalse(deliverStarts(3000).isEmpty());
        assertNull(shown());
    }

    @Test
    public void fortyOneVolumeChangesInFiveSecondsOpenThePasswordPage() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The system stream starts at 3. Each change in the loop sets it to 4, and the lock screen
        // must put it back to 3 before the next read.
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
        LockerContainer container = lock();
        ViewPager pager = pager(container);
        // Forty changes leave the pager on the home page; the forty-first, still inside five
        // seconds, opens password page 0.
        for (int i = 0; i < 40; i++) {
            audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 4, 0);
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            // One millisecond of looper time lets each broadcast be handled before the volume is
            // read back.
            idle(1);
            assertEquals("the original volume is kept", 3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        }
        assertEquals(1, pager.getCurrentItem());
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle(300);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void volumeChangesSpreadOverMoreThanFiveSecondsDoNotCount() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        LockerContainer container = lock();
        for (int i = 0; i < 30; i++) {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        }
        idle(10);
        // The test sleeps 5.3 s on the real clock as well as running the looper, so the two bursts
        // of 30 lie more than five seconds apart on either clock. Neither burst alone reaches the
        // 41 that opens the password page.
        Thread.sleep(5300);
        for (int i = 0; i < 30; i++) {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        }
        idle(300);
        assertEquals(1, pager(container).getCurrentItem());
    }

    @Test
    public void aRingingCallRemovesTheLockScreenAndIdleShowsItAgain() throws Exception {
        lock();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The user grants the call log if the app declares it; from SDK 28 the phone hands the
        // caller's number only to an app holding it.
        if (Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.READ_CALL_LOG)) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        }
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (app.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            ringing.putExtra("incoming_number", "5551234");
        }
        // The shadow telephony reports ringing, so a receiver that queries the call state sees the
        // same thing the broadcast says.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        app.sendBroadcast(ringing);
        idle(200);
        // A ringing call sends a start carrying ACTION_REMOVE_LOCKER. When the call goes idle the
        // overlay comes back and the locking flag reads true again.
        assertTrue(deliverStarts(1000).get(0).getBooleanExtra(Constants.ACTION_REMOVE_LOCKER, false));
        assertNull(shown());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        deliverStarts(1000);
        assertNotNull(shown());
        assertTrue(PreferencesUtils.getBoolean(Constants.TAG_IS_LOCKING, false, app));
    }

    @Test
    public void homePageLogoOpensTheAppAndThePromotionCardOpensTheStore() throws Exception {
        // These saved counts make the home page show the promotion card on this lock.
        SharedPreferencesUitl.setUserDefaultInteger(app, "LockScreenNum", 1);
        SharedPreferencesUitl.setUserDefaultInteger(app, "unlock_weather_news_guide1", 3);
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        LockerContainer container = lock();
        ViewLockMain home = (ViewLockMain) page(container, 1);

        View card = home.findViewById(R.id.rel_tip);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(app.getString(R.string.piplock_title), ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
        // The card's button sends an ACTION_VIEW store intent, hides the card and moves the pager
        // to page 0.
        home.findViewById(R.id.txt_btn).performClick();
        idle(300);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id=com.brinedor.locker"));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(0, pager(container).getCurrentItem());

        pager(container).setCurrentItem(1);
        idle(300);
        // From the home page, the games button moves the pager to page 2.
        View games = home.findViewById(R.id.img_game_guid);
        assertEquals(View.VISIBLE, games.getVisibility());
        games.performClick();
        idle(300);
        assertEquals(2, pager(container).getCurrentItem());

        pager(container).setCurrentItem(1);
        idle(300);
        home.findViewById(R.id.img_logo).performClick();
        // The logo tap gets real time as well as looper time before the started activities are
        // read; exactly one ActivityMain start must be queued.
        Thread.sleep(300);
        idle(300);
        assertEquals(0, pager(container).getCurrentItem());
        assertEquals(ActivityMain.class.getName(), nextActivity().getComponent().getClassName());
        assertNull("one tap opens one main screen", nextActivity());
    }

    @Test
    public void thePromotionCardOnAPhoneWithNoStoreJustCloses() throws Exception {
        SharedPreferencesUitl.setUserDefaultInteger(app, "LockScreenNum", 1);
        SharedPreferencesUitl.setUserDefaultInteger(app, "unlock_weather_news_guide1", 3);
        View home = page(lock(), 1);
        // checkActivities(true) makes starting an activity with no matching handler throw, as on a
        // phone with no store. The card must still close.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.txt_btn).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rel_tip).getVisibility());
    }

    @Test
    public void aBatteryViewAddedAgainStillFollowsTheBattery() {
        // A plain activity hosts the view so it is attached to a window, then detached and
        // attached again before the broadcast.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);
        BatteryView battery = new BatteryView(host);
        parent.addView(battery);
        parent.removeView(battery);
        parent.addView(battery);
        // Level 40 of scale 100 must show as 40%, which proves the battery receiver still listens
        // after the re-add.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100));
        idle(10);
        assertEquals("40%", ((TextView) battery.findViewById(R.id.battery)).getText().toString());
    }

    @Test
    public void draggingUpOpensTheToolboxWhoseButtonsWork() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        LockerContainer container = lock();
        View bottom = container.findViewById(R.id.lock_bottom_tool_view);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // Drags from 20 px above the bottom up to a third of the screen height. A bottom margin of
        // 0 means the toolbox panel is fully open.
        drag(container, width / 2f, height - 20, height / 3f);
        assertEquals(0, ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).bottomMargin);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The sound button cycles the ringer: normal to silent, then silent to vibrate.
        container.findViewById(R.id.phone_sound).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        container.findViewById(R.id.phone_sound).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        View seekBar = container.findViewById(R.id.mySeekBar);
        long down = SystemClock.uptimeMillis();
        // Dragging the seek bar from x 1 to its middle must switch brightness to manual mode and
        // store a brightness strictly between 80 and 180.
        touch(seekBar, MotionEvent.ACTION_DOWN, 1, seekBar.getHeight() / 2f, down, down);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, down, down + 50);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, down, down + 100);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        int brightness = Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        assertTrue("brightness " + brightness, brightness > 80 && brightness < 180);

        // The calculator button opens CameraActivity in MODE_CALCULATOR rather than a calculator
        // app directly.
        container.findViewById(R.id.calculator).performClick();
        Intent calculator = nextActivity();
        assertEquals(CameraActivity.class.getName(), calculator.getComponent().getClassName());
        assertEquals(CameraActivity.MODE_CALCULATOR, calculator.getIntExtra("mode", -1));

        // Tapping the toolbox title closes the panel, which leaves a negative bottom margin after
        // 400 ms.
        container.findViewById(R.id.toolbox_title_container).performClick();
        idle(400);
        assertTrue(((RelativeLayout.LayoutParams) bottom.getLayoutParams()).bottomMargin < 0);
    }

    @Test
    public void theCalculatorTakesTheLockScreenDownUntilTheUserComesBack() throws Exception {
        lock();
        Intent start = new Intent(app, CameraActivity.class).putExtra("mode", CameraActivity.MODE_CALCULATOR);
        // In calculator mode the activity starts an intent whose selector carries
        // CATEGORY_APP_CALCULATOR, and the service is then sent a start that removes the overlay.
        ActivityController<CameraActivity> calculator = Robolectric.buildActivity(CameraActivity.class, start).create().start().resume();
        Intent opened = nextActivity();
        assertTrue(opened.getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        deliverStarts(1000);
        assertNull(shown());

        // Restarting the activity, as when the user comes back to it, must bring the overlay back
        // and finish the activity.
        calculator.pause().stop().restart();
        deliverStarts(1000);
        assertNotNull(shown());
        assertTrue(calculator.get().isFinishing());
    }

    @Test
    public void memoryCleanSparesTheAppAndShowsItsTip() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        // One cached process lists another package and the app's own; only the other package may
        // be killed as a background package.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.pkgList = new String[] {"com.example.other", app.getPackageName()};
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        LockerContainer container = lock();

        ViewGroup memory = (ViewGroup) container.findViewById(R.id.memory);
        // The memory view must hold exactly one inflated child.
        assertEquals("inflated once", 1, memory.getChildCount());
        memory.performClick();
        // After 900 ms of real time and 10 ms of looper time the tip shows the best-acceleration
        // text; 1100 ms more of looper time hides it.
        Thread.sleep(900);
        idle(10);
        assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());
        View tip = container.findViewById(R.id.fra_memory_clear_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(app.getString(R.string.acceleration_best), ((TextView) container.findViewById(R.id.txt_memory_number)).getText().toString());
        idle(1100);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void quickStartPlusAsksForThePasswordAndOpensThePicker() throws Exception {
        PreferencesUtils.putString(app, "PWD_TYPE", "PWD_TYPE_PIN");
        LockerContainer container = lock();
        LinearLayout row = (LinearLayout) container.findViewById(R.id.lin_quick_start);
        assertEquals(1, row.getChildCount());
        ((RelativeLayout) row.getChildAt(0)).getChildAt(1).performClick();
        idle(300);
        assertEquals(0, pager(container).getCurrentItem());
        Intent picker = nextActivity();
        assertEquals(QuickStartSelectAppActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("isFromBox", false));
    }

    @Test
    public void aTorchLeftOnIsReleasedByTheNextLockScreen() throws Exception {
        LockerContainer container = lock();
        // Turning the torch on leaves a Camera held by BottomToolView after the overlay is
        // removed; the next lock must release it.
        container.findViewById(R.id.flashlight).performClick();
        Camera camera = BottomToolView.getCamera();
        assertNotNull(camera);
        LockerService.removeLockerView(app);
        lock();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void draggingDownShowsTheTopPanelAndItsButtonHidesIt() throws Exception {
        LockerContainer container = lock();
        View top = container.findViewById(R.id.lock_view_top_status);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // Drags from 20 px below the top down to two thirds of the height. The top panel's bottom
        // margin is 0 when it is shown and the screen height once its hide button closes it.
        drag(container, width / 2f, 20, height * 2 / 3f);
        assertEquals(0, ((RelativeLayout.LayoutParams) top.getLayoutParams()).bottomMargin);
        container.findViewById(R.id.img_hide_top).performClick();
        idle(400);
        assertEquals(height, ((RelativeLayout.LayoutParams) top.getLayoutParams()).bottomMargin);
    }

    @Test
    public void wallpaperUpdateWritesANewBlurredCopy() throws Exception {
        // The blurred copy lives in the wallpaper file cache. It is written once without any
        // event, then deleted, and must be written again after MSG_WALLPAPER_UPDATED is posted.
        File blurred = new File(new FileCache(app, "wallpaper").getFileCacheAbsoutePath(), "wallpaper_blur.png");
        awaitWritten(blurred);
        assertTrue(blurred.delete());
        EventBus.getDefault().post(Constants.MSG_WALLPAPER_UPDATED);
        awaitWritten(blurred);
        assertTrue(blurred.length() > 0);
    }

    private void awaitWritten(File file) throws InterruptedException {
        // Polls for up to 5 s, sleeping on the real clock and running looper work, because the
        // write may finish on another thread.
        long end = System.currentTimeMillis() + 5000;
        while (file.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle(10);
        }
        // After the length turns non-zero there is a further 200 ms before the caller deletes the
        // file or checks its length.
        Thread.sleep(200);
    }

    private static Bitmap draw(View view) {
        // The view must already have a size, because createBitmap throws when the width or height
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Intent nextActivity() {
        // Pops the next queued activity start, or returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static MessageEventBus message(int type) {
        MessageEventBus bus = new MessageEventBus();
        // receiveName routes the message to LockerContainer, and type picks the page, as the
        // page-message test shows.
        bus.receiveName = "LockerContainer";
        bus.type = type;
        return bus;
    }

    private static Class<?> pageClass(LockerContainer container, int index) throws Exception {
        return page(container, index).getClass();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, so the field must be declared
        // there and not in a superclass.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
