/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): the small ad-choices
 * view placed beside a native ad, under the name the app calls it by. Ads never fill, so it
 * shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b_2 extends View {

    public b_2(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
