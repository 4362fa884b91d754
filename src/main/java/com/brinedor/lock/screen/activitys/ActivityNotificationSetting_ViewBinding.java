/*
 * Connects ActivityNotificationSetting to its layout. The constructor finds each required view in
 * source, stores the four switches, the toolbar and the time label in the target's fields, and
 * routes switch check changes and row clicks to the target's handler methods. The private View
 * fields remember every view that got a listener, so unbind can detach them. unbind clears the
 * target's fields and listeners and then drops the target, so a second call throws
 * IllegalStateException.
 */
package com.brinedor.lock.screen.activitys;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivityNotificationSetting_ViewBinding<T extends ActivityNotificationSetting> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  protected T target;

  /**
   * Kept only for unbind, which removes this view's listener and then clears the reference.
   */
  private View pocketModeLayout;

  private View pocketModeView;

  private View privacyLayout;

  private View privacyView;

  private View notificationSwitchView;

  private View notificationLayout;

  private View settingNotificationLayout;

  private View screenBrightLayout;

  private View screenBrightView;

  private View screenBrightTimeLayout;

  public ActivityNotificationSetting_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is the error text used when the id is missing from the layout or, in
    // castView, when the view is not a SwitchButton.
    view = Utils.findRequiredView(source, R.id.screen_bright_view, "field 'autoScreenBrightSwitchView' and method 'onCheckChangeAutoScreenBright'");
    // The field is set before the listener is attached, so the handler can already use it when the
    // switch changes later.
    target.autoScreenBrightSwitchView = Utils.castView(view, R.id.screen_bright_view, "field 'autoScreenBrightSwitchView'", SwitchButton.class);
    screenBrightView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChangeAutoScreenBright(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.pocket_mode_view, "field 'pocketModeSwitchView' and method 'onCheckChangePocketMode'");
    target.pocketModeSwitchView = Utils.castView(view, R.id.pocket_mode_view, "field 'pocketModeSwitchView'", SwitchButton.class);
    pocketModeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChangePocketMode(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_view, "field 'privacySwitchView' and method 'onCheckChangedPrivacy'");
    target.privacySwitchView = Utils.castView(view, R.id.privacy_view, "field 'privacySwitchView'", SwitchButton.class);
    privacyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChangedPrivacy(p1);
      }
    });
    // The notification switch is bound after the auto-brightness switch, so
    // autoScreenBrightSwitchView is already set when this listener can first fire.
    view = Utils.findRequiredView(source, R.id.notification_switch_view, "field 'notificationSwitchView' and method 'onCheckChangeNotification'");
    target.notificationSwitchView = Utils.castView(view, R.id.notification_switch_view, "field 'notificationSwitchView'", SwitchButton.class);
    notificationSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChangeNotification(p1);
      }
    });
    // Views with no handler are looked up and cast in one step.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.float_time_text, "field 'txtTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notification_layout, "method 'onClickNotificationOn'");
    notificationLayout = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes before it has re-enabled
    // itself after the previous one, so one tap does not toggle a row twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotificationOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_notification_layout, "method 'onClickAppSelection'");
    settingNotificationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAppSelection();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_layout, "method 'onClickPrivacy'");
    privacyLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_bright_layout, "method 'onClickAutoScreenBright'");
    screenBrightLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAutoScreenBright();
      }
    });
    view = Utils.findRequiredView(source, R.id.pocket_mode_layout, "method 'onClickPocketMode'");
    pocketModeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPocketMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_bright_time_layout, "method 'onClickScreenBrightTime'");
    screenBrightTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScreenBrightTime();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's view fields are cleared first, before the listeners are detached.
    target.autoScreenBrightSwitchView = null;
    target.pocketModeSwitchView = null;
    target.privacySwitchView = null;
    target.notificationSwitchView = null;
    target.toolbar = null;
    target.txtTime = null;

    ((CompoundButton) screenBrightView).setOnCheckedChangeListener(null);
    screenBrightView = null;
    ((CompoundButton) pocketModeView).setOnCheckedChangeListener(null);
    pocketModeView = null;
    ((CompoundButton) privacyView).setOnCheckedChangeListener(null);
    privacyView = null;
    ((CompoundButton) notificationSwitchView).setOnCheckedChangeListener(null);
    notificationSwitchView = null;
    notificationLayout.setOnClickListener(null);
    notificationLayout = null;
    settingNotificationLayout.setOnClickListener(null);
    settingNotificationLayout = null;
    privacyLayout.setOnClickListener(null);
    privacyLayout = null;
    screenBrightLayout.setOnClickListener(null);
    screenBrightLayout = null;
    pocketModeLayout.setOnClickListener(null);
    pocketModeLayout = null;
    screenBrightTimeLayout.setOnClickListener(null);
    screenBrightTimeLayout = null;

    // Cleared last, marking the binder as unbound.
    this.target = null;
  }
}
