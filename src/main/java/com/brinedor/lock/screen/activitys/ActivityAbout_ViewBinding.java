/*
 * Finds the toolbar of an ActivityAbout in a source view and clears it on unbind; target is kept
 * so that unbind can reach it and detect a second call.
 */
package com.brinedor.lock.screen.activitys;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class ActivityAbout_ViewBinding<T extends ActivityAbout> implements Unbinder {
    protected T target;

    public ActivityAbout_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;

        this.target = null;
    }
}
