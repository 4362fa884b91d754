/*
 * The ButterKnife view binding for ActivityWallpaperItem. The constructor looks up fifteen views
 * in the source view and stores each in the matching field of the target; unbind sets all of them
 * back to null and forgets the target. Every id is required: a missing view, or one of another
 * type, throws while binding, and the message uses the quoted field text. Some field pairs differ
 * only in suffix: mFileSizeView and mResolutionView take the detail text views, while mFileSizeTV
 * and mResolutionTV take the title text views.
 */
package com.brinedor.lock.screen.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.wallpaper.PreviewImageView;
import com.brinedor.lock.screen.wallpaper.ProgressView;

public class ActivityWallpaperItem_ViewBinding<T extends ActivityWallpaperItem> implements Unbinder {
  /**
   * Non-null from construction until unbind; it is the only state this class keeps.
   */
  protected T target;

  public ActivityWallpaperItem_ViewBinding(T target, View source) {
    this.target = target;

    // mImageView and mProgressview are the wallpaper package's own view types, so the layout must
    // declare those classes for these ids.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", PreviewImageView.class);
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackView'", ImageView.class);
    target.mPreloadView = Utils.findRequiredViewAsType(source, R.id.iv_preload, "field 'mPreloadView'", ImageView.class);
    target.mGuideLayout = Utils.findRequiredViewAsType(source, R.id.rl_guide_download, "field 'mGuideLayout'", RelativeLayout.class);
    target.mProgressview = Utils.findRequiredViewAsType(source, R.id.progressview, "field 'mProgressview'", ProgressView.class);
    target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.rl_action, "field 'mActionLayout'", RelativeLayout.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mTopLayout'", RelativeLayout.class);
    // btnMake and mErrorView are Buttons; mGuideLayout, mActionLayout and mTopLayout are
    // RelativeLayouts.
    target.btnMake = Utils.findRequiredViewAsType(source, R.id.button_diy_theme, "field 'btnMake'", Button.class);
    // Detail texts: resolution and file size values, bound from the ids ending in _detail.
    target.mResolutionView = Utils.findRequiredViewAsType(source, R.id.tv_resolution_detail, "field 'mResolutionView'", TextView.class);
    target.mFileSizeView = Utils.findRequiredViewAsType(source, R.id.tv_size_detail, "field 'mFileSizeView'", TextView.class);
    target.mTvNoticeDownload = Utils.findRequiredViewAsType(source, R.id.tv_notice_download, "field 'mTvNoticeDownload'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", ProgressBar.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", Button.class);
    // Title texts: file size and resolution labels, bound from the ids ending in _title.
    target.mFileSizeTV = Utils.findRequiredViewAsType(source, R.id.tv_size_title, "field 'mFileSizeTV'", TextView.class);
    target.mResolutionTV = Utils.findRequiredViewAsType(source, R.id.tv_resolution_title, "field 'mResolutionTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A binding unbinds once: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here, so the activity keeps no references to
    // these views after unbind.
    target.mImageView = null;
    target.mBackView = null;
    target.mPreloadView = null;
    target.mGuideLayout = null;
    target.mProgressview = null;
    target.mActionLayout = null;
    target.mTopLayout = null;
    target.btnMake = null;
    target.mResolutionView = null;
    target.mFileSizeView = null;
    target.mTvNoticeDownload = null;
    target.mLoadingView = null;
    target.mErrorView = null;
    target.mFileSizeTV = null;
    target.mResolutionTV = null;

    // Cleared last, so a call that throws partway would not have left fields set against a
    // forgotten target.
    this.target = null;
  }
}
