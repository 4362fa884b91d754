/*
 * Connects a PluginApplyingViewHolder to its slot layout. The icon, title and close image are
 * looked up by id into the holder's fields, and debounced clicks on the close image go to the
 * holder's onClickRemovePlugin. unbind clears those fields and the listener, and throws if the
 * bindings were already cleared.
 */
package com.brinedor.lock.screen.plugin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;

public class AdapterPluginApplying$PluginApplyingViewHolder_ViewBinding<T extends AdapterPluginApplying.PluginApplyingViewHolder> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the listener from the close image.
   */
  private View imgCloseView;

  public AdapterPluginApplying$PluginApplyingViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.draweeViewIcon = Utils.findRequiredViewAsType(source, R.id.simple_view_plugin_icon, "field 'draweeViewIcon'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_plugin_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClickRemovePlugin'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemovePlugin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so this check makes a second call fail instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.draweeViewIcon = null;
    target.tvTitle = null;
    target.imgClose = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;

    this.target = null;
  }
}
