/*
 * Binds the four views that DialogSetWallPaperNotify declares with @BindView to the matching ids
 * in its content view, and unbind clears them. ButterKnife.bind in the dialog's onCreate creates
 * one of these.
 */
package com.brinedor.lock.screen.activitys.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.wallpaper.DotLoadingView;

public class DialogSetWallPaperNotify_ViewBinding<T extends DialogSetWallPaperNotify> implements Unbinder {
  protected T target;

  public DialogSetWallPaperNotify_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.mCloseActionView = Utils.findRequiredViewAsType(source, R.id.close_image, "field 'mCloseActionView'", RelativeLayout.class);
    target.mDotLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_dotloadingview, "field 'mDotLoadingView'", DotLoadingView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.wallpaper_set_success_title, "field 'mTitleTV'", TextView.class);
    target.mCheckImageView = Utils.findRequiredViewAsType(source, R.id.check_mark, "field 'mCheckImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCloseActionView = null;
    target.mDotLoadingView = null;
    target.mTitleTV = null;
    target.mCheckImageView = null;

    this.target = null;
  }
}
