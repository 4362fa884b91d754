/*
 * Wires a ViewLockMain's view fields and click handlers to views found in a source hierarchy, and
 * undoes that wiring in unbind. The constructor looks up each required view by id, casts it to the
 * field's type and assigns it to the target. It then attaches debounced click listeners: the guide
 * panel calls hideGuideToUse, and both the logo image and its background call onClickLogo. The
 * three clickable views are also kept in private fields so that unbind can detach their listeners
 * later.
 */
package com.brinedor.lock.screen.locker.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.welvolio.lockerboxlib.shimmer.ShimmerFrameLayout;

public class ViewLockMain_ViewBinding<T extends ViewLockMain> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener; the target's own field for the same
   * view is cleared separately.
   */
  private View pluginGuideToUseView;

  private View imgLogoView;

  private View logoBgView;

  public ViewLockMain_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.shimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.unlock_shimmer_layout, "field 'shimmerFrameLayout'", ShimmerFrameLayout.class);
    target.imgGuidePlugin = Utils.findRequiredViewAsType(source, R.id.img_guide_plugin, "field 'imgGuidePlugin'", ImageView.class);
    // This view is both a field and a click target, so it is found once, cast for the field, and
    // kept untyped for the listener.
    view = Utils.findRequiredView(source, R.id.plugin_guide_to_use, "field 'pluginGuideToUse' and method 'hideGuideToUse'");
    target.pluginGuideToUse = Utils.castView(view, R.id.plugin_guide_to_use, "field 'pluginGuideToUse'", RelativeLayout.class);
    pluginGuideToUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideGuideToUse();
      }
    });
    target.relTip = Utils.findRequiredViewAsType(source, R.id.rel_tip, "field 'relTip'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgPre = Utils.findRequiredViewAsType(source, R.id.img_pre, "field 'imgPre'", ImageView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.txt_btn, "field 'btnDownload'", Button.class);
    target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    target.imgGameGuid = Utils.findRequiredViewAsType(source, R.id.img_game_guid, "field 'imgGameGuid'", ImageView.class);
    // img_logo and logo_bg have no field on the target; they are click targets only, and both
    // route to onClickLogo.
    view = Utils.findRequiredView(source, R.id.img_logo, "method 'onClickLogo'");
    imgLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogo();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_bg, "method 'onClickLogo'");
    logoBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogo();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind leaves target null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.shimmerFrameLayout = null;
    target.imgGuidePlugin = null;
    target.pluginGuideToUse = null;
    target.relTip = null;
    target.txtTitle = null;
    target.imgPre = null;
    target.btnDownload = null;
    target.txtCancel = null;
    target.imgGameGuid = null;

    // Each anonymous listener holds the target, so the listeners are removed to stop the views
    // from keeping it reachable.
    pluginGuideToUseView.setOnClickListener(null);
    pluginGuideToUseView = null;
    imgLogoView.setOnClickListener(null);
    imgLogoView = null;
    logoBgView.setOnClickListener(null);
    logoBgView = null;

    this.target = null;
  }
}
