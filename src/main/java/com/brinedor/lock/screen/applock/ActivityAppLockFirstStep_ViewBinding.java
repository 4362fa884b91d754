/*
 * Binds the views of ActivityAppLockFirstStep to its annotated fields by id and sends clicks on
 * the toolbar and the password type switch to its onClick. The constructor looks up each required
 * view, casts it to the field's type, and keeps the two clickable views so unbind can remove their
 * listeners. unbind nulls the fields, the listeners and then the target, so a second call throws
 * IllegalStateException.
 */
package com.brinedor.lock.screen.applock;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;

public class ActivityAppLockFirstStep_ViewBinding<T extends ActivityAppLockFirstStep> implements Unbinder {
  protected T target;

  private View toolbarView;

  private View passwordTypeChangeView;

  public ActivityAppLockFirstStep_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onClick'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    toolbarView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewLockPin = Utils.findRequiredViewAsType(source, R.id.view_lock_pin, "field 'viewLockPin'", ViewPasswordPin.class);
    target.viewLockPattern = Utils.findRequiredViewAsType(source, R.id.view_lock_pattern, "field 'viewLockPattern'", ViewPasswordPattern.class);
    target.viewPinSetting = Utils.findRequiredViewAsType(source, R.id.view_pin_setting, "field 'viewPinSetting'", ViewPinSetting.class);
    target.viewPatternSetting = Utils.findRequiredViewAsType(source, R.id.view_pattern_setting, "field 'viewPatternSetting'", ViewPatternSetting.class);
    view = Utils.findRequiredView(source, R.id.password_type_change, "field 'passwordTypeChange' and method 'onClick'");
    target.passwordTypeChange = Utils.castView(view, R.id.password_type_change, "field 'passwordTypeChange'", TextView.class);
    passwordTypeChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.changePasswordTypeRl = Utils.findRequiredViewAsType(source, R.id.change_password_type_rl, "field 'changePasswordTypeRl'", RelativeLayout.class);
    target.changePasswordImageview = Utils.findRequiredViewAsType(source, R.id.applock_password_type_ic, "field 'changePasswordImageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.viewLockPin = null;
    target.viewLockPattern = null;
    target.viewPinSetting = null;
    target.viewPatternSetting = null;
    target.passwordTypeChange = null;
    target.changePasswordTypeRl = null;
    target.changePasswordImageview = null;

    // The kept views are used here because the target's fields were already set to null above.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    passwordTypeChangeView.setOnClickListener(null);
    passwordTypeChangeView = null;

    this.target = null;
  }
}
