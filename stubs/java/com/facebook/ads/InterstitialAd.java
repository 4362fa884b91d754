/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): a full-screen ad.
 * Ads never fill: a load makes the listener hear an error on the main looper, nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad: the listener hears that none could be had. */
    public void a() {
        final InterstitialAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(InterstitialAd.this, new AdError(AdError.NO_FILL, AdError.NO_FILL_MESSAGE));
            }
        });
    }

    /** Shows the loaded ad; none ever loads, so nothing is shown. */
    public void b() {
    }
}
