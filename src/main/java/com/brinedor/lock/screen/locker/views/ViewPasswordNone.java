/*
 * A RelativeLayout whose content is the view_unlock_none layout; every constructor calls initView
 * after super, however the view is created.
 */
package com.brinedor.lock.screen.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brinedor.applock.lockscreen.R;

public class ViewPasswordNone extends RelativeLayout {

    public ViewPasswordNone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPasswordNone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ViewPasswordNone(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Uses attachToRoot true, so the inflated layout becomes a child of this view. The inflater
     * comes from getContext(), not from the context argument.
     */
    public void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_unlock_none, this, true);
    }
}
