/*
 * Adapts ViewPager's instantiate and destroy calls to a getView-style API with recycling. A
 * destroyed page goes into a pool for its view type, and instantiateItem hands one back as
 * convertView for a page of the same type. The page view itself is the pager's key object, and a
 * map records each live page's type so it can be pooled when removed.
 */
package com.brinedor.fbselfadslib.selfads;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pager adapter that makes its pages the way a list adapter makes rows: getView gets a page of
 * the same view type that left the pager, or null, to fill. getItemId is the time a page shows, in
 * milliseconds (0: the pager's interval).
 */
public abstract class AdsPagerAdapter extends PagerAdapter {

    protected final Context context;
    /**
     * Detached pages, pooled by view type; a view is reused only for a page of the type it was
     * made for.
     */
    private final SparseArray<List<View>> recycled = new SparseArray<>();
    /**
     * Keyed by identity, so pages are matched as objects whatever their equals does; entries exist
     * only for pages currently in the container.
     */
    private final Map<View, Integer> viewTypes = new IdentityHashMap<>();

    public AdsPagerAdapter(Context context) {
        this.context = context;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        List<View> views = recycled.get(viewType);
        // Takes the last pooled view, so removing it shifts nothing.
        View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        View view = getView(position, convertView, container);
        viewTypes.put(view, viewType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Integer viewType = viewTypes.remove(view);
        // A view with no recorded type was not made by this adapter, so it is dropped instead of
        // pooled.
        if (viewType != null) {
            List<View> views = recycled.get(viewType);
            if (views == null) {
                views = new ArrayList<>();
                recycled.put(viewType, views);
            }
            views.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is made again when the data change, so a page always shows its current item. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
