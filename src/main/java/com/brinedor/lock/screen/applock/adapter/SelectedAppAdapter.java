/*
 * Shows a fixed list of apps in a RecyclerView, each as an icon and label taken from AppInfo
 * objects that already hold a Drawable. Rows come from view_selected_app_show, and ButterKnife
 * finds the holder's two views.
 */
package com.brinedor.lock.screen.applock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.applock.model.AppInfo;

import java.util.ArrayList;

public class SelectedAppAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<AppInfo> apps;

    public SelectedAppAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so changes the caller makes show after the
        // adapter is notified.
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_selected_app_show, parent, false);
        SelectedLockAppViewHolder holder = new SelectedLockAppViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the holder check, so position must be valid even for a holder
        // of another type.
        AppInfo appInfo = apps.get(position);
        if (holder != null && holder instanceof SelectedLockAppViewHolder) {
            ((SelectedLockAppViewHolder) holder).selectAppIcon.setImageDrawable(appInfo.getIcon());
            ((SelectedLockAppViewHolder) holder).selectAppName.setText(appInfo.getLabel());
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class SelectedLockAppViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.select_app_icon)
        ImageView selectAppIcon;
        @BindView(R.id.select_app_name)
        TextView selectAppName;

        public SelectedLockAppViewHolder(View itemView) {
            super(itemView);
            // Fills selectAppIcon and selectAppName from the row view; this must happen before any
            // bind uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
