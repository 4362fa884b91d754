/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): loads a batch of
 * native ads. Ads never fill: a load makes the listener hear an error on the main looper, and
 * there is never a next ad to hand out.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads the ads: the listener hears that none could be had. */
    public void a() {
        final Listener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdError(new AdError(AdError.NO_FILL, AdError.NO_FILL_MESSAGE));
            }
        });
    }

    /** The next loaded ad, or null when there is none; none ever loads. */
    public NativeAd b() {
        return null;
    }
}
