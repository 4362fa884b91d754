/*
 * Binds NotificationMode entries to rows of view_notice_item, showing the app icon, title, content
 * and posting time. getView reads each entry through getItem, so the position reversal lives in
 * one place. setDataItems swaps the list and refreshes the view.
 */
package com.brinedor.lock.screen.notice.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;

import java.util.Date;
import java.util.List;

/**
 * Rows of the lock screen's notification list, newest first: row p shows item size-1-p. Each row
 * holds the back view (child 0) and the front view (child 1) that SwipeScaleItemListView swipes.
 */
public class NotificationAdapterForAccessibility extends BaseAdapter {

    private final Context context;
    private List<NotificationMode> items;

    public NotificationAdapterForAccessibility(Context context, List<NotificationMode> items) {
        this.context = context;
        this.items = items;
    }

    public void setDataItems(List<NotificationMode> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // With 3 items, position 0 maps to index 2, the newest entry, and position 2 maps to index
        // 0.
        return items.get(items.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions rather than stable item ids, so they shift as entries are added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and every bound field is set again below so no old
        // values show.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.view_notice_item, null);
        NotificationMode mode = (NotificationMode) getItem(position);
        ImageView icon = (ImageView) row.findViewById(R.id.notice_icon);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(mode.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is no longer installed has no icon. Clearing the image keeps a
            // recycled row from showing another app's icon.
            icon.setImageDrawable(null);
        }
        ((TextView) row.findViewById(R.id.notice_title)).setText(mode.title);
        ((TextView) row.findViewById(R.id.notice_content)).setText(mode.content);
        ((TextView) row.findViewById(R.id.notice_time)).setText(DateFormat.getTimeFormat(context).format(new Date(mode.eventTime)));
        return row;
    }
}
