/*
 * Connects a PluginViewHolder to its row layout. The constructor looks up the background, title
 * and apply button by id and stores them in the holder's fields. It also wraps the button's clicks
 * in a debouncing listener that calls the holder's onClickButtonApply. unbind reverses this once,
 * clearing the fields and the listener; a second call throws.
 */
package com.brinedor.lock.screen.plugin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;

public class AdapterPlugin$PluginViewHolder_ViewBinding<T extends AdapterPlugin.PluginViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the same button view.
   */
  private View buttonApplyView;

  public AdapterPlugin$PluginViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.viewBackground = Utils.findRequiredViewAsType(source, R.id.view_plugin_background, "field 'viewBackground'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_plugin_title, "field 'tvTitle'", TextView.class);
    // The description strings appear in the exception raised when an id is missing from the
    // inflated layout.
    view = Utils.findRequiredView(source, R.id.button_apply, "field 'btnApply' and method 'onClickButtonApply'");
    target.btnApply = Utils.castView(view, R.id.button_apply, "field 'btnApply'", Button.class);
    buttonApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonApply();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewBackground = null;
    target.tvTitle = null;
    target.btnApply = null;

    buttonApplyView.setOnClickListener(null);
    buttonApplyView = null;

    this.target = null;
  }
}
