/*
 * Wires AppLockFragment's annotated fields to views in the inflated layout and forwards clicks on
 * the password button and the edit row to its onClick. ButterKnife.bind constructs this binding
 * and the fragment keeps it as an Unbinder. unbind nulls every field and click listener it set,
 * and may be called once.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;

public class AppLockFragment_ViewBinding<T extends AppLockFragment> implements Unbinder {
    /**
     * Set to null by unbind and used as the marker that bindings are cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View applockSetpasswordTvView;

    private View editAppView;

    public AppLockFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field when the id is absent or the view
        // has another type.
        target.setpasswordTitle = Utils.findRequiredViewAsType(source, R.id.setpassword_title, "field 'setpasswordTitle'", TextView.class);
        target.simpleViewAppIcon = Utils.findRequiredViewAsType(source, R.id.simple_view_app_icon, "field 'simpleViewAppIcon'", SimpleDraweeView.class);
        // Found and cast in two steps because the same view also receives the click listener
        // below.
        view = Utils.findRequiredView(source, R.id.applock_setpassword_tv, "field 'applockSetpasswordTv' and method 'onClick'");
        target.applockSetpasswordTv = Utils.castView(view, R.id.applock_setpassword_tv, "field 'applockSetpasswordTv'", TextView.class);
        applockSetpasswordTvView = view;
        // The debouncing listener suppresses repeated clicks arriving in quick succession before
        // forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.notifySetPassword = Utils.findRequiredViewAsType(source, R.id.notify_set_password, "field 'notifySetPassword'", RelativeLayout.class);
        target.selectedLockAppListview = Utils.findRequiredViewAsType(source, R.id.selected_lock_app_listview, "field 'selectedLockAppListview'", RecyclerView.class);
        target.showSelectedApps = Utils.findRequiredViewAsType(source, R.id.show_selected_apps, "field 'showSelectedApps'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.edit_app_ll, "field 'editApp' and method 'onClick'");
        target.editApp = Utils.castView(view, R.id.edit_app_ll, "field 'editApp'", LinearLayout.class);
        editAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.setpasswordTitle = null;
        target.simpleViewAppIcon = null;
        target.applockSetpasswordTv = null;
        target.notifySetPassword = null;
        target.selectedLockAppListview = null;
        target.showSelectedApps = null;
        target.editApp = null;

        // Clearing listeners stops the views, which may outlive the fragment's view, from holding
        // the fragment through the anonymous classes.
        applockSetpasswordTvView.setOnClickListener(null);
        applockSetpasswordTvView = null;
        editAppView.setOnClickListener(null);
        editAppView = null;

        this.target = null;
    }
}
