/*
 * Binds ActivityPluginGuide's two guide panels and its plugin icon view to their fields by id,
 * failing on a missing or mistyped view, and nulls those fields on unbind.
 */
package com.brinedor.lock.screen.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class ActivityPluginGuide_ViewBinding<T extends ActivityPluginGuide> implements Unbinder {
  protected T target;

  public ActivityPluginGuide_ViewBinding(T target, View source) {
    this.target = target;

    target.guideAddRl = Utils.findRequiredViewAsType(source, R.id.guide_add_rl, "field 'guideAddRl'", RelativeLayout.class);
    target.guideUseRl = Utils.findRequiredViewAsType(source, R.id.guide_use_rl, "field 'guideUseRl'", RelativeLayout.class);
    target.applyPlugin = Utils.findRequiredViewAsType(source, R.id.guide_applying_plugin_ic, "field 'applyPlugin'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guideAddRl = null;
    target.guideUseRl = null;
    target.applyPlugin = null;

    this.target = null;
  }
}
