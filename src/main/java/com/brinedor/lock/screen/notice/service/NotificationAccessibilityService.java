/*
 * Listens for posted notifications. When the posting app passes isCollected, it turns each one
 * into a NotificationMode, appends it to the shared static list and broadcasts UPDATE_NOTIFICATION
 * so the lock-screen view reloads. NotificationMonitorUtils prunes the same list before the lock
 * screen shows, and no code in this class removes entries.
 */
package com.brinedor.lock.screen.notice.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.brinedor.lock.screen.notice.views.NotificationForAccessibilityView;
import com.brinedor.lock.screen.notice.views.NotificationMode;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects, for the lock screen, the notifications of the apps chosen in SelectAppActivity
 * (Constants.TAG_NOTIFICATION_APP, "a;b;") while the notification switch is on. The phone hands
 * them in once the user has given this app notification access.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationAccessibilityService extends NotificationListenerService {

    /** Oldest first; the lock screen shows the list reversed. */
    public static List<NotificationMode> notifications = new ArrayList<>();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The preferences are read again for every posted notification, so turning the switch off
        // or unchoosing an app stops collection at once.
        if (isCollected(this, sbn.getPackageName())) {
            Notification notification = sbn.getNotification();
            Bundle extras = NotificationCompat.getExtras(notification);
            NotificationMode mode = new NotificationMode();
            mode.packageName = sbn.getPackageName();
            // Extras may be absent, in which case title and content stay null.
            if (extras != null) {
                mode.title = toText(extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
                mode.content = toText(extras.getCharSequence(NotificationCompat.EXTRA_TEXT));
            }
            mode.actions = NotificationCompat.getActionCount(notification);
            mode.pendingIntent = notification.contentIntent;
            mode.eventTime = sbn.getPostTime();
            // Appending at the end keeps the list oldest first.
            notifications.add(mode);
            sendBroadcast(new Intent(NotificationForAccessibilityView.UPDATE_NOTIFICATION));
        }
    }

    /** Whether the lock screen shows the notifications of this package now. */
    public static boolean isCollected(Context context, String packageName) {
        String chosen = PreferencesUtils.getString(Constants.TAG_NOTIFICATION_APP, "", context);
        // Prefixing a semicolon lets the first entry match and makes matches cover whole names
        // only. With chosen "com.a;com.ab;", the package "com.a" matches through ";com.a;", but
        // "com.b" does not.
        return PreferencesUtils.getBoolean(Constants.ACTIVE_NOTIFICATION, false, context)
                && (";" + chosen).contains(";" + packageName + ";");
    }

    private static String toText(CharSequence text) {
        return text == null ? null : text.toString();
    }
}
