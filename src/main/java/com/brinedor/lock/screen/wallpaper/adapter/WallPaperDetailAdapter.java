/*
 * Pages through the wallpaper categories, one WallPaperSpecCategoryView per entry of
 * R.array.category. All page views are built in the constructor and kept for the adapter's
 * lifetime. R.array.categoryTags supplies each page's category id and R.array.category its title,
 * both indexed in parallel. instantiateItem attaches a page and asks it to load if still empty.
 * destroyItem only detaches it, so a returning page keeps its loaded data. refreshCategory
 * triggers the same load by category id.
 */
package com.brinedor.lock.screen.wallpaper.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.wallpaper.WallPaperListener;
import com.brinedor.lock.screen.wallpaper.WallPaperSpecCategoryView;

import java.util.ArrayList;
import java.util.HashMap;

public class WallPaperDetailAdapter extends PagerAdapter {


    private Context context;
    private TypedArray categories;
    /**
     * Read by index for every entry of the category array, so it needs at least that many entries.
     */
    private final int[] categoryTags;
    private String[] titles;
    private ArrayList<View> views = new ArrayList<>();
    private WallPaperListener listener;
    /**
     * Keyed by category id; if two ids repeat, the later view wins.
     */
    private HashMap<Integer, View> viewsByTag = new HashMap<>();

    public WallPaperDetailAdapter(Context context, WallPaperListener listener) {
        this.context = context;
        this.listener = listener;
        Resources resources = context.getResources();
        categories = resources.obtainTypedArray(R.array.category);
        categoryTags = resources.getIntArray(R.array.categoryTags);
        titles = resources.getStringArray(R.array.category);

        int count = categories.length();
        for (int i = 0; i < count; i++) {
            // Building the category-1 view starts its first request right away.
            WallPaperSpecCategoryView view = new WallPaperSpecCategoryView(this.context, categoryTags[i], this.listener);
            views.add(view);
            viewsByTag.put(categoryTags[i], view);
        }
    }

    public void refreshCategory(int categoryId) {
        View view = viewsByTag.get(categoryId);
        // An unknown id finds no view and does nothing.
        if (view != null && view instanceof WallPaperSpecCategoryView) {
            WallPaperSpecCategoryView v = (WallPaperSpecCategoryView) view;
            v.loadIfEmpty();
        }
    }

    @Override
    public int getCount() {
        return categories.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = views.get(position);
        // The view is attached before loadIfEmpty, so its placeholders show inside the pager.
        container.addView(item);
        if (item != null && item instanceof WallPaperSpecCategoryView) {
            WallPaperSpecCategoryView v = (WallPaperSpecCategoryView) item;
            v.loadIfEmpty();
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the list keeps it, along with its loaded wallpapers, for reuse.
        container.removeView(views.get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
