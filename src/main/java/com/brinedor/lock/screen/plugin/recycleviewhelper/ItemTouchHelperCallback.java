/*
 * Connects RecyclerView drag gestures to an ItemTouchAdapter for the plugin list. getMovementFlags
 * allows drag in four directions for a GridLayoutManager and only left or right for other layouts.
 * onMove forwards a move only when both positions fall inside the range of applying plugins, and
 * onChildDraw fades a row as it is swiped. onSelectedChanged tells the item holder it was picked
 * up and posts Constants.MSG_PLUGIN_MOVED on the EventBus every second call; clearView restores
 * opacity and tells the holder the gesture ended.
 */
package com.brinedor.lock.screen.plugin.recycleviewhelper;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.brinedor.lock.screen.plugin.PlugInManager;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * An implementation of item touch helper callback
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the move and dismiss calls; this callback keeps no list of its own.
     */
    private final ItemTouchAdapter adapter;
    private String logTag = "ItemTouchHelperCallback";
    /**
     * Used by onMove to load the applying plugins from PlugInManager.
     */
    private Context context;
    /**
     * Flips on every call of onSelectedChanged, so the message below is sent on the 2nd, 4th, 6th
     * call and so on.
     */
    private boolean moved = false;


    public ItemTouchHelperCallback(ItemTouchAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;


        // Grid items can sit above or below one another, so vertical drag is allowed only for a
        // grid.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            LogUtils.v(logTag, " GridLayoutManager dragFlags = " + dragFlags);
        } else {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            LogUtils.v(logTag, "dragFlags = " + dragFlags);
        }
        // The swipe directions are 0, so these flags enable drag gestures only.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; returning false rejects the target.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter hears of a move only when both positions are below the number of applying
        // plugins. With 3 plugins, dragging from 1 to 2 moves the item, while 2 to 3 leaves the
        // data as it is but still returns true.
        if (source.getAdapterPosition() < PlugInManager.getInstance().loadApplyingPlugins(context).size()
                && target.getAdapterPosition() < PlugInManager.getInstance().loadApplyingPlugins(context).size()) {
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        LogUtils.v(logTag, "get actionState = " + actionState);

        // During a swipe the row fades instead of sliding: alpha is 1 minus the share of the width
        // travelled, so on a 400 px row a dX of 100 gives 0.75. Every other state uses the default
        // drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 侧滑时按水平位移淡出
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationY(dY);
        } else {
            // 调用父类方法
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        LogUtils.v(logTag, "onSelectedChanged");

        if (moved) {
            EventBus.getDefault().post(Constants.MSG_PLUGIN_MOVED);
        }
        moved = !moved;

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity, because the swipe branch of onChildDraw may have left the row
        // faded.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            // Pairs with onItemSelected so the holder can undo its selected look.
            itemViewHolder.onItemClear();
        }
    }

}
