/*
 * Adds no behaviour to PasswordCustom: its three constructors pass the context, attributes and
 * default style straight to the parent, so the view works from XML or from code.
 */
package com.brinedor.lock.screen.locker.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.lock.screen.password.PasswordCustom;

/**
 * view of unlock local
 */
public class ViewPasswordCustom extends PasswordCustom {

    public ViewPasswordCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPasswordCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewPasswordCustom(Context context) {
        super(context);
    }
}
