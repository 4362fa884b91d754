/*
 * Polls every half second on the main thread for the app in front and covers a locked app with a
 * full-screen AppLockView window. Each poll runs one way: queryForegroundPackage reads usage
 * events and may end the unlock, then checkForegroundApp takes down a stale window on any change
 * of app and shows a new one when needed. The view's listener records a successful unlock. The
 * locked list is read from preferences at creation, at each start command and on each
 * APPLOCK_SELECT_LOCKAPP_DONE broadcast.
 */
package com.brinedor.lock.screen.applock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManager;

import com.brinedor.lock.screen.applock.AppLockView;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the app in front. When one of the locked apps (Constants.APPLOCK_LOCKED_APP_LIST,
 * ";a;b;") comes to the front, it covers the screen with an AppLockView; the right password
 * removes it, and that app stays unlocked until another app comes to the front.
 */
public class AppLockService extends Service {

    /**
     * The poll period, in milliseconds.
     */
    private static final long POLL_INTERVAL = 500;
    /**
     * How far back, in milliseconds, each poll reads usage events; far longer than one poll, which
     * makes the windows of polls overlap.
     */
    private static final long QUERY_WINDOW = 10 * 1000;

    /**
     * Posts to the main looper, so polls and broadcast reloads run on one thread and share the
     * fields below without locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so nothing is locked until the list is read. Each entry is a package name with
     * a semicolon on both sides.
     */
    private String lockedAppList = "";
    /** The app last seen in front. */
    private String foregroundPackage;
    /** The app unlocked with the password, until another app comes to the front. */
    private String unlockedPackage;
    /** When unlockedPackage was unlocked. */
    private long unlockedTime;
    /**
     * The lock window currently added, or null; at most one is shown at a time.
     */
    private AppLockView lockView;

    private final BroadcastReceiver lockedAppsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadLockedApps();
        }
    };

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Reposts itself after each check, so the chain runs until onDestroy removes it.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, AppLockService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadLockedApps();
        // A new list from the selection screen takes effect on the next poll, without a restart.
        registerReceiver(lockedAppsReceiver, new IntentFilter(Constants.APPLOCK_SELECT_LOCKAPP_DONE));
        // The first poll runs at once rather than after one interval.
        handler.post(pollTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadLockedApps();
        // Asks the system to recreate the service after it is killed; onCreate then reads the list
        // and restarts the poll.
        return START_STICKY;
    }

    private void loadLockedApps() {
        lockedAppList = PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", this);
    }

    private void checkForegroundApp() {
        String passwordType = PreferencesUtils.getString("applock_password_type", "", this);
        // With no password type set, or the none type, no app is locked: the check stops before
        // any query, and a window already shown is left as it is.
        if (passwordType.equals("") || passwordType.equals("PWD_TYPE_NONE")) {
            return;
        }
        String front = queryForegroundPackage();
        // Null only before any app has been seen in front and while the window holds no
        // move-to-front event.
        if (front == null) {
            return;
        }
        if (!front.equals(foregroundPackage)) {
            foregroundPackage = front;
            // Any change of front app takes down the lock window, which belonged to the previous
            // app.
            removeLockView();
            // Going back to the app just unlocked keeps its unlock, and any other app ends it.
            if (!front.equals(unlockedPackage)) {
                unlockedPackage = null;
            }
        }
        // The semicolons make the match exact: with the list ";com.a;com.ab;", front com.a matches
        // only ";com.a;", never the inside of com.ab. The lockView check keeps each poll from
        // adding a second window.
        if (lockView == null && !front.equals(unlockedPackage) && lockedAppList.contains(";" + front + ";")) {
            showLockView(front);
        }
    }

    /**
     * The package of the newest move-to-front event of the last seconds, or the one seen before
     * when there is none. The windows of two polls overlap, so an event that is recorded a little
     * after its time is not missed. Every event is read in order: another app in front since the
     * unlock ends it, even when the unlocked app is back in front by the poll. Below API 22 the
     * running task tells it.
     */
    @SuppressWarnings("deprecation")
    private String queryForegroundPackage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The package of the top activity of the most recent task.
            return am.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        // "usagestats" is the name of the usage stats system service.
        UsageStatsManager usm = (UsageStatsManager) getSystemService("usagestats");
        long now = System.currentTimeMillis();
        // The end of the range is exclusive, so now + 1 includes an event stamped at this very
        // moment.
        UsageEvents events = usm.queryEvents(now - QUERY_WINDOW, now + 1);
        // Falls back to the app last seen in front when the window has no move-to-front event.
        String front = foregroundPackage;
        // One Event object is reused, and each getNextEvent fills it again.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
                // Only events at or after the unlock count. Example: com.a unlocked at t=100; an
                // event for com.b at 90 is ignored, but one at 150 ends the unlock even though
                // com.a comes back at 160.
                if (event.getTimeStamp() >= unlockedTime && !front.equals(unlockedPackage)) {
                    unlockedPackage = null;
                }
            }
        }
        return front;
    }

    private void showLockView(final String packageName) {
        final AppLockView view = new AppLockView(this);
        view.setAppLockerViewListener(new AppLockView.LockStateListener() {
            @Override
            public void onLockStateChanged(boolean isSuccess) {
                if (isSuccess) {
                    // Recorded before the window goes, so later polls ignore move-to-front events
                    // older than this unlock.
                    unlockedPackage = packageName;
                    unlockedTime = System.currentTimeMillis();
                    removeLockView();
                }
            }
        });
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, createLayoutParams());
            // Set only after addView succeeds; after a failure lockView stays null, and the next
            // poll, half a second later, tries again.
            lockView = view;
            view.onLockShown();
        } catch (Exception e) {
            e.printStackTrace();
            FrabricUtils.logException(e);
            // The view that was never shown is unregistered here too, as removeLockView does for a
            // shown one.
            EventBus.getDefault().unregister(view);
        }
    }

    private void removeLockView() {
        if (lockView != null) {
            // Unregistered before the window is removed; lockView is then nulled, so a repeated
            // call does nothing.
            EventBus.getDefault().unregister(lockView);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockView);
            lockView = null;
        }
    }

    @SuppressWarnings("deprecation")
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android O and later accept only the application overlay type for such windows; older
        // versions use the system error type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window covers the whole screen, status bar area included.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The lock window is held in portrait whatever the app below uses.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return params;
    }

    @Override
    public void onDestroy() {
        // Stopping the poll first keeps a pending check from adding a window after removeLockView
        // has run.
        handler.removeCallbacks(pollTask);
        unregisterReceiver(lockedAppsReceiver);
        removeLockView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound; it is only started.
        return null;
    }
}
