/*
 * A large, always-spinning progress bar that can be tinted from a colour resource; the constructor
 * fixes the large system style and indeterminate mode, and setColorSchemeResources changes only
 * the tint.
 */
package com.brinedor.lock.screen.applock.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round spinner shown while the app lists load.
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The third argument picks the large platform style, so the one-argument constructor,
        // which passes null attrs here, also gets the large spinner.
        super(context, attrs, android.R.attr.progressBarStyleLarge);
        setIndeterminate(true);
    }

    /** Tints the spinner with the first of the given colours. */
    public void setColorSchemeResources(int... colorResIds) {
        // With no ids, or below Lollipop where setIndeterminateTintList does not exist, the call
        // does nothing; ids after the first are ignored.
        if (colorResIds.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
        }
    }
}
