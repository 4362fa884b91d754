/*
 * Attaches a full-screen lock view to the window manager, detaches it, and tracks whether it is on
 * screen. show creates a LockerContainer if none exists and adds it with system-window layout
 * params. It then posts MSG_VIEW_ADDED on the EventBus and logs usage statistics at most once per
 * UTC day. hide removes the view and drops it, so the next show builds a new one.
 */
package com.brinedor.lock.screen.locker;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.views.LockerContainer;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.brinedor.lock.screen.utils.FrabricUtils;

import org.greenrobot.eventbus.EventBus;

public class LockerOverlay {
    /**
     * Set only after addView succeeds; isShowing also requires container to be non-null.
     */
    private boolean shown = false;
    private View container = null;
    /**
     * Starts at 0, which falls on day 0, so the first successful show always logs statistics.
     */
    private long lastShownTime = 0;
    private long dayMillis = 24 * 60 * 60 * 1000;

    public void show(Context context) {
        if (isShowing()) return;

        if (container == null) {
            container = new LockerContainer(context);
        }
        WindowManager.LayoutParams params = createLayoutParams();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        try {
            container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            windowManager.addView(container, params);
            shown = true;
            EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.MSG_VIEW_ADDED));

            // log user statistics at most once per day
            long currentTime = System.currentTimeMillis();
            // Integer division gives a day number counted from the epoch in UTC. For example,
            // 86,399,999 and 86,400,000 fall on days 0 and 1, so a show at the second time logs
            // again; two shows on the same day log once.
            if ((currentTime / dayMillis) != (lastShownTime / dayMillis)){
                FlurryUtils.logUserStatistics();
            }
            lastShownTime = System.currentTimeMillis();
        } catch(Exception e) {
            // If addView or any later step throws, the overlay counts as not shown, so the next
            // show tries again with the same container.
            e.printStackTrace();
            FrabricUtils.logException(e);
            shown = false;
        }
    }

    public void hide(Context context) {
        if (!isShowing()) return;
        if (container != null) {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(container);
            // Only a LockerContainer is recycled and dropped here; the next show then creates a
            // fresh one.
            if (container instanceof LockerContainer) {
                ((LockerContainer)container).recycle();
                container = null;
            }
        }
        shown = false;
    }

    private boolean isShowing() {
        return shown && container != null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A system-level window type, so the view is drawn above ordinary app windows instead of
        // inside an activity.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        // Replaces the screenOrientation value set above with the ActivityInfo portrait constant.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return params;
    }
}
