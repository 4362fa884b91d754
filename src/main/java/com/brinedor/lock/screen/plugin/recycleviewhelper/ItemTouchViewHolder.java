package com.brinedor.lock.screen.plugin.recycleviewhelper;

/**
 * Interface to notify an item ViewHolder of relevant callbacks from {@link android.support.v7.widget.helper.ItemTouchHelper.Callback}
 */
public interface ItemTouchViewHolder {

    /**
     * onItemSelected runs for every non-idle action state.
     */
    void onItemSelected();
    void onItemClear();
}
