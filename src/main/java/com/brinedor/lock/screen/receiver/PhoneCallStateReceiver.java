/*
 * Turns phone-call state broadcasts into locker commands by reading the current state from
 * TelephonyManager rather than from the intent. A ringing call that carries a number asks
 * LockerService to remove the locker after a short delay. Returning to idle clears inCall and asks
 * LockerService to show the locker again. Going off-hook only sets inCall, a public static flag
 * that other classes can read while a call is active.
 */
package com.brinedor.lock.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.utils.Constants;

public class PhoneCallStateReceiver extends BroadcastReceiver {
    private static final Object callLock = new Object();
    public static boolean inCall = false;

    private TelephonyManager telephonyManager = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The branch follows the state TelephonyManager reports when the broadcast arrives, so any
        // other state falls through with no action.
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING: {

                // A ringing broadcast without this extra is ignored, so the locker stays up.
                String number = intent.getStringExtra("incoming_number");
                System.out.println("number:" + number);
                if (number != null) {
                    // The lock only covers posting the runnable. The removal itself runs later on
                    // the Handler's looper, 100 ms after the post.
                    synchronized (callLock) {
                        // remove the locker shortly after an incoming call starts ringing
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeLocker(context, number);
                            }
                        }, 100);
                    }
                }

                break;
            }
            case TelephonyManager.CALL_STATE_IDLE:
                showLocker(context);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                markInCall(context);
                break;
        }
    }

    private void removeLocker(Context context, String number) {
        LockerService.startLockerWithFlag(context, Constants.ACTION_REMOVE_LOCKER, true);
    }

    private void markInCall(Context context) {

        inCall = true;
    }

    private void showLocker(Context context) {

        // The flag is reset before the show request, so it already reads false once the locker is
        // asked to reappear.
        inCall = false;
        LockerService.startLockerWithFlag(context, Constants.ACTION_SHOW_LOCKER, true);
    }

}
