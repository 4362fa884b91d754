/*
 * Starts a system settings screen and then AccessTipActivity with a string naming the case, so the
 * tip lands above the settings screen.
 */
package com.brinedor.lock.screen.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import com.brinedor.lock.screen.activitys.AccessTipActivity;

/**
 * Opens system setting screens for the user, with a tip on what to do there.
 */
public class SettingUtils {

    private SettingUtils() {
    }

    /**
     * Opens the system screen-lock chooser, so the user can set it to none, and shows the tip over
     * it. Throws when the phone has no such screen; callers then fall back to the security settings.
     */
    public static void startRemoveSystemLockActivity(Activity activity) {
        // ACTION_SET_NEW_PASSWORD opens the chooser for the device's screen lock.
        activity.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
        AccessTipActivity.launch(activity, "closeSysLockAccess");
    }
}
