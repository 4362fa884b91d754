/*
 * A plain FrameLayout that adds nothing to its parent; it has the constructor for building it in
 * code and the one for inflating it from a layout.
 */
package com.brinedor.lock.screen.photoselector.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The selector's action bar slot (the screens that use the selector hide it and show their own
 * navigation bar).
 */
public class CommonActionBarView extends FrameLayout {

    public CommonActionBarView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from layout XML.
     */
    public CommonActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
