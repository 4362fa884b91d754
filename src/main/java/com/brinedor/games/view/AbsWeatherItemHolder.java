/*
 * A base for recommendation tiles that show or hide their whole item view. Subclasses must supply
 * onDestory, and they may override onAttached, which does nothing by default.
 */
package com.brinedor.games.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tile of a recommendation list: its content stays hidden until there is something to show.
 */
public abstract class AbsWeatherItemHolder extends RecyclerView.ViewHolder {

    public AbsWeatherItemHolder(View itemView) {
        super(itemView);
    }

    protected void onAttached() {
    }

    public abstract void onDestory();

    protected void hindViews() {
        // INVISIBLE, not GONE, so the tile keeps its place and size in the list while it has
        // nothing to show.
        itemView.setVisibility(View.INVISIBLE);
    }

    protected void showViews() {
        itemView.setVisibility(View.VISIBLE);
    }
}
