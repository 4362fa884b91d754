/*
 * Binds AppLockView's PIN, pattern and custom-container fields to views in its inflated layout and
 * fails if a required view is missing or has the wrong type. unbind sets those fields and the
 * target to null, and calling it a second time throws IllegalStateException.
 */
package com.brinedor.lock.screen.applock;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;

public class AppLockView_ViewBinding<T extends AppLockView> implements Unbinder {
  protected T target;

  public AppLockView_ViewBinding(T target, View view) {
    this.target = target;
    
    target.viewLockPin = Utils.findRequiredViewAsType(view, R.id.view_lock_pin, "field 'viewLockPin'", ViewPasswordPin.class);
    target.viewLockPattern = Utils.findRequiredViewAsType(view, R.id.view_lock_pattern, "field 'viewLockPattern'", ViewPasswordPattern.class);
    target.viewLockCustomParentView = Utils.findRequiredViewAsType(view, R.id.view_lock_custom, "field 'viewLockCustomParentView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppLockView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewLockPin = null;
    target.viewLockPattern = null;
    target.viewLockCustomParentView = null;

    // Clearing target makes a repeated unbind fail the null check above.
    this.target = null;
  }
}
