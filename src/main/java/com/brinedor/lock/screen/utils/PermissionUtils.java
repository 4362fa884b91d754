/*
 * Makes two separate requests. requestPermission asks, in one system dialog, for whichever of the
 * phone, call log and storage permissions are still missing, and requestAlertWindow sends the user
 * to the overlay setting with a tip on top. Neither waits for an answer; the grant comes back to
 * the activity later.
 */
package com.brinedor.lock.screen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brinedor.lock.screen.activitys.AccessTipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for what the lock screen needs at run time: the phone state and call log (to step aside
 * during calls: from SDK 28 a ringing call's number comes only with the call log),
 * storage (wallpapers) and drawing over other apps (the lock screen itself).
 */
public class PermissionUtils {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The activity's permission result callback receives this code, which tells this answer apart
     * from its other requests.
     */
    private static final int REQUEST_CODE = 100;

    private PermissionUtils() {
    }

    /**
     * Requests the permissions not yet granted; nothing happens when all are granted.
     */
    public static void requestPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Only ungranted permissions are asked for, so an already granted one never brings the
            // dialog back.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * From API 23 on, opens this app's overlay setting with its tip when the app may not draw over
     * other apps yet.
     */
    public static void requestAlertWindow(Context context) {
        // Below API 23 overlay drawing is granted at install and canDrawOverlays does not exist,
        // so the check is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            // Started right after the settings screen, so the tip opens above it.
            AccessTipActivity.launch(context, "openWindowAccess");
        }
    }
}
