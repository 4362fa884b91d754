/*
 * Binds CustomPassword models to PasswordStyleItemView rows and passes each row's item clicks on
 * to a single StyleClickListener.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The list of DIY password styles: one {@link PasswordStyleItemView} a row; a tap on a row's
 * thumbnail reports its style.
 */
public class PasswordStyleAdapter extends BaseAdapter {

    public interface StyleClickListener {
        void onStyleClick(CustomPassword model);
    }

    private final Context context;
    private final ArrayList<CustomPassword> passwords;
    private StyleClickListener styleClickListener;

    public PasswordStyleAdapter(Context context, ArrayList<CustomPassword> passwords) {
        this.context = context;
        this.passwords = passwords;
    }

    public void setStyleClickListener(StyleClickListener listener) {
        this.styleClickListener = listener;
    }

    @Override
    public int getCount() {
        return passwords.size();
    }

    @Override
    public Object getItem(int position) {
        return passwords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a PasswordStyleItemView is reused; any other recycled view is replaced by a new
        // row.
        PasswordStyleItemView row = convertView instanceof PasswordStyleItemView
                ? (PasswordStyleItemView) convertView : new PasswordStyleItemView(context);
        row.setModel(passwords.get(position));
        // A fresh listener is set on every bind, so a recycled row never keeps the listener of its
        // last position.
        row.setItemListener(new PasswordStyleItemView.ItemListener() {
            @Override
            public void onItemClick(CustomPassword model) {
                // The adapter's listener is read at click time, so setting it after rows are bound
                // still takes effect, and clicks are dropped while it is null.
                if (styleClickListener != null) {
                    styleClickListener.onStyleClick(model);
                }
            }
        });
        return row;
    }
}
