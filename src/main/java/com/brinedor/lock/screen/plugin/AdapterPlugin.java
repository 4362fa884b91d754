/*
 * Feeds a RecyclerView with one row per plugin, plus one trailing row once setAdsView has been
 * given a view. getItemViewType marks rows as 0 or 1, and onCreateViewHolder either inflates a
 * plugin row or wraps the ads view. onBindViewHolder fills plugin rows from the list entry at the
 * same position. Taps on a row's apply button reach the OnApplyListener with the row's adapter
 * position.
 */
package com.brinedor.lock.screen.plugin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.welvolio.lockerboxlib.plugin.Plugin;

import java.util.List;

public class AdapterPlugin extends RecyclerView.Adapter{

    private Context context;
    private List<Plugin> plugins;
    private OnApplyListener listener;
    /**
     * When non-null it adds one row to getItemCount and is reused directly as that row's item
     * view.
     */
    private View adsView = null;

    public void setListener(OnApplyListener listener) {
        this.listener = listener;
    }

    public AdapterPlugin(Context context, List<Plugin> plugins ) {
        this.context = context;
        this.plugins = plugins;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_plugin_item, parent, false);
            viewHolder = new PluginViewHolder(view);
        }
        else {
            // Type 1 is the ads row; the same adsView instance is handed to the holder rather than
            // inflated.
            viewHolder = new AdsViewHolder(adsView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ads holders have nothing to bind, so only plugin rows are filled. Because the ads row is
        // always last, position indexes the plugin list directly.
        if (holder instanceof PluginViewHolder) {
            ((PluginViewHolder) holder).viewBackground.setImageURI(plugins.get(position).backgroundUri);
            ((PluginViewHolder) holder).tvTitle.setText(plugins.get(position).title);

            // The applying flag picks both the label and the background drawable. Both are set in
            // each branch so they overwrite whatever a recycled holder showed.
            if (plugins.get(position).applying) {
                ((PluginViewHolder) holder).btnApply.setText(context.getString(R.string.plugin_item_applying));
                ((PluginViewHolder) holder).btnApply.setBackgroundResource(R.drawable.plugin_item_button_using);
            }
            else {
                ((PluginViewHolder) holder).btnApply.setText(context.getString(R.string.plugin_item_apply));
                ((PluginViewHolder) holder).btnApply.setBackgroundResource(R.drawable.plugin_item_button);
            }


        }
    }

    @Override
    public int getItemCount() {
        int pluginCount = plugins == null ? 0:plugins.size();
        if (adsView != null) {
            return pluginCount + 1;
        }
        return pluginCount;
    }

    @Override
    public int getItemViewType(int position) {
        // the ads view, if set, follows the last plugin
        if (adsView != null && position == getItemCount() - 1) {
            // Only the extra last row, for example position 3 when there are three plugins, or
            // position 0 with a null list.
            return 1;
        }
        else {
            return 0;
        }
    }

    public void setAdsView(View adsView) {
        this.adsView = adsView;

        // Both the item count and the type of the last row change, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public class PluginViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_plugin_background)
        protected SimpleDraweeView viewBackground;
        @BindView(R.id.tv_plugin_title)
        protected TextView tvTitle;
        @BindView(R.id.button_apply)
        protected Button btnApply;

        public PluginViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }




        @OnClick(R.id.button_apply)
        protected void onClickButtonApply() {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before layout, and that value is passed on as it is.
                listener.onApply(getAdapterPosition());
            }
        }

    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnApplyListener {
        void onApply(int position);
    }
}
