/*
 * Static helpers that read the display metrics, the default Locale and the PackageManager. Lookups
 * of another app give false, null or the package name when that app is missing, and do not throw.
 */
package com.welvolio.lockerboxlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Facts about the phone: screen size, locale, and the installed apps.
 */
public class PhoneCommonUtils {

    private PhoneCommonUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.625 is 26.25 + 0.5, which gives 26; 2 dp at 1.75 is 3.5 + 0.5, which gives 4.
        return (int) (dip * metrics.density + 0.5f);
    }

    /** Simplified Chinese: Chinese as written in mainland China. */
    public static boolean IsSimpleChinese() {
        Locale locale = Locale.getDefault();
        // A Chinese locale of another country, such as zh_SG, counts for IsChinese but is neither
        // simplified nor traditional here.
        return IsChinese() && "CN".equals(locale.getCountry());
    }

    public static boolean IsChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Traditional Chinese: Chinese as written in Taiwan or Hong Kong. */
    public static boolean WTIsChinese() {
        String country = Locale.getDefault().getCountry();
        return IsChinese() && ("TW".equals(country) || "HK".equals(country));
    }

    public static String getCountryCode() {
        // The country of the default locale, such as "CN".
        return Locale.getDefault().getCountry();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns only this app's own package name, as getPackageName does.
     */
    public static String getAppPackageNames(Context context) {
        return context.getPackageName();
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; any exception, NameNotFoundException
            // included, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getApplicationName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is not installed shows its package name in place of a label.
            return packageName;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing app gives null, so callers must check before drawing the icon.
            return null;
        }
    }

    public static void openAppByPackName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity gives a null intent, and nothing is started.
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity, such as a service, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
