/*
 * Background service that shows and hides the lock overlay in response to intents it sends to
 * itself. Callers start it with a boolean extra naming an action. onStartCommand checks the
 * ACTIVE_LOCKER preference, applies each flag to the shared LockerOverlay, posts lock and
 * screen-on events and records the locking state. EventBus events from the locker and from the
 * wallpaper picker are turned back into such intents rather than handled directly. When destroyed,
 * the service starts itself again.
 */
package com.brinedor.lock.screen.locker;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.flurry.android.FlurryAgent;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.plugin.PlugInManager;
import com.brinedor.lock.screen.receiver.ScreenStateReceiver;
import com.brinedor.lock.screen.theme.activity.AlbumsComposeActivity;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.wallpaper.LocalWallpaper;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the lock overlay and turns boolean intent extras into show and hide actions. Overlay and
 * receiver are static so that static helpers can reach them and the receiver is registered only
 * once per service instance.
 */
public class LockerService extends Service {

    private static LockerOverlay overlay = null;
    private static BroadcastReceiver screenReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlay = new LockerOverlay();
        registerScreenReceiver();
        EventBus.getDefault().register(this);
        FlurryAgent.onStartSession(this);

        //初始化模糊
        try {
            // Blur setup and plugin loading are wrapped, so a failure there prints a trace and the
            // service still finishes starting.
            WallpaperBlur.getInstance().init(this);
            PlugInManager.getInstance().getAllPlugins(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs on an EventBus background thread, so it does not touch the overlay here; it sends a
     * flagged intent back to this service and lets onStartCommand do the work.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(PasswordUpdateEvent event) {
        if (event.isFromLocker()) {
            if (event.getMessage().equals(Constants.ACTION_UNLOCK)) {
                //解锁
                startLockerWithFlag(this, Constants.ACTION_UNLOCK, true);
            }

            if (event.getMessage().equals(Constants.MSG_REMOVE_LOCKER)){
                //移除锁屏
                startLockerWithFlag(this,Constants.ACTION_REMOVE_LOCKER, true);
            }
        }
    }

    /**
     * Opens AlbumsComposeActivity with the chosen image as a one-element URI list and the
     * wallpaper position as the theme id, then removes the locker so the compose screen is not
     * covered.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWallPaperMakeEvent(LocalWallpaper wallpaper){
        Intent intent = new Intent(this, AlbumsComposeActivity.class);
        // Required when starting an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<String> imageUris = new ArrayList<String>(1);
        imageUris.add(wallpaper.getUri());
        intent.putStringArrayListExtra("SelectedImageUriStrings", imageUris);
        intent.putExtra("SelectedThemeInfoId", wallpaper.getPosition());
        startActivity(intent);


        //移除锁屏
        startLockerWithFlag(this,Constants.ACTION_REMOVE_LOCKER, true);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing happens while the locker is switched off in preferences. The default result,
        // START_STICKY, lets the system restart the service with a null intent, which this check
        // also absorbs.
        if (intent == null || !PreferencesUtils.getBoolean(Constants.ACTIVE_LOCKER, false, getApplication())) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (overlay == null) {
            overlay = new LockerOverlay();
        }

        //屏幕关闭
        if (intent.hasExtra(Constants.ACTION_SCREEN_OFF) && intent.getBooleanExtra(Constants.ACTION_SCREEN_OFF, false)) {
            // Each flag is checked on its own, so one intent carrying several extras runs them in
            // this order: screen off, screen on, unlock, remove, show.
            overlay.show(this);
            EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_LOCK));
            PreferencesUtils.putBoolean(Constants.TAG_IS_LOCKING, true, getApplication());
        }

        //屏幕打开
        if (intent.hasExtra(Constants.ACTION_SCREEN_ON) && intent.getBooleanExtra(Constants.ACTION_SCREEN_ON, false)) {
            EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_SCREEN_ON));
        }

        //解锁
        if (intent.hasExtra(Constants.ACTION_UNLOCK) && intent.getBooleanExtra(Constants.ACTION_UNLOCK, false)) {
            // Unlock clears the saved locking flag before hiding; the remove action below only
            // hides and leaves the flag as it is.
            PreferencesUtils.putBoolean(Constants.TAG_IS_LOCKING, false, this);
            overlay.hide(this);
        }

        //移除锁屏
        if (intent.hasExtra(Constants.ACTION_REMOVE_LOCKER) && intent.getBooleanExtra(Constants.ACTION_REMOVE_LOCKER, false)) {
            overlay.hide(this);
        }

        if (intent.hasExtra(Constants.ACTION_SHOW_LOCKER) && intent.getBooleanExtra(Constants.ACTION_SHOW_LOCKER, false)) {
            // An explicit show marks the phone as locking, as screen off does, but posts no lock
            // event.
            PreferencesUtils.putBoolean(Constants.TAG_IS_LOCKING, true, this);
            overlay.show(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerScreenReceiver() {
        // Skips registration while the static receiver is still set; onDestroy resets it to null.
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            // Screen on and off broadcasts reach only receivers registered at runtime, so
            // registration happens here and not in a manifest.
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(screenReceiver, filter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
        EventBus.getDefault().unregister(this);
        WallpaperBlur.getInstance().unregister();
        // The system drops the receivers of a destroyed service, so the next instance registers
        // the screen receiver again.
        unregisterReceiver(screenReceiver);
        screenReceiver = null;
        // Requests a new start right after teardown, so the service comes back each time it is
        // destroyed.
        startLocker(this);
    }

    /**
     * Carries no flag, so onStartCommand at most recreates the overlay and changes nothing on
     * screen.
     */
    public static void startLocker(Context context) {
        Intent intent = new Intent(context, LockerService.class);
        context.startService(intent);
    }

    /**
     * The extra is keyed by the action constant, and onStartCommand acts only when its value is
     * true.
     */
    public static void startLockerWithFlag(Context context, String flag, boolean value) {
        Intent intent = new Intent();
        intent.setClass(context, LockerService.class);
        intent.putExtra(flag, value);
        context.startService(intent);
    }

    /**
     * Called where the user has just switched the lock screen on (the activation dialog, a newly
     * saved password): the same as activateLocker.
     */
    public static void start(Context context) {
        activateLocker(context);
    }

    /**
     * The preference is set first; otherwise onStartCommand would ignore the start that follows.
     */
    public static void activateLocker(Context context) {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, context);
        startLocker(context);
    }

    public static void activateLockerFromActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0及以上
            activateLocker(activity.getApplicationContext());
        } else {
            activateLocker(activity.getApplicationContext());
        }
    }

    /**
     * Clearing the preference makes later intents no-ops; the overlay is hidden directly rather
     * than through an intent.
     */
    public static void deactivateLocker(Context context) {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, false, context);
        removeLockerView(context);
    }

    public static void removeLockerView(Context context) {
        // Null until a service instance has been created in this process.
        if (overlay != null) {
            overlay.hide(context);
        }
    }

}
