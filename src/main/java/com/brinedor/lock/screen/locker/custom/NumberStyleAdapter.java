/*
 * Feeds the style strip: each row shows one style's frame image loaded from assets, and
 * selectPosition moves the red border and redraws the list.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinedor.applock.lockscreen.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The number styles of the compose screen's strip: each row shows the style's frame; the chosen
 * row has a red border.
 */
public class NumberStyleAdapter extends BaseAdapter {

    private final Context context;
    private final List<NumberStyle> styles;
    /**
     * -1 matches no position, so no row is bordered until selectPosition is called.
     */
    private int selectedPosition = -1;

    public NumberStyleAdapter(Context context, List<NumberStyle> styles) {
        this.context = context;
        this.styles = styles;
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int position) {
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.view_number_style_item, parent, false);
        }
        // Setting 0 on unselected rows matters because rows are recycled: a reused row would
        // otherwise keep an old red border.
        row.findViewById(R.id.bg_selected).setBackgroundResource(
                position == selectedPosition ? R.drawable.bg_red_boder : 0);
        ImageView thumb = (ImageView) row.findViewById(R.id.img_number_style);
        InputStream in = null;
        try {
            in = context.getAssets().open(styles.get(position).imageUrl);
            thumb.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // Clearing on failure stops a recycled row from showing the previous style's
            // thumbnail.
            thumb.setImageBitmap(null);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return row;
    }
}
