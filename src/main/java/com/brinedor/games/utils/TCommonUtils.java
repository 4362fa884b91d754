/*
 * Forwards phone queries to the library's PhoneCommonUtils. Each method passes its arguments on
 * unchanged, so the results and failures are the library's own.
 */
package com.brinedor.games.utils;

import android.content.Context;

import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

/**
 * The phone facts the games page and the lock screen's home page ask for, as PhoneCommonUtils
 * gives them.
 */
public class TCommonUtils {

    private TCommonUtils() {
    }

    public static String getPackageName(Context context) {
        return PhoneCommonUtils.getPackageName(context);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return PhoneCommonUtils.isInstalled(context, packageName);
    }

    public static int getScreenWidth(Context context) {
        return PhoneCommonUtils.getScreenWidth(context);
    }

    public static int dip2px(Context context, int dip) {
        return PhoneCommonUtils.dip2px(context, dip);
    }
}
