/*
 * Shows the game list as rows of two cells, pairing list entries 2n and 2n+1 in row n, loads each
 * icon through Picasso and reports taps with the flat list index. Each created holder gets click
 * listeners and touch listeners once; binding then only fills text and images. A single spring,
 * shared by every cell, drives a press-to-shrink animation: the touch listener sets the spring
 * target and records the touched view, and the spring listener rescales that view on each update.
 * The spring listener is removed when the adapter leaves its RecyclerView.
 */
package com.brinedor.games.base;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.utils.BaseViewHolder;
import com.brinedor.games.view.SpringSystem;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<GameConfig> dataList;
    private OnItemClickListener onItemClickListener;
    private Spring spring;//弹簧动画
    private View onTouchView;
    /**
     * Layout inflated for every row; the constructor sets it to the two-cell panel layout.
     */
    private int itemLayoutId = 0;
    /**
     * Both the spring target on press and the multiplier in the update listener, so a full press
     * scales a cell to 1 - 0.4 * 0.4 = 0.84.
     */
    private float scaleValue = 0.4f;

    public GameListAdapter(List<GameConfig> gameConfigs) {
        this.itemLayoutId = R.layout.view_game_panel_cell;
        this.dataList = gameConfigs;
        spring = SpringSystem.create().createSpring();
        spring.addListener(simpleSpringListener);
    }

    @Override
    public int getItemCount() {
        // Row count is the list size divided by two, rounded up: 5 games give 3 rows, 4 games give
        // 2, and an empty list gives 0.
        return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseViewHolder baseViewHolder = new BaseViewHolder(getLayoutView(viewGroup, itemLayoutId));
        setListener(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder viewHolder, final int position) {
        // Recycled holders may still show a second cell from an earlier row, so it is hidden first
        // and shown again only when a second entry exists.
        viewHolder.getView(R.id.cell2).setVisibility(View.INVISIBLE);
        // Row 2 maps to entries 4 and 5; on an odd-sized list the last row has only entry index1.
        int index1 = position * 2;
        int index2 = index1 + 1;
        Log.e("==GameListAdapter==", "===position=" + position + "=index1=" + index1 + "===index2=" + index2);
        GameConfig gameData1 = dataList.get(index1);
        viewHolder.setText(R.id.tv_name1, gameData1.getName());//setText
        Picasso.with(LockerBoxApplication.getAppContext()).load(gameData1.getIcon()).placeholder(R.drawable.ic_game_loading)
              .error(R.drawable.ic_game_loading).into((ImageView) viewHolder.getView(R.id.iv_icon1));//设置图标
        // With 5 games, row 2 has index2 = 5, which is not below 5, so cell2 stays hidden.
        if (index2 < dataList.size()) {
            viewHolder.getView(R.id.cell2).setVisibility(View.VISIBLE);
            GameConfig gameData2 = dataList.get(index2);
            viewHolder.setText(R.id.tv_name2, gameData2.getName());//setText
            Picasso.with(LockerBoxApplication.getAppContext()).load(gameData2.getIcon()).placeholder(R.drawable.ic_game_loading)
                  .error(R.drawable.ic_game_loading).into((ImageView) viewHolder.getView(R.id.iv_icon2));//设置图标
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (spring != null) {
            // Removing the listener stops spring updates from scaling views of a detached list.
            spring.removeListener(simpleSpringListener);
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void setListener(final BaseViewHolder viewHolder) {
        viewHolder.getView(R.id.cell1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Uses the holder's current position at tap time rather than the bound one, so
                    // row 1's first cell reports index 2.
                    int position = viewHolder.getAdapterPosition() * 2;
                    onItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
        viewHolder.getView(R.id.cell2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition() * 2 + 1;
                // The bound check keeps a tap on the empty second cell of an odd last row from
                // reporting an index past the list end.
                if (onItemClickListener != null && position < dataList.size()) {
                    onItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
        addScaleAnim(viewHolder.getView(R.id.cell1));
        addScaleAnim(viewHolder.getView(R.id.cell2));
    }

    //添加缩放动画
    private void addScaleAnim(final View itemView) {
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Only one view is tracked, so pressing a second cell moves the animation to
                    // it while the first keeps its last scale.
                    onTouchView = itemView;
                    if (spring != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Moves toward 0.4 on press and back to 0 on release or cancel;
                                // the update listener turns these into scales 0.84 and 1.0.
                                spring.setEndValue(scaleValue);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                spring.setEndValue(0.0);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // view still fires.
                return false;
            }
        });
    }

    private View getLayoutView(ViewGroup container, int layoutId) {
        return LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
    }

    // 弹簧动画
    private SimpleSpringListener simpleSpringListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            if (onTouchView != null) {
                double value = spring.getCurrentValue();
                // Maps spring value 0 to scale 1 and value 0.4 to scale 0.84; overshoot past
                // either end scales slightly beyond them.
                float v = 1f - (float) value * scaleValue;
                onTouchView.setScaleX(v);
                onTouchView.setScaleY(v);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View itemView, BaseViewHolder viewHolder, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
