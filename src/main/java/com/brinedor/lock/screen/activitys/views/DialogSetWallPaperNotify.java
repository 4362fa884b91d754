/*
 * Dialog that shows a loading animation while a wallpaper downloads. setWallpaperFinish then swaps
 * the animation for a check mark and a finished title. Views are bound by ButterKnife in onCreate,
 * and only the close control has a click handler.
 */
package com.brinedor.lock.screen.activitys.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.wallpaper.DotLoadingView;

/**
 * 下载壁纸提示Dialog
 */
public class DialogSetWallPaperNotify extends Dialog implements View.OnClickListener {

    // 关闭界面
    @BindView(R.id.close_image)
    protected RelativeLayout mCloseActionView;

    // 下载壁纸中，Loading动画
    @BindView(R.id.loading_dotloadingview)
    protected DotLoadingView mDotLoadingView;

    // 设置壁纸成功提示
    @BindView(R.id.wallpaper_set_success_title)
    protected TextView mTitleTV;

    /**
     * Kept so setWallpaperFinish can read the string resource.
     */
    private Context mContext;

    @BindView(R.id.check_mark)
    protected ImageView mCheckImageView;

    public DialogSetWallPaperNotify(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The title-bar feature must be requested before setContentView. Together with the
        // transparent background, this leaves only the layout visible.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.dialog_set_wallpaper_notify);
        // Binding must follow setContentView, or the view lookups find nothing.
        ButterKnife.bind(this);
        mCloseActionView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        //关闭窗口
        if (viewId == R.id.close_image) {
            this.dismiss();
        }
    }

    // 设置壁纸完成
    public void setWallpaperFinish() {
        mTitleTV.setText(mContext.getResources().getString(R.string.set_wallpaper_finish));
        mDotLoadingView.setVisibility(View.INVISIBLE);
        mCheckImageView.setVisibility(View.VISIBLE);

    }
}
