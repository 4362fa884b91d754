/*
 * Finds the recycler view and the progress view inside source and stores them on a
 * LockerGameListView; unbind nulls both fields and the target reference.
 */
package com.brinedor.games.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class LockerGameListView_ViewBinding<T extends LockerGameListView> implements Unbinder {
    protected T target;

    public LockerGameListView_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted description is what the library reports when the required view cannot be
        // found.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Only one unbind is allowed; after it target is null and any repeat throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.progressBar = null;

        this.target = null;
    }
}
