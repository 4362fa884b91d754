/*
 * The games page in its ad-slot form. Both constructors go through LockerGameListView's, so the
 * layout, listeners and behavior are the same as there.
 */
package com.brinedor.games.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The games page in its form with an ad slot. No ad is loaded into the slot, so it shows as
 * LockerGameListView does.
 */
public class LockerGameListAdView extends LockerGameListView {

    public LockerGameListAdView(Context context) {
        this(context, null);
    }

    public LockerGameListAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
