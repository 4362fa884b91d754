/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): a native ad as the
 * manager hands it out, its content and the view it is bound to. Ads never fill, so the stand-in
 * never makes one.
 */
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    /** An image of the ad. */
    public static final class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** The image's URL. */
        public String a() {
            return url;
        }
    }

    private final String placementId;
    private final String title;
    private final String body;
    private final Image cover;
    private final String callToAction;
    private View boundView;

    NativeAd(String placementId, String title, String body, Image cover, String callToAction) {
        this.placementId = placementId;
        this.title = title;
        this.body = body;
        this.cover = cover;
        this.callToAction = callToAction;
    }

    /** The cover image. */
    public Image c() {
        return cover;
    }

    /** The title. */
    public String d() {
        return title;
    }

    /** The body text. */
    public String e() {
        return body;
    }

    /** The call-to-action text. */
    public String f() {
        return callToAction;
    }

    /** The placement the ad was loaded for. */
    public String g() {
        return placementId;
    }

    /** Binds the ad to the view that shows it. */
    public void a(View view) {
        boundView = view;
    }

    /** Unbinds the ad from its view. */
    public void p() {
        boundView = null;
    }
}
