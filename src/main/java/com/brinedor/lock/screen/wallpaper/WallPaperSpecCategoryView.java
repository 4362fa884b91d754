/*
 * Shows one wallpaper category as a grid with pull-to-refresh and a load-more footer. init
 * inflates the layout, sizes the grid, hooks the footer in as scroll listener and builds a
 * WallPaperLoader for the first page; category 1 starts loading at once, the others wait for
 * loadIfEmpty. The loader calls back into onResponse, which binds the first page into the adapter
 * and appends later pages to the same list. onLoadMore builds each next page's URL from the latest
 * page's meta and the running loadedCount offset.
 */
package com.brinedor.lock.screen.wallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.wallpaper.adapter.CategoryDetailAdapter;
import com.brinedor.lock.screen.wallpaper.loader.WallPaperLoader;
import com.brinedor.lock.screen.wallpaper.utils.WallPaperUrls;
import com.brinedor.lock.screen.wallpaper.utils.ScreenUtils;
import com.brinedor.lock.screen.wallpaper.model.CategoryDetailResponse;
import com.brinedor.lock.screen.wallpaper.model.ResponseMate;
import com.brinedor.lock.screen.wallpaper.model.Wallpaper;

import okhttp3.Call;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallPaperSpecCategoryView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreFooterView.OnLoadMoreListener, WallPaperLoader.Callback {

    /**
     * Only the three-argument constructor sets this; views inflated from XML keep 0 and a null
     * listener.
     */
    private int category = 0;
    private Context context;

    private GridViewWithHeaderAndFooter gridView;
    private SwipeRefreshLayout refreshLayout;

    private CategoryDetailAdapter adapter;
    private CategoryDetailResponse categoryDetail;
    private LoadMoreFooterView loadMoreFooter;

    private WallPaperLoader loader;
    private WallPaperListener listener;

    /**
     * Offset sent with the next page request; it grows by each page's meta total.
     */
    private int loadedCount;

    public WallPaperSpecCategoryView(Context context, int iCategory, WallPaperListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Assigned before init, because init reads category to pick the first URL and to decide
        // whether to load now.
        category = iCategory;
        init(context);
    }

    public WallPaperSpecCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WallPaperSpecCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Needed for the XML constructors, which do not set context before setGridViewParams reads
        // it.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view makes the layout's children findable by the lookups below.
        inflater.inflate(R.layout.view_wallpaper_item_show, this, true);

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        // The same color given four times keeps the spinner a single color.
        refreshLayout.setColorSchemeColors(color, color, color, color);
        refreshLayout.setOnRefreshListener(this);

        setGridViewParams(gridView);

        loadMoreFooter = new LoadMoreFooterView(this.context);
        gridView.addFooterView(loadMoreFooter);
        gridView.setOnScrollListener(loadMoreFooter);
        loadMoreFooter.setOnLoadMoreListener(this);

        // Posted so the spinner is switched on in a later pass of the UI thread, not during
        // construction.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });


        String url = null;

        // Category 1, the one the adapter marks as featured, gets the extra argument of 100; every
        // other category uses the three-argument form.
        if (category == 1) {
            url = WallPaperUrls.categoryUrl(category, 0, 0, 100);
        }
        else {
            url = WallPaperUrls.categoryUrl(category, 0, 0);
        }

        loader = new WallPaperLoader(context, url, this);
        // Only category 1 loads during construction; placeholders go in right after the request
        // starts, so 20 blank cells show until the response arrives.
        if (category == 1) {
            if (categoryDetail == null) {
                loader.load();
                showPlaceholders();
            }
        }
    }

    /**
     * Scales spacing from a 720x1280 reference: on a 1080x1920 screen the item gap is 12*1080/720
     * = 18 px and the side padding 14*1920/1280 = 21 px, with no bottom padding.
     */
    private void setGridViewParams(GridViewWithHeaderAndFooter gridView) {
        int itemPadding = 0;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        itemPadding = (int) (12f * screenWidth / 720);
        int sidePadding = (int) (14f * screenHeight / 1280);

        gridView.setHorizontalSpacing(itemPadding);
        gridView.setVerticalSpacing(itemPadding);
        gridView.setPadding(sidePadding, itemPadding, sidePadding, 0);
        // setLayoutDirection exists from API 17; forcing left-to-right keeps cell order unmirrored
        // in right-to-left locales.
        if (Build.VERSION.SDK_INT >= 17) {
            gridView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Runs every time the page is shown, but does nothing once a response has been bound or
     * while the first page is still on its way (category 1 starts it in init).
     * Placeholders install an adapter, so bindData later only swaps its list.
     */
    public void loadIfEmpty() {
        if (categoryDetail == null && !loader.isLoading()) {
            loader.load();
            showPlaceholders();
        }
    }

    /**
     * categoryDetail is left unchanged, so after a failed first page the placeholder cells stay.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponse(Call call, CategoryDetailResponse response) {
        if (response != null) {
            // A later page: its items join the bound list and its meta replaces the old one, since
            // onLoadMore reads mixid and total from the latest page only.
            if (categoryDetail != null) {
                categoryDetail.getData().addAll(response.getData());
                adapter.notifyDataSetChanged();
                categoryDetail.setMate(response.getMate());
            } else {

                // First page: the spinner is cleared 300 ms later, and only if it is still
                // showing.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }

                    }
                }, 300);
                bindData(response);
            }

            // Adds the latest page's total, giving the offset for the next page. Two pages of 30
            // give 60. A page without meta adds nothing (onLoadMore then stops paging).
            if (categoryDetail.getMate() != null) {
                loadedCount += categoryDetail.getMate().getTotal();
            }
        }
        // Runs for every response, including null, so the LOADING state set by onLoadMore always
        // ends.
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
    }

    /**
     * Keeps the response's list by reference, so items that onResponse later appends to
     * categoryDetail appear once the adapter is notified.
     */
    private void bindData(CategoryDetailResponse response) {
        categoryDetail = response;
        // A placeholder adapter is reused by swapping its list; a new one is built only if none
        // was installed.
        if (adapter != null) {
            adapter.setWallpapers(categoryDetail.getData());
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CategoryDetailAdapter(categoryDetail.getData(), context, category, listener);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Twenty entries with an empty URL; each call installs a new adapter and item listener, which
     * bindData later reuses.
     */
    private void showPlaceholders() {
        List<Wallpaper> walls = new ArrayList<>();
        int count = 20;
        for (int i = 0; i < count; i++) {
            Wallpaper w = new Wallpaper();
            w.setUrl("");
            walls.add(w);
        }
        adapter = new CategoryDetailAdapter(walls, context, category, listener);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches nothing: the spinner is only stopped after one second.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1000);

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Paging waits until a first page has been bound.
        if (categoryDetail == null) {
            return;
        }
        if (loadMoreFooter.canLoadMore()) {
            ResponseMate mate = categoryDetail.getMate();
            // Without meta there is no mixid or total, so paging stops.
            if (mate == null) {
                return;
            }
            // A page whose total is below PAGE_SIZE is taken as the last one.
            if (mate.getTotal() < WallPaperUrls.PAGE_SIZE) {
                return;
            }

            loadMoreFooter.setStatus(LoadMoreFooterView.LoadMoreStatus.LOADING);
            // The next page continues from loadedCount, using the mixid of the latest page.
            String url = WallPaperUrls.categoryUrl(category, mate.getMixid(), loadedCount);
            // Replaces the loader field, so loadIfEmpty checks the newest request's isLoading.
            loader = new WallPaperLoader(getContext(), url, this);
            loader.load();
        }
    }
}
