/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): the SDK's settings,
 * under the name the app calls them by. Ads never fill; a setting is only written to the log.
 */
package com.facebook.ads;

import android.util.Log;

public final class e_2 {

    private e_2() {
    }

    /** Marks a device as a test device. */
    public static void a(String deviceId) {
        Log.i("FacebookAds", "test device " + deviceId);
    }
}
