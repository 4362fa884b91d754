/*
 * Connects ActivityPasswordSetting's four view fields to their layout views by id and clears them
 * again on unbind. Each lookup is required and typed, so a missing id or a view of another class
 * fails while binding, and the field name appears in the message. customPasswordView is not wired
 * here because the activity builds it in code.
 */
package com.brinedor.lock.screen.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;

public class ActivityPasswordSetting_ViewBinding<T extends ActivityPasswordSetting> implements Unbinder {
  protected T target;

  public ActivityPasswordSetting_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPasswordPin = Utils.findRequiredViewAsType(source, R.id.view_lock_pin, "field 'viewPasswordPin'", ViewPasswordPin.class);
    target.viewPasswordPattern = Utils.findRequiredViewAsType(source, R.id.view_lock_pattern, "field 'viewPasswordPattern'", ViewPasswordPattern.class);
    target.viewPinSetting = Utils.findRequiredViewAsType(source, R.id.view_pin_setting, "field 'viewPinSetting'", ViewPinSetting.class);
    target.viewPatternSetting = Utils.findRequiredViewAsType(source, R.id.view_pattern_setting, "field 'viewPatternSetting'", ViewPatternSetting.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPasswordPin = null;
    target.viewPasswordPattern = null;
    target.viewPinSetting = null;
    target.viewPatternSetting = null;

    this.target = null;
  }
}
