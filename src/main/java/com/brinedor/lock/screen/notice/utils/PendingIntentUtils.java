/*
 * Wraps PendingIntent.send for notification taps, turning a null or cancelled intent into false so
 * callers can react without catching.
 */
package com.brinedor.lock.screen.notice.utils;

import android.app.PendingIntent;

/**
 * Opens what a notification would open when tapped.
 */
public class PendingIntentUtils {

    /** Sends the intent; false when there is none or its sender has cancelled it. */
    public static boolean sendPendingIntent(PendingIntent pendingIntent) {
        if (pendingIntent == null) {
            return false;
        }
        try {
            pendingIntent.send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            return false;
        }
    }
}
