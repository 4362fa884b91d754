/*
 * Static wrappers over Settings.System for screen brightness, the brightness mode and
 * accelerometer auto-rotation. The write methods need the app to hold permission to modify system
 * settings.
 */
package com.brinedor.lock.screen.locker.bottomtool.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.brinedor.lock.screen.utils.FrabricUtils;

public class ScreenUtils {

	/**
	 * 获取屏幕的亮度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenBrightness(Context context) {
		// Stays 0 if the setting cannot be read.
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();

		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
		return nowBrightnessValue;
	}

	/**
	 * 判断当前是否是自动调节的模式
	 * 
	 * @param aContentResolver
	 * @return
	 */
	public static boolean isAutoBrightness(ContentResolver aContentResolver) {
		// Stays false when the mode setting is missing, so a device without it reads as manual.
		boolean autoBrightness = false;

		try {
			autoBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return autoBrightness;
	}

	/**
	 * 停止自动亮度调节
	 * 
	 * @param context
	 */
	public static void stopAutoBrightness(Context context) {
		android.provider.Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 开启亮度自动调节
	 * 
	 * @param context
	 */
	public static void startAutoBrightness(Context context) {
		android.provider.Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 保存亮度设置状态
	 * 
	 * @param resolver
	 * @param brightness
	 */
	public static void saveBrightness(ContentResolver resolver, int brightness) {
		// notifyChange on the brightness URI alerts observers of that setting after the new value
		// is written.
		Uri uri = android.provider.Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		android.provider.Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
				brightness);
		resolver.notifyChange(uri, null);
	}

	 private static int getAutoRotationFlag(Context context) {
		 // A missing setting reads as 0, which is rotation locked; 1 means auto-rotation is on.
		 return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	 }
	
	public static boolean isAutoRotation(Context context) {
		return getAutoRotationFlag(context) == 1;
	}
	
	public static void changeAutoRotationState(Context context) {
		// Flips the flag: 1 becomes 0, and any other value, including the missing-setting default
		// 0, becomes 1.
		int state = getAutoRotationFlag(context) == 1 ? 0 : 1;
		Settings.System.putInt(context.getContentResolver(),
				 Settings.System.ACCELEROMETER_ROTATION, state);
	 }
	  
}
