/*
 * Sets a repeating daily alarm whose broadcast reaches PushReceiver, which asks PushMessages to
 * post a reminder. The manager is a stateless singleton created eagerly. Nothing here sets the
 * alarm again after a reboot, which clears alarms, so initRedDotPush has to run again.
 */
package com.brinedor.lock.screen.localpush;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the local push: once a day, counted from the app's last start, PushMessages posts its
 * next reminder.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager instance() {
        return INSTANCE;
    }

    private PushManager() {
    }

    /**
     * Sets the daily alarm. Called on every start of the main screen; it replaces the alarm set
     * before, so the first reminder comes one day after the latest start.
     */
    public void initRedDotPush(Application application) {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same explicit intent give a matching PendingIntent every time,
        // which is why the new alarm replaces the old one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, 0,
                new Intent(application, PushReceiver.class), 0);
        // RTC does not wake the device: an alarm that comes due while the device sleeps fires when
        // it next wakes, and inexact repeating lets the system move it to batch it with other
        // alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Hears the daily alarm and posts the next message.
     */
    public static class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushMessages.pushMessage(context);
        }
    }
}
