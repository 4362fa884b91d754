/*
 * Base frame layout for lock screen pages. Subclasses get empty onStart and onStop hooks to
 * override. The attach and detach callbacks keep a flag that subclasses read through
 * isDetachedWindow.
 */
package com.brinedor.games.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class LockScreenBaseView extends FrameLayout {

    /**
     * False until the view is first detached; every later attach or detach overwrites it.
     */
    private boolean isDetachedWindow = false;

    public LockScreenBaseView(Context context) {
        this(context, null);
    }

    public LockScreenBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetachedWindow = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetachedWindow = true;
    }

    protected boolean isDetachedWindow() {
        return isDetachedWindow;
    }
}
