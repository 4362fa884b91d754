/*
 * Backs a ListView of apps with a checkbox per row, showing each AppInfo's icon, label and checked
 * state. Tapping a row toggles the checked flag of every entry sharing that app's package name,
 * tells the optional OnAppCheckedListener and redraws the list. The adapter copies the given
 * entries at construction and never replaces them afterwards.
 */
package com.brinedor.lock.screen.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.AppInfo;
import com.brinedor.lock.screen.utils.FrabricUtils;

import java.util.ArrayList;

public class SelectableAppAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<AppInfo> items;
    private OnAppCheckedListener listener;

    public void setOnAppCheckedListener(OnAppCheckedListener listener)
    {
        this.listener = listener;
    }

    /**
     * infos must not be null, since the check tests the freshly created items list rather than
     * infos.
     */
    public SelectableAppAdapter(Context context, ArrayList<AppInfo> infos)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        if (items != null)
        {
            items.addAll(infos);
        }
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // items is created in the constructor, so this always reads the list; a position out of
        // range throws.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SelectableAppHolder holder;
        AppInfo appInfo = (AppInfo) getItem(position);
        if (convertView == null)
        {
            holder = new SelectableAppHolder();
            // Inflating with a null parent drops the layout root's layout parameters.
            convertView = inflater.inflate(R.layout.appsdefaultlist_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_appsIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_appName);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rel_root);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_appLock);
            // Attached once when the row is inflated. A recycled row gets a new position tag on
            // every bind, so the same listener serves whatever item the row now shows.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Integer) {
                        int pos = (int) tag;
                        if (pos < 0 || pos >= items.size())
                        {
                            return;
                        }

                        AppInfo info = (AppInfo) getItem(pos);
                        if (info != null)
                        {
                            // toggle every entry with the same package name
                            for (int j = 0; j < items.size(); j++) {
                                if (items.get(j).getPackageName().equals(info.getPackageName())) {
                                    items.get(j).setChecked(!items.get(j).isChecked());
                                }
                            }
                            // The listener is optional here; with none set, the change is only
                            // redrawn.
                            if (listener != null)
                            {
                                listener.onAppCheckChanged();
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            convertView.setTag(holder);
        }
        else
        {
            holder = (SelectableAppHolder) convertView.getTag();
        }

        // Tags are refreshed on every bind so the click handler reads the position this view shows
        // now.
        holder.checkBox.setTag(position);
        holder.rootLayout.setTag(position);
        bindView(holder, appInfo);
        return convertView;
    }

    /**
     * Icon and label are set only when the package is found; on failure the exception is printed
     * and passed to FrabricUtils.logException. The checkbox is set in every case, so a recycled
     * row never keeps another app's checked state.
     */
    private void bindView(SelectableAppHolder holder, AppInfo info)
    {
        try
        {
            Drawable icon = context.getPackageManager().getApplicationIcon(info.getPackageName());
            holder.iconView.setImageDrawable(icon);
            holder.nameView.setText(info.getLabel());
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            FrabricUtils.logException(e);
        }
        holder.checkBox.setChecked(info.isChecked());
    }

    private static class SelectableAppHolder
    {
        private ImageView iconView;
        private TextView nameView;
        private CheckBox checkBox;
        private RelativeLayout rootLayout;
    }

    public interface OnAppCheckedListener
    {
        void onAppCheckChanged();
    }
}
