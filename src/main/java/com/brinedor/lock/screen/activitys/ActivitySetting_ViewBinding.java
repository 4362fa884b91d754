/*
 * Connects ActivitySetting to its layout by filling the switch and toolbar fields and forwarding
 * the switch's checked changes and the three rows' clicks to the activity's handlers. The views
 * that carry listeners are kept in private fields so unbind can detach each listener before
 * dropping every reference. A missing view id throws while binding.
 */
package com.brinedor.lock.screen.activitys;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivitySetting_ViewBinding<T extends ActivitySetting> implements Unbinder {
  protected T target;

  private View viewActivateLocker;

  private View viewRemoveSystemLock;

  private View viewNotification;

  private View viewQuickLaunchApps;

  public ActivitySetting_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The switch is both a field and a listener source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.setting_switch_button_activate_locker, "field 'switchButtonActiveLocker' and method 'onCheckChangeActivateLocker'");
    target.switchButtonActiveLocker = Utils.castView(view, R.id.setting_switch_button_activate_locker, "field 'switchButtonActiveLocker'", SwitchButton.class);
    viewActivateLocker = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckChangeActivateLocker(isChecked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.layout_setting_remove_system_lock, "method 'onClickRemoveSystemLock'");
    viewRemoveSystemLock = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemoveSystemLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_app_notice, "method 'onClickNotification'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_quick_app_edit, "method 'onClickQuickLaunchApps'");
    viewQuickLaunchApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickLaunchApps();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchButtonActiveLocker = null;
    target.toolbar = null;

    ((CompoundButton) viewActivateLocker).setOnCheckedChangeListener(null);
    viewActivateLocker = null;
    viewRemoveSystemLock.setOnClickListener(null);
    viewRemoveSystemLock = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
    viewQuickLaunchApps.setOnClickListener(null);
    viewQuickLaunchApps = null;

    this.target = null;
  }
}
