/*
 * Turns the system's screen-off and screen-on broadcasts into calls to
 * LockerService.startLockerWithFlag, passing the matching flag name and true. Any other action is
 * ignored.
 */
package com.brinedor.lock.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.utils.Constants;

/**
 * Registered in code by LockerService. Screen off and on become the service's boolean flags, so
 * the service shows the locker while the screen is off and resumes its page when it comes back.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The platform delivers these two actions only to receivers registered at runtime.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LockerService.startLockerWithFlag(context, Constants.ACTION_SCREEN_OFF, true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LockerService.startLockerWithFlag(context, Constants.ACTION_SCREEN_ON, true);
        }
    }
}
