/*
 * Backs a ListView of apps from AppInfo entries, showing each app's icon, label and a locked or
 * unlocked image chosen by isChecked. The adapter keeps its own copy of the entries. Tapping a row
 * flips the checked flag of every entry with that row's package name, reports the tapped entry to
 * the OnLockedAppClickListener and redraws the list. updateData swaps in a new set of entries.
 */
package com.brinedor.lock.screen.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class LockedAppAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<AppInfo> items;
    private OnLockedAppClickListener listener;

    public void setOnAppClickListener(OnLockedAppClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * infos must not be null: items is just created, so the check below always passes and addAll
     * is called on infos.
     */
    public LockedAppAdapter(Context context, ArrayList<AppInfo> infos)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        if (items != null)
        {
            items.addAll(infos);
        }
    }

    /**
     * A null argument keeps the current entries but still triggers a redraw.
     */
    public void updateData(List<AppInfo> infos)
    {
        if (infos != null)
        {
            items.clear();
            items.addAll(infos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LockedAppHolder holder;
        // Standard holder pattern: a new row inflates the layout and caches its views in the tag,
        // and a recycled row reuses them.
        if (convertView == null)
        {
            holder = new LockedAppHolder();
            convertView = inflater.inflate(R.layout.appslocked_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_appsIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_appName);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.img_appLock);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rel_root);
            convertView.setTag(holder);
        }
        else
        {
            holder = (LockedAppHolder) convertView.getTag();
        }

        AppInfo info = items.get(position);
        try
        {
            // The icon comes from the installed package; if the package is not found, the label
            // and lock image are not set for this position either.
            Drawable icon = context.getPackageManager().getApplicationIcon(info.getPackageName());
            holder.iconView.setImageDrawable(icon);
            holder.nameView.setText(info.getLabel());
            if (info.isChecked()) {
                holder.lockIcon.setBackgroundResource(R.drawable.apps_locked);
            } else {
                holder.lockIcon.setBackgroundResource(R.drawable.apps_unlocked);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // A new listener is attached on every bind. It finds the row through the rootLayout's tag,
        // which is set to the current position at the end of this method.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Integer) {
                    int pos = (int) tag;
                    if (pos >= 0 && pos < items.size()) {
                        AppInfo appInfo = (AppInfo) getItem(pos);
                        for (int j = 0; j < items.size(); j++) {
                            if (items.get(j).getPackageName().equals(appInfo.getPackageName())) {
                                // Flips every entry with the same package, so duplicate rows for
                                // one app stay alike.
                                items.get(j).setChecked(!items.get(j).isChecked());
                            }
                        }
                        // listener must be set through setOnAppClickListener before any row is
                        // tapped.
                        listener.onAppClick(appInfo);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        holder.lockIcon.setTag(position);
        holder.rootLayout.setTag(position);
        return convertView;
    }

    private static class LockedAppHolder
    {
        private ImageView iconView;
        private TextView nameView;
        private ImageView lockIcon;
        private RelativeLayout rootLayout;
    }

    public interface OnLockedAppClickListener
    {
        void onAppClick(AppInfo info);
    }
}
