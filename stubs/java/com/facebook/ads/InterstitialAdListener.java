/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): what an interstitial
 * reports, under the names the app calls. Ads never fill, so only onError is ever heard.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    /** The ad has loaded. */
    void a(Ad ad);

    /** The ad was clicked. */
    void b(Ad ad);

    /** The ad was displayed. */
    void c(Ad ad);

    /** The ad was dismissed. */
    void d(Ad ad);

    void onError(Ad ad, AdError adError);
}
