/*
 * Binds PluginFragment's six view fields by id from its root view and sends clicks on the close
 * icon to onClickCloseImg. unbind nulls those fields, detaches the click listener and clears
 * target, so a second unbind throws.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class PluginFragment_ViewBinding<T extends PluginFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still detach the listener after target.imgCloseHint has been nulled.
   */
  private View closeHintView;

  public PluginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.viewApplyingPlugins = Utils.findRequiredViewAsType(source, R.id.recycler_view_plugin_used, "field 'viewApplyingPlugins'", RecyclerView.class);
    target.viewPlugins = Utils.findRequiredViewAsType(source, R.id.recycler_view_plugins, "field 'viewPlugins'", RecyclerView.class);
    target.layoutHint = Utils.findRequiredViewAsType(source, R.id.layout_hint, "field 'layoutHint'", FrameLayout.class);
    target.tvOperateHint = Utils.findRequiredViewAsType(source, R.id.tv_operate_hint, "field 'tvOperateHint'", TextView.class);
    target.tvSelectHint = Utils.findRequiredViewAsType(source, R.id.tv_select_hint, "field 'tvSelectHint'", TextView.class);
    // One lookup serves both the field and the click listener. A missing id fails here with a
    // message naming the field and the method.
    view = Utils.findRequiredView(source, R.id.img_close_hint, "field 'imgCloseHint' and method 'onClickCloseImg'");
    target.imgCloseHint = Utils.castView(view, R.id.img_close_hint, "field 'imgCloseHint'", ImageView.class);
    closeHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCloseImg();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewApplyingPlugins = null;
    target.viewPlugins = null;
    target.layoutHint = null;
    target.tvOperateHint = null;
    target.tvSelectHint = null;
    target.imgCloseHint = null;

    // The listener is removed through the stored reference, because the target field was already
    // cleared above.
    closeHintView.setOnClickListener(null);
    closeHintView = null;

    this.target = null;
  }
}
