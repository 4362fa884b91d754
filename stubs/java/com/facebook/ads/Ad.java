/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): an ad as its
 * listeners see it. Ads never fill.
 */
package com.facebook.ads;

public interface Ad {
}
