/*
 * Wires the three views of an installed-app row into an InstallAppHolder's fields and clears them
 * again. The constructor finds each view by id in the row view and fails when one is missing or of
 * another type; unbind must come after it, and only once.
 */
package com.brinedor.lock.screen.applock.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class InstallAppAdapter$InstallAppHolder_ViewBinding<T extends InstallAppAdapter.InstallAppHolder> implements Unbinder {
    protected T target;

    public InstallAppAdapter$InstallAppHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.appImage = Utils.findRequiredViewAsType(source, R.id.app_image, "field 'appImage'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.lockSwitchIcon = Utils.findRequiredViewAsType(source, R.id.lock_switch_icon, "field 'lockSwitchIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.appImage = null;
        target.appName = null;
        target.lockSwitchIcon = null;

        this.target = null;
    }
}
