package com.brinedor.games.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The games page in its form with an ad slot. Ads never fill here (the ads SDK is a stand-in), so
 * it shows as LockerGameListView does.
 */
public class LockerGameListAdView extends LockerGameListView {

    public LockerGameListAdView(Context context) {
        this(context, null);
    }

    public LockerGameListAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
