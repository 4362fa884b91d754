/*
 * Looks up the single description image of a PluginDescriptionViewHolder by id and stores it in
 * the holder's field. unbind clears that field and throws if called a second time. No click
 * handling is wired here.
 */
package com.brinedor.lock.screen.plugin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;

public class AdapterPluginDescription$PluginDescriptionViewHolder_ViewBinding<T extends AdapterPluginDescription.PluginDescriptionViewHolder> implements Unbinder {
  protected T target;

  public AdapterPluginDescription$PluginDescriptionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, with this description in the message, if the layout has no such id.
    target.simpleDraweeViewDescription = Utils.findRequiredViewAsType(source, R.id.view_plugin_description, "field 'simpleDraweeViewDescription'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simpleDraweeViewDescription = null;

    this.target = null;
  }
}
