/*
 * Checks and requests notification access for NotificationAccessibilityService and asks the system
 * to rebind it at start-up. It also keeps the service's shared list in step with the current
 * settings. loadNotifications applies the service's own isCollected test and then broadcasts the
 * same UPDATE_NOTIFICATION action, so the lock-screen list reloads after pruning.
 */
package com.brinedor.lock.screen.notice.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.support.v4.app.NotificationManagerCompat;

import com.brinedor.lock.screen.notice.service.NotificationAccessibilityService;
import com.brinedor.lock.screen.notice.views.NotificationForAccessibilityView;
import com.brinedor.lock.screen.notice.views.NotificationMode;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.Iterator;

/**
 * Notification access of NotificationAccessibilityService, and the list it collects.
 */
public class NotificationMonitorUtils {

    /** Whether the user has given this app notification access. */
    public static boolean isEnable(Context context) {
        // Listener access is granted per package, so the test is whether this app's package is
        // among the enabled listener packages.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Whether NotificationAccessibilityService is switched on in the accessibility settings. */
    public static boolean isAccessibilitySettingsOn(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Accessibility must be on as a whole, and the colon-separated service list must contain
        // this component's flattened name. A null list gives false.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
                && services != null
                && services.contains(new ComponentName(context, NotificationAccessibilityService.class).flattenToString());
    }

    /** Opens the settings screen where the user gives notification access. */
    public static void openNotificationAccess(Context context) {
        // From API 18, where notification listeners exist, the listener settings screen opens.
        // Older phones get the accessibility settings instead.
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                : Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Starting fails where no screen handles the action, and that failure is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** At app start: has the phone bind the service again when the switch is on. */
    public static void initNotificationMonitor(Context context) {
        // There is nothing to rebind while the switch is off or access is missing.
        if (!PreferencesUtils.getBoolean(Constants.ACTIVE_NOTIFICATION, false, context) || !isEnable(context)) {
            return;
        }
        ComponentName service = new ComponentName(context, NotificationAccessibilityService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and later offer a direct rebind request.
            NotificationListenerService.requestRebind(service);
        } else {
            PackageManager pm = context.getPackageManager();
            // Before API 24, disabling and then enabling the component makes the system drop the
            // listener and bind it again. DONT_KILL_APP keeps the app process alive while this
            // happens.
            pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Before the lock screen shows: drops what the lock screen no longer shows (switch off,
     * access gone, app no longer chosen) and has the lists reload.
     */
    public static void loadNotifications(Context context) {
        // Read once before the loop, so lost access removes every entry whatever its package.
        boolean enabled = isEnable(context);
        // The iterator's own remove is used because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<NotificationMode> iterator = NotificationAccessibilityService.notifications.iterator();
        while (iterator.hasNext()) {
            NotificationMode mode = iterator.next();
            if (!enabled || !NotificationAccessibilityService.isCollected(context, mode.packageName)) {
                iterator.remove();
            }
        }
        context.sendBroadcast(new Intent(NotificationForAccessibilityView.UPDATE_NOTIFICATION));
    }
}
