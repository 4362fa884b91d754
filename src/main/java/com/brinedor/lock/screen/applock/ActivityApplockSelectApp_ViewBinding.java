/*
 * Binds ActivityApplockSelectApp's view fields to views in its layout and routes clicks on the
 * reset_password view to its onClick; unbind clears all of it again. Each lookup fails if a
 * required view is missing or has the wrong type, and the description string names the field.
 */
package com.brinedor.lock.screen.applock;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.applock.views.CircleProgressBar;

public class ActivityApplockSelectApp_ViewBinding<T extends ActivityApplockSelectApp> implements Unbinder {
  protected T target;

  private View resetPasswordView;

  public ActivityApplockSelectApp_ViewBinding(final T target, View view) {
    this.target = target;
    
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvLocked = Utils.findRequiredViewAsType(view, R.id.lv_locked, "field 'lvLocked'", ListView.class);
    target.progressWithoutBg = Utils.findRequiredViewAsType(view, R.id.progressWithoutBg, "field 'progressWithoutBg'", CircleProgressBar.class);
    view = Utils.findRequiredView(view, R.id.reset_password, "field 'saveEditApps' and method 'onClick'");
    target.saveEditApps = Utils.castView(view, R.id.reset_password, "field 'saveEditApps'", TextView.class);
    // Kept so unbind can still remove the listener after the target's field has been cleared.
    resetPasswordView = view;
    // The debouncing listener filters out rapid repeat clicks before they reach the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityApplockSelectApp target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.lvLocked = null;
    target.progressWithoutBg = null;
    target.saveEditApps = null;

    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;

    this.target = null;
  }
}
