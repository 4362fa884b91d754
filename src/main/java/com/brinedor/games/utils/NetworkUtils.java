/*
 * A pass-through so the games code asks the library's NetWorkUtils about connectivity through one
 * local class.
 */
package com.brinedor.games.utils;

import android.content.Context;

import com.welvolio.lockerboxlib.utils.NetWorkUtils;

public class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when the phone has a connected network, as NetWorkUtils tells it. */
    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtils.isNetWorkConnected(context);
    }
}
