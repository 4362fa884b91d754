/*
 * Connects ActivityAppLockThirdStep's fields to views in its layout and sends clicks on the
 * confirm button and the settings row to its onClick(View). The constructor looks up each of the
 * fifteen views by id and throws if one is missing or has the wrong type. Both clickable views are
 * kept in private fields so unbind can detach their listeners. unbind nulls every target field and
 * throws IllegalStateException if called twice.
 */
package com.brinedor.lock.screen.applock;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class ActivityAppLockThirdStep_ViewBinding<T extends ActivityAppLockThirdStep> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  private View btnGoCovermainView;

  private View relSetNotificationView;

  public ActivityAppLockThirdStep_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Found as a plain View first so the same reference can be stored for unbinding, cast into the
    // field, and given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_go_covermain, "field 'btnGoCovermain' and method 'onClick'");
    target.btnGoCovermain = Utils.castView(view, R.id.btn_go_covermain, "field 'btnGoCovermain'", Button.class);
    btnGoCovermainView = view;
    // Passes the clicked view so onClick(View) can switch on its id. The debouncing base class
    // filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lyBottom = Utils.findRequiredViewAsType(source, R.id.ly_bottom, "field 'lyBottom'", LinearLayout.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.enterImage4 = Utils.findRequiredViewAsType(source, R.id.enterImage4, "field 'enterImage4'", ImageView.class);
    target.enterText4 = Utils.findRequiredViewAsType(source, R.id.enterText4, "field 'enterText4'", TextView.class);
    target.imgStep4 = Utils.findRequiredViewAsType(source, R.id.img_step4, "field 'imgStep4'", ImageView.class);
    // Same pattern for the settings row, which the activity routes to openUsageAccessSettings.
    view = Utils.findRequiredView(source, R.id.rel_set_notification, "field 'relSetNotification' and method 'onClick'");
    target.relSetNotification = Utils.castView(view, R.id.rel_set_notification, "field 'relSetNotification'", RelativeLayout.class);
    relSetNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These remaining fields are required as well; a layout without any of these ids makes binding
    // throw.
    target.imgStep3 = Utils.findRequiredViewAsType(source, R.id.img_step3, "field 'imgStep3'", ImageView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.enterImage3 = Utils.findRequiredViewAsType(source, R.id.enterImage3, "field 'enterImage3'", ImageView.class);
    target.enterText3 = Utils.findRequiredViewAsType(source, R.id.enterText3, "field 'enterText3'", TextView.class);
    target.relSetWindow = Utils.findRequiredViewAsType(source, R.id.rel_set_window, "field 'relSetWindow'", RelativeLayout.class);
    target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    target.linSteps = Utils.findRequiredViewAsType(source, R.id.lin_steps, "field 'linSteps'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.btnGoCovermain = null;
    target.lyBottom = null;
    target.textView4 = null;
    target.enterImage4 = null;
    target.enterText4 = null;
    target.imgStep4 = null;
    target.relSetNotification = null;
    target.imgStep3 = null;
    target.textView3 = null;
    target.enterImage3 = null;
    target.enterText3 = null;
    target.relSetWindow = null;
    target.llTips = null;
    target.linSteps = null;

    // Listeners are removed through the saved views because the target's matching fields were
    // already set to null above.
    btnGoCovermainView.setOnClickListener(null);
    btnGoCovermainView = null;
    relSetNotificationView.setOnClickListener(null);
    relSetNotificationView = null;

    // Clearing the target last marks these bindings as released, so a later unbind hits the check
    // at the top.
    this.target = null;
  }
}
