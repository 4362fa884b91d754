/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): the banner ad view a
 * layout holds, under the name the app calls it by. Ads never fill, so it shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class g extends View {

    /** Used when a layout inflates the view. */
    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
