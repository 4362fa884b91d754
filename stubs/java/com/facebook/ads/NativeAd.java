/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): a native ad as the
 * manager hands it out; the app also uses it under the name k. Ads never fill, so the stand-in
 * never makes one.
 */
package com.facebook.ads;

public class NativeAd extends k {

    private final String placementId;

    NativeAd(String placementId, String title, String body, Image cover, String callToAction) {
        super(title, body, cover, callToAction);
        this.placementId = placementId;
    }

    /** The placement the ad was loaded for. */
    public String g() {
        return placementId;
    }
}
