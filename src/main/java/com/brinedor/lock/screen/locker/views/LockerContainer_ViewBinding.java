/*
 * Connects a LockerContainer's view fields to views found by id inside a source view, and clears
 * them again later. The constructor assigns each field once. unbind sets every one of those fields
 * to null and drops the target, after which this binding cannot be used again.
 */
package com.brinedor.lock.screen.locker.views;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.bottomtool.BottomToolView;
import com.welvolio.lockerboxlib.blur.BlurringView;

/**
 * View bindings for LockerContainer.
 */
public class LockerContainer_ViewBinding<T extends LockerContainer> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is absent from source or the view has a different type. The
     * quoted field name goes into that error, so a layout missing any of these ids fails here at
     * bind time.
     */
    public LockerContainer_ViewBinding(T target, View source) {
        this.target = target;

        // If one lookup fails, the constructor stops there, and the fields assigned before it keep
        // their views.
        target.backgroundView = Utils.findRequiredViewAsType(source, R.id.container_base_background_h, "field 'backgroundView'", SimpleDraweeView.class);
        target.layout_to_blur = Utils.findRequiredViewAsType(source, R.id.view_to_blur, "field 'layout_to_blur'", RelativeLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.container_base_view_pager_h, "field 'viewPager'", ViewPager.class);
        target.lyMemoryTip = Utils.findRequiredViewAsType(source, R.id.fra_memory_clear_tip, "field 'lyMemoryTip'", FrameLayout.class);
        target.txtMemoryNumber = Utils.findRequiredViewAsType(source, R.id.txt_memory_number, "field 'txtMemoryNumber'", TextView.class);
        target.lyBottom = Utils.findRequiredViewAsType(source, R.id.lock_bottom_tool_view, "field 'lyBottom'", RelativeLayout.class);
        target.lyMask = Utils.findRequiredViewAsType(source, R.id.lock_mask_view, "field 'lyMask'", RelativeLayout.class);
        target.bottomBlurringView = Utils.findRequiredViewAsType(source, R.id.bottom_tool_blurring_view, "field 'bottomBlurringView'", BlurringView.class);
        target.bottomToolView = Utils.findRequiredViewAsType(source, R.id.bottomToolView, "field 'bottomToolView'", BottomToolView.class);
        target.topBlurringView = Utils.findRequiredViewAsType(source, R.id.top_status_blurring_view, "field 'topBlurringView'", BlurringView.class);
        target.lockTopView = Utils.findRequiredViewAsType(source, R.id.lock_view_top_status, "field 'lockTopView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backgroundView = null;
        target.layout_to_blur = null;
        target.viewPager = null;
        target.lyMemoryTip = null;
        target.txtMemoryNumber = null;
        target.lyBottom = null;
        target.lyMask = null;
        target.bottomBlurringView = null;
        target.bottomToolView = null;
        target.topBlurringView = null;
        target.lockTopView = null;

        // Clearing target last lets the null check above detect a repeated call.
        this.target = null;
    }
}
