/*
 * Connects the icon and name views of a selected-app row to a SelectedLockAppViewHolder and
 * disconnects them. Each view is looked up by id in the row and must exist with the stated type,
 * or the constructor fails.
 */
package com.brinedor.lock.screen.applock.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class SelectedAppAdapter$SelectedLockAppViewHolder_ViewBinding<T extends SelectedAppAdapter.SelectedLockAppViewHolder> implements Unbinder {
    protected T target;

    public SelectedAppAdapter$SelectedLockAppViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.selectAppIcon = Utils.findRequiredViewAsType(source, R.id.select_app_icon, "field 'selectAppIcon'", ImageView.class);
        target.selectAppName = Utils.findRequiredViewAsType(source, R.id.select_app_name, "field 'selectAppName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing twice is an error: after the first unbind, target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selectAppIcon = null;
        target.selectAppName = null;

        this.target = null;
    }
}
