/*
 * Static helpers that set ringer modes through AudioManager and read or write the airplane-mode
 * flag. The flag moved from Settings.System to Settings.Global in API 17, so both airplane methods
 * branch on the SDK level.
 */
package com.brinedor.lock.screen.locker.bottomtool.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

public class SituationalModel {
	
	public static void getInitring(AudioManager mAudioManager,int stream_type_,int mode) {
		mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		mAudioManager.getRingerMode();
	}
	
	public static void ringAndVibrate(AudioManager mAudioManager){
		// Normal mode lets the phone ring; vibrate mode silences the ringer but keeps vibration,
		// and silent mode drops both.
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
	
	public static void vibrate(AudioManager mAudioManager){
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}
	
	public static void noRingAndVibrate(AudioManager mAudioManager){
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}
	
	@SuppressLint("NewApi")
	public static boolean getIsAirPlaneMode(Context context) {  
        boolean res = false;  
        // Below API 17 the flag is read from Settings.System, from 17 on from Settings.Global; a
        // missing value reads as 0, which means off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			res =Settings.System.getInt(context.getContentResolver(),  
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;  
        } else {
			res = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
        return res;  
    }  
  
	@SuppressLint("NewApi")
	public static void setAirPlaneMode(Context context, boolean isEnable, int currentState){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.System.putInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, currentState);
		} else {
			Settings.Global.putInt(context.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, currentState);
        }
		//发广播
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", !isEnable);
        context.sendBroadcast(intent);
	}
	
}
