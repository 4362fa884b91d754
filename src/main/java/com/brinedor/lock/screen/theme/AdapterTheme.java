/*
 * Feeds theme thumbnails to a RecyclerView, spacing each item as if two sit side by side. Binding
 * chooses where the icon comes from: a bundled asset, a theme directory that ThemeManager already
 * holds, or the raw iconUrl. It also shows the img_use badge on the theme whose id is stored under
 * Constants.CurrentThemeID. Thumbnail clicks pass the chosen ThemeInfo to the listener set through
 * setListener. setThemes swaps the list and redraws every item.
 */
package com.brinedor.lock.screen.theme;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterTheme extends RecyclerView.Adapter {

    /**
     * May be null. getItemCount then reports 0, so onBindViewHolder is never asked for a position.
     */
    private List<ThemeInfo> themes;
    private Context context;
    private ThemeSelectListener listener;

    public AdapterTheme(Context context, ArrayList<ThemeInfo> themes) {
        this.themes = themes;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.view_theme_item, parent, false);
        return new ThemeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeViewHolder) {
            String url;
            if (themes.get(position).fromType == 1) { // asset local 文件夹
                url = themes.get(position).iconUrl.replaceAll("assets://", "asset:///");
            }
            else {
                if (ThemeManager.getInstance().containsTheme(themes.get(position).themeId)) {
                    url = "file://" + ThemeFileCache.getDirectory(ThemeInfo.getDirName(themes.get(position).themeId)) + "/" + themes.get(position).iconUrl;
                }
                else {
                    url = themes.get(position).iconUrl;
                }
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen
                    .theme_item_width), (int) context.getResources().getDimension(R.dimen.theme_item_height));
            // Leftover width beside two items, split so both outer gaps and the middle gap are
            // spareWidth/3. Example: screen 1080 and item 480 give spareWidth = 120, so even items get margins 40
            // left and 20 right, and odd items 20 left and 40 right.
            int spareWidth = PhoneCommonUtils.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.theme_item_width) * 2;
            // Even positions get the wider gap on the left and odd positions get it on the right,
            // so an even/odd pair lines up with equal outer gaps. Each item also gets a 7 dp top
            // margin.
            if (position % 2 == 0) {
                params.setMargins(spareWidth / 3, PhoneCommonUtils.dip2px(context, 7.0F), spareWidth / 6, 0);
            }
            else {
                params.setMargins(spareWidth / 6, PhoneCommonUtils.dip2px(context, 7.0F), spareWidth / 3, 0);
            }
            ((ThemeViewHolder) holder).imgThumb.setLayoutParams(params);
            ((ThemeViewHolder) holder).imgThumb.setImageURI(url);

            // -1 is the default when no theme has been saved, so no badge appears unless a theme's
            // id is itself -1.
            int id = PreferencesUtils.getInt(context, Constants.CurrentThemeID, -1);
            if (id == themes.get(position).themeId) {
                ((ThemeViewHolder) holder).imguse.setVisibility(View.VISIBLE);
            }
            else {
                ((ThemeViewHolder) holder).imguse.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_thumb)
        protected SimpleDraweeView imgThumb;
        @BindView(R.id.img_use)
        protected ImageView imguse;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            // Goes through the generated binding class, which fills imgThumb and imguse and routes
            // thumbnail clicks to onClickTheme.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.img_thumb)
        protected void onClickTheme() {
            // guard against a stale or missing adapter position
            if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < themes.size()) {
                // The position is read again at click time, so the theme matches the item's
                // current place in the list rather than the place it had when it was bound.
                listener.onThemeSelected(themes.get(getAdapterPosition()));
            }
        }
    }

    public void setThemes(ArrayList<ThemeInfo> themes) {
        this.themes = themes;
        // Every item is rebound, which refreshes both thumbnails and the current-theme badge.
        notifyDataSetChanged();
    }

    public void setListener(ThemeSelectListener listener) {
        // null is accepted. Clicks are then dropped by the check in onClickTheme.
        this.listener = listener;
    }

    public interface ThemeSelectListener {
        void onThemeSelected(ThemeInfo themeInfo);
    }
}
