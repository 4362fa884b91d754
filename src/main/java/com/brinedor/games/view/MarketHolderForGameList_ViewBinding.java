/*
 * The ButterKnife view binding for MarketHolderForGameList: the constructor fills the holder's
 * imageView from the row view, and unbind clears it again.
 */
package com.brinedor.games.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

/**
 * Binds imageView from source. The id must exist, or the lookup throws.
 */
public class MarketHolderForGameList_ViewBinding<T extends MarketHolderForGameList> implements Unbinder {
    protected T target;

    public MarketHolderForGameList_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text names the field in the error thrown when R.id.img is missing or is not
        // an ImageView.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A binding unbinds once; because target is nulled at the end, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageView = null;

        this.target = null;
    }
}
