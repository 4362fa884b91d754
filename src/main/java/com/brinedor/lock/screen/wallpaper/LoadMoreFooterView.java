/*
 * The footer's status is the only guard against repeat requests. onScroll fires on every scroll
 * callback, so the listener should set LOADING before returning, and the caller sets GONE when the
 * page arrives to allow the next request.
 */
package com.brinedor.lock.screen.wallpaper;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The footer of a wallpaper grid. As the grid's scroll listener it asks its listener for more
 * when the grid's last item comes into view, unless a page is already loading; while one loads it
 * shows a spinner.
 */
public class LoadMoreFooterView extends FrameLayout implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public enum LoadMoreStatus {
        GONE, LOADING
    }

    private final ProgressBar progressBar;
    private OnLoadMoreListener onLoadMoreListener;
    private LoadMoreStatus status = LoadMoreStatus.GONE;

    public LoadMoreFooterView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        // 8 dp of padding in pixels: 24 on a screen of density 3.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden, with loading allowed.
        setStatus(LoadMoreStatus.GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setStatus(LoadMoreStatus status) {
        this.status = status;
        // The footer itself stays; only the spinner is hidden, and GONE means it takes no room.
        progressBar.setVisibility(status == LoadMoreStatus.LOADING ? VISIBLE : GONE);
    }

    public boolean canLoadMore() {
        return status != LoadMoreStatus.LOADING;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty grid never asks. With item 10 first, 6 visible and 16 in all, 10 + 6 reaches 16
        // and more is requested.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && canLoadMore() && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
