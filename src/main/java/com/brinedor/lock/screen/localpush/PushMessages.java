/*
 * Posts one local notification whose text rotates through a fixed list of tips. The list is filled
 * on first use. The position of the next tip is stored in preferences under TAG_PUSH_INDEX, so the
 * rotation continues after the process restarts. pushMessage takes its text from getPushMessage,
 * which also advances and saves that index.
 */
package com.brinedor.lock.screen.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;

public class PushMessages {


    /**
     * Shared by all callers; it starts empty and is filled only when a read finds it empty.
     */
    private static ArrayList<String> messages = new ArrayList<>();


    private static String getPushMessage(Context context){
        // Defaults to 0 on the first call, so the first tip added in loadMessages is shown first.
        int index = PreferencesUtils.getInt(context, Constants.TAG_PUSH_INDEX,0);

        if (messages == null || messages.size() <= 0){
            loadMessages();
        }

        String message = messages.get(index);
        index += 1;

        // Wraps the stored index: with the 11 tips loaded below, reading index 10 returns the last
        // tip and saves 0 for the next call.
        if (index >= messages.size()){
            index = 0;
        }
        PreferencesUtils.putInt(context,Constants.TAG_PUSH_INDEX, index);
        return message;
    }

    private static void loadMessages(){
        messages.add("It's time to change a new wallpaper.");
        messages.add("Check out what the weather is today.");
        messages.add("You will know the weather of the whole week with the weather tips!");
        messages.add("Have you been gluttonous today?");
        messages.add("Come and play games together if you feel boring!");
        messages.add("Let's relive those classic little games of childhood.");
        messages.add("It's time to change your lock screen code!");
        messages.add("Check out what the recent red-letter days are!");
        messages.add("Keep your phone safer by changing your lock screen code.");
        messages.add("Change mood by changing your lock screen theme!");
        messages.add("Here is an interesting game!");

    }


    public static void pushMessage(Context context){
        Notification notification = null;
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentText(getPushMessage(context))
                .setSmallIcon(R.drawable.app_logo)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.app_name));
        // Notification.Builder.build() exists from API 16; older releases offer only
        // getNotification().
        if (Build.VERSION.SDK_INT >= 16)
            notification = builder.build();
        else
            notification = builder.getNotification();
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class), 0);
        // The drawable id doubles as the notification id, so each new push replaces the previous
        // one instead of stacking.
        nm.notify(R.drawable.app_logo, notification);
    }
}
