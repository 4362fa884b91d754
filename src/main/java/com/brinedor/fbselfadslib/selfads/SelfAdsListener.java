/*
 * Callbacks for the self ads: loaded, failed with an error text, and one SelfAd clicked.
 */
package com.brinedor.fbselfadslib.selfads;

/** Hears the self ads load, fail and be clicked. */
public interface SelfAdsListener {

    void onSelfadsLoaded();

    void onSelfadsError(String error);

    void onSelfadsClicked(SelfAd selfAd);
}
