/*
 * Feeds the category grid from a list of Wallpaper objects and handles taps on its cells. getView
 * inflates or reuses a cell, forces it to the item width and height from WallPaperUrls, and has
 * Glide load a thumbnail URL sized to that cell. The list is held by reference: setWallpapers
 * swaps it, and callers must call notifyDataSetChanged themselves. A tap starts
 * ActivityWallpaperItem with the tapped Wallpaper as an extra.
 */
package com.brinedor.lock.screen.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityWallpaperItem;
import com.brinedor.lock.screen.wallpaper.WallPaperListener;
import com.brinedor.lock.screen.wallpaper.utils.WallPaperUrls;
import com.brinedor.lock.screen.wallpaper.model.Wallpaper;

import java.util.List;

public class CategoryDetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private List<Wallpaper> wallpapers;
    private WallPaperListener listener;
    /**
     * Computed once in the constructor; cells keep this size for the adapter's lifetime.
     */
    private int itemHeight, itemWidth;

    private int category;
    private boolean featured = false;

    public CategoryDetailAdapter(List<Wallpaper> list, Context context, int category, WallPaperListener listener) {
        wallpapers = list;
        this.context = context;
        this.listener = listener;
        // Must come after context is assigned, because the size lookups read it.
        updateItemSize();
        this.category = category;
        featured = this.category == 1;
    }

    private void updateItemSize() {
        itemWidth = WallPaperUrls.itemWidth(context);
        itemHeight = WallPaperUrls.itemHeight(context);
    }

    public void setWallpapers(List<Wallpaper> wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return wallpapers == null ? 0 : wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Wallpaper wallpaper = wallpapers.get(position);
        ViewHolder holder;
        // A recycled cell is reused only if it carries a holder under this layout-id key; any
        // other view is replaced by a freshly inflated cell.
        if (convertView != null && convertView.getTag(R.layout.wallpaper_item_category_detail) != null) {
            holder = (ViewHolder) convertView.getTag(R.layout.wallpaper_item_category_detail);
        } else {
            // Inflating against parent without attaching gives the cell LayoutParams from the
            // parent, so getLayoutParams below is not null.
            convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_item_category_detail, parent, false);

            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // These fixed sizes override whatever the layout file declares.
            params.width = itemWidth;
            params.height = itemHeight;
            convertView.setLayoutParams(params);

            holder = new ViewHolder(convertView);
            convertView.setTag(R.layout.wallpaper_item_category_detail, holder);
        }
        // The thumbnail is requested at the cell's own size; Glide crops it to fill the cell,
        // keeps the source image in its disk cache and shows the placeholder drawable until it
        // loads.
        String url = WallPaperUrls.thumbnailUrl(wallpaper.getUrl(), itemWidth, itemHeight);
        Glide.with(context).load(url)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.loading_place_holder)
                .crossFade().into(holder.image);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the list size are ignored, so no item lookup goes past the end.
        if (position < wallpapers.size()) {
            Wallpaper w = wallpapers.get(position);

            Intent intent = new Intent(context, ActivityWallpaperItem.class);
            // The tapped Wallpaper travels to the detail screen under the key
            // "current_choose_wallpaper".
            intent.putExtra("current_choose_wallpaper", w);
            context.startActivity(intent);
        }

    }

    static class ViewHolder {
        private ImageView image;
        private TextView popularityView;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.imageView);
            popularityView = (TextView) view.findViewById(R.id.textview_popularity_view);
        }
    }
}
