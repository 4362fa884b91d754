package com.brinedor.lock.screen.plugin.recycleviewhelper;

/**
 * An interface to notify an adapter that an item has moved or dimissed
 */
public interface ItemTouchAdapter {

    /**
     * Positions are adapter positions. The callback ignores the returned value.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
