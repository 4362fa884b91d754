/*
 * Binds the seven annotated views of ActivityAppLockPasswordSet by id from the source view into
 * the target's fields. A missing view or a view of the wrong type fails at once with an error that
 * names the field. No click listeners are attached, so unbind only clears the fields and the
 * target reference, and a second call throws.
 */
package com.brinedor.lock.screen.applock;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;

public class ActivityAppLockPasswordSet_ViewBinding<T extends ActivityAppLockPasswordSet> implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null state is what marks the bindings as
   * released.
   */
  protected T target;

  /**
   * Every lookup is required, so this layout must contain all seven ids with the declared view
   * types.
   */
  public ActivityAppLockPasswordSet_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.passwordSetStep = Utils.findRequiredViewAsType(source, R.id.password_set_step, "field 'passwordSetStep'", TextView.class);
    target.passwordSetStepRl = Utils.findRequiredViewAsType(source, R.id.password_set_step_rl, "field 'passwordSetStepRl'", RelativeLayout.class);
    target.leftIc = Utils.findRequiredViewAsType(source, R.id.left_ic, "field 'leftIc'", ImageView.class);
    target.bottomChooseRl = Utils.findRequiredViewAsType(source, R.id.bottom_choose_rl, "field 'bottomChooseRl'", RelativeLayout.class);
    target.viewPinSetting = Utils.findRequiredViewAsType(source, R.id.view_pin_setting, "field 'viewPinSetting'", ViewPinSetting.class);
    target.viewPatternSetting = Utils.findRequiredViewAsType(source, R.id.view_pattern_setting, "field 'viewPatternSetting'", ViewPatternSetting.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice. The first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.passwordSetStep = null;
    target.passwordSetStepRl = null;
    target.leftIc = null;
    target.bottomChooseRl = null;
    target.viewPinSetting = null;
    target.viewPatternSetting = null;

    // Cleared after the fields, so a repeated call is caught by the check at the top.
    this.target = null;
  }
}
