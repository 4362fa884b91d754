/*
 * Shows a fixed number of slots, taken from PlugInManager.getMaxApplying, for the currently
 * applied plugins. Slots that hold a plugin show its icon; the rest show a placeholder image and a
 * muted title, and every slot is titled with its page number. Drag moves are forwarded to
 * PlugInManager.movePlugin, which reorders and saves the applied list. A long press on a filled
 * slot briefly shows a close button, whose tap reaches the OnRemoveListener.
 */
package com.brinedor.lock.screen.plugin;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.plugin.recycleviewhelper.ItemTouchAdapter;
import com.welvolio.lockerboxlib.plugin.Plugin;

import java.util.List;

public class AdapterPluginApplying extends RecyclerView.Adapter implements ItemTouchAdapter{

    private Context context;
    private List<Plugin> plugins;
    private OnRemoveListener listener;

    public void setListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    public AdapterPluginApplying(Context context, List<Plugin> plugins) {
        this.context = context;
        this.plugins = plugins;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_plugin_applying_item, parent, false);
        PluginApplyingViewHolder viewHolder = new PluginApplyingViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PluginApplyingViewHolder) {
            // Positions past the end of the list are empty slots, for example positions 2 and 3
            // when two plugins are applied.
            if (plugins == null || position >= plugins.size()) {
                // empty slot
                ((PluginApplyingViewHolder) holder).draweeViewIcon.setImageURI(Uri.parse("res:///2130837820"));
                ((PluginApplyingViewHolder) holder).tvTitle.setTextColor(ContextCompat.getColor(context, R.color.plugin_none_text));
                ((PluginApplyingViewHolder) holder).imgClose.setVisibility(View.GONE);
            }
            else {
                ((PluginApplyingViewHolder) holder).draweeViewIcon.setImageURI(plugins.get(position).iconUri);
                ((PluginApplyingViewHolder) holder).tvTitle.setTextColor(ContextCompat.getColor(context, R.color.plugin_applying_text));
            }

            // Page numbers start at one, so position 0 is titled with the page string followed by
            // 1.
            int pageNo = position + 1;
            ((PluginApplyingViewHolder) holder).tvTitle.setText(context.getString(R.string.plugin_item_title_page) + pageNo);
        }
    }

    @Override
    public int getItemCount() {
        // Always one slot for each plugin that can be applied (four), whatever the list holds.
        return PlugInManager.getInstance().getMaxApplying();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // The manager swaps the two entries and saves the new key order. Nothing changes there if
        // either position is past the applied list.
        PlugInManager.getInstance().movePlugin(fromPosition, toPosition, context);

        // notifyItemMoved lets the RecyclerView move the row to its new slot without rebinding
        // every slot.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public class PluginApplyingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.simple_view_plugin_icon)
        protected SimpleDraweeView draweeViewIcon;
        @BindView(R.id.tv_plugin_title)
        protected TextView tvTitle;
        @BindView(R.id.img_close)
        protected ImageView imgClose;
        /**
         * Prevents stacking several hide callbacks when the slot is long-pressed again before the
         * three seconds pass. The first scheduled hide still fires at its own time.
         */
        private boolean hideScheduled = false;

        public PluginApplyingViewHolder(View itemView) {
            super(itemView);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // show the close button for 3 seconds on applied plugins
                    if (getAdapterPosition() < PlugInManager.getInstance().loadApplyingPlugins(context).size()) {
                        imgClose.setVisibility(View.VISIBLE);

                        if (!hideScheduled) {
                            hideScheduled = true;

                            imgClose.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideScheduled = false;
                                    if (imgClose != null)
                                        imgClose.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    }
                    // Returning false leaves the long press unconsumed, so the event is not marked
                    // as handled.
                    return false;
                }
            });

            // Binding happens after the long-click listener is set. That is fine because the
            // listener only reads imgClose when it fires, by which time the field is bound.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.img_close)
        protected void onClickRemovePlugin() {
            if (listener != null) {
                listener.onRemove(getAdapterPosition());
            }
        }
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }
}
