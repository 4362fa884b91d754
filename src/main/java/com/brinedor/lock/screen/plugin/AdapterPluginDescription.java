/*
 * Shows one row per Uri in the list given to the constructor. Each row loads its image into a
 * SimpleDraweeView that the holder binds once through ButterKnife.
 */
package com.brinedor.lock.screen.plugin;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;

import java.util.List;

public class AdapterPluginDescription extends RecyclerView.Adapter{

    private Context context;
    private List<Uri> imageUris;

    public AdapterPluginDescription(Context context, List<Uri> imageUris) {
        this.context = context;
        // The list is held by reference, and no method here changes it, so callers that change it
        // must notify the adapter themselves.
        this.imageUris = imageUris;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_plugin_description_img, parent, false);
        PluginDescriptionViewHolder viewHolder = new PluginDescriptionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PluginDescriptionViewHolder) {
            ((PluginDescriptionViewHolder) holder).simpleDraweeViewDescription.setImageURI(imageUris.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and never indexes it.
        return imageUris == null ? 0:imageUris.size();
    }

    public class PluginDescriptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_plugin_description)
        protected SimpleDraweeView simpleDraweeViewDescription;

        public PluginDescriptionViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets each holder's view field once per inflated row, and
            // it is reused across rebinds.
            ButterKnife.bind(this, itemView);
        }
    }
}
