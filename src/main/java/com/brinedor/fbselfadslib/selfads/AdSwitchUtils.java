/*
 * Two static checks that gate ads: a flag in private SharedPreferences and a check that the
 * network is connected.
 */
package com.brinedor.fbselfadslib.selfads;

import android.content.Context;

import com.welvolio.lockerboxlib.utils.NetWorkUtils;

/**
 * The ads switch: ads show unless the library's preference "ad_enabled" turns them off, and one
 * is loaded only while the phone is online.
 */
public class AdSwitchUtils {

    static final String PREFERENCES = "fbselfadslib";
    static final String KEY_AD_ENABLED = "ad_enabled";

    private AdSwitchUtils() {
    }

    public static boolean isAdEnabled(Context context) {
        // Defaults to true: ads are on until false is stored under the key.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_AD_ENABLED, true);
    }

    public static boolean canLoadAd(Context context) {
        return NetWorkUtils.isNetWorkConnected(context);
    }
}
