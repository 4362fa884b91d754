/*
 * Connects ActivityAppLockSecondStep's fields to the views in its layout and routes Next button
 * clicks to its onClick. The constructor fails if any of the four views is missing or has the
 * wrong type. unbind clears those fields and the click listener, and a second unbind throws
 * IllegalStateException.
 */
package com.brinedor.lock.screen.applock;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.applock.views.CircleProgressBar;

public class ActivityAppLockSecondStep_ViewBinding<T extends ActivityAppLockSecondStep> implements Unbinder {
  protected T target;

  private View btnDownView;

  public ActivityAppLockSecondStep_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvSelect = Utils.findRequiredViewAsType(source, R.id.lv_select, "field 'lvSelect'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_down, "field 'btnDown' and method 'onClick'");
    target.btnDown = Utils.castView(view, R.id.btn_down, "field 'btnDown'", Button.class);
    // Kept so unbind can remove the listener even after the target's field has been cleared.
    btnDownView = view;
    // The debouncing base class filters out rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.progressWithoutBg = Utils.findRequiredViewAsType(source, R.id.progressWithoutBg, "field 'progressWithoutBg'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.lvSelect = null;
    target.btnDown = null;
    target.progressWithoutBg = null;

    btnDownView.setOnClickListener(null);
    btnDownView = null;

    this.target = null;
  }
}
