/*
 * Shows one app as an icon, a title and a check mark, using a layout inflated into this frame.
 * setModel fills these views from an AppInfo and keeps it. A click on the root layout passes that
 * same AppInfo to the registered OnBubbleClickListener.
 */
package com.brinedor.lock.screen.quickstart;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;

public class BubbleView extends FrameLayout {
    /**
     * While this is null, clicks are ignored.
     */
    private OnBubbleClickListener clickListener;

    public void setClickViewListener(OnBubbleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(AppInfo appInfo);
    }

    private Context context;
    private ImageView iconView, checkView;
    private TextView titleView;
    private RelativeLayout rootLayout;
    private AppInfo model;

    public BubbleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view lets the findViewById calls below find the inflated
        // children.
        inflater.inflate(R.layout.view_bubble, this, true);
        iconView = (ImageView) findViewById(R.id.image);
        checkView = (ImageView) findViewById(R.id.img_check);
        titleView = (TextView) findViewById(R.id.txt_title);
        rootLayout = (RelativeLayout) findViewById(R.id.rel_root);
        // The model is read at click time, so the listener gets whatever setModel stored last,
        // which may be null.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBubbleClick(model);
                }
            }
        });


    }

    /**
     * A null model is stored, but the views keep their current content.
     */
    public void setModel(AppInfo model) {
        this.model = model;
        if (model != null) {
            try {
                // The icon lookup runs first inside the try, so when the package is not found the
                // title and check mark also keep their old content.
                Drawable icon = context.getPackageManager().getApplicationIcon(model.getPackageName());
                iconView.setImageDrawable(icon);
                titleView.setText(model.getLabel());
                if (model.isChecked()) {
                    checkView.setVisibility(VISIBLE);
                } else {
                    checkView.setVisibility(GONE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
