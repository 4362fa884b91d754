/*
 * Looks up each annotated view of ActivityAppLockPasswordChoose by id in the source view and
 * assigns it to the matching target field. A required lookup that is missing or has the wrong type
 * fails with an error that names the field. The seven option rows also get click listeners that
 * forward to target.onClick, and those rows are kept here so unbind can detach the listeners.
 * unbind clears every field and reference and may be called only once.
 */
package com.brinedor.lock.screen.applock;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class ActivityAppLockPasswordChoose_ViewBinding<T extends ActivityAppLockPasswordChoose> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null here marks the bindings as already
   * released.
   */
  protected T target;

  /**
   * The clickable rows are held separately from the target's fields so that unbind can still reach
   * them after it nulls those fields.
   */
  private View viewPasswordPattern;

  private View viewPasswordDigital;

  private View viewDiyPassword1;

  private View viewDiyPassword2;

  private View viewDiyPassword3;

  private View viewDiyPassword4;

  private View viewPasswordNone;

  public ActivityAppLockPasswordChoose_ViewBinding(final T target, View source) {
    this.target = target;

    // One local variable is reused for each clickable row. It holds the untyped view long enough
    // to cast it and attach its listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.passwordPatternImageView = Utils.findRequiredViewAsType(source, R.id.password_pattern_shapeiv, "field 'passwordPatternImageView'", ImageView.class);
    target.passwordPatternShowimage = Utils.findRequiredViewAsType(source, R.id.password_pattern_showimage, "field 'passwordPatternShowimage'", ImageView.class);
    // The description names both the field and the click method, so a missing id reports
    // everything that depended on it.
    view = Utils.findRequiredView(source, R.id.password_pattern, "field 'passwordPattern' and method 'onClick'");
    target.passwordPattern = Utils.castView(view, R.id.password_pattern, "field 'passwordPattern'", RelativeLayout.class);
    viewPasswordPattern = view;
    // The debouncing listener ignores further clicks until its re-enable has been posted back to
    // the main thread. This keeps a quick double tap from starting two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each row's listener calls the same handler, which tells the rows apart by view id.
        target.onClick(v);
      }
    });
    target.passwordDigitalShowimage = Utils.findRequiredViewAsType(source, R.id.password_digital_showimage, "field 'passwordDigitalShowimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.password_digital, "field 'passwordDigital' and method 'onClick'");
    target.passwordDigital = Utils.castView(view, R.id.password_digital, "field 'passwordDigital'", RelativeLayout.class);
    viewPasswordDigital = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.diyPassword1Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password1_showimage, "field 'diyPassword1Showimage'", ImageView.class);
    target.passwordDiyTextView = Utils.findRequiredViewAsType(source, R.id.password_diy_tv, "field 'passwordDiyTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.diy_password1, "field 'diyPassword1' and method 'onClick'");
    target.diyPassword1 = Utils.castView(view, R.id.diy_password1, "field 'diyPassword1'", RelativeLayout.class);
    viewDiyPassword1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.diyPassword2Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password2_showimage, "field 'diyPassword2Showimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diy_password2, "field 'diyPassword2' and method 'onClick'");
    target.diyPassword2 = Utils.castView(view, R.id.diy_password2, "field 'diyPassword2'", RelativeLayout.class);
    viewDiyPassword2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.diyPassword3Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password3_showimage, "field 'diyPassword3Showimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diy_password3, "field 'diyPassword3' and method 'onClick'");
    target.diyPassword3 = Utils.castView(view, R.id.diy_password3, "field 'diyPassword3'", RelativeLayout.class);
    viewDiyPassword3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.diyPassword4Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password4_showimage, "field 'diyPassword4Showimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diy_password4, "field 'diyPassword4' and method 'onClick'");
    target.diyPassword4 = Utils.castView(view, R.id.diy_password4, "field 'diyPassword4'", RelativeLayout.class);
    viewDiyPassword4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The none row's container and its image are bound as plain fields. Only the row itself gets a
    // listener further down.
    target.passwordLineLayout = Utils.findRequiredViewAsType(source, R.id.password_none_ll, "field 'passwordLineLayout'", LinearLayout.class);
    target.passwordNoneShowimage = Utils.findRequiredViewAsType(source, R.id.password_none_showimage, "field 'passwordNoneShowimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.password_none, "field 'passwordNone' and method 'onClick'");
    target.passwordNone = Utils.castView(view, R.id.password_none, "field 'passwordNone'", RelativeLayout.class);
    viewPasswordNone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.passwordNoneTitle = Utils.findRequiredViewAsType(source, R.id.password_none_title, "field 'passwordNoneTitle'", TextView.class);
  }

  /**
   * Releases the target's references to views and detaches every listener this binder added.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the target's view fields are null, so any code in the activity that runs later
    // and touches them would throw NullPointerException.
    target.toolbar = null;
    target.passwordPatternImageView = null;
    target.passwordPatternShowimage = null;
    target.passwordPattern = null;
    target.passwordDigitalShowimage = null;
    target.passwordDigital = null;
    target.diyPassword1Showimage = null;
    target.passwordDiyTextView = null;
    target.diyPassword1 = null;
    target.diyPassword2Showimage = null;
    target.diyPassword2 = null;
    target.diyPassword3Showimage = null;
    target.diyPassword3 = null;
    target.diyPassword4Showimage = null;
    target.diyPassword4 = null;
    target.passwordLineLayout = null;
    target.passwordNoneShowimage = null;
    target.passwordNone = null;
    target.passwordNoneTitle = null;

    // Removing the listeners stops the rows from holding anonymous classes that reference the
    // target.
    viewPasswordPattern.setOnClickListener(null);
    viewPasswordPattern = null;
    viewPasswordDigital.setOnClickListener(null);
    viewPasswordDigital = null;
    viewDiyPassword1.setOnClickListener(null);
    viewDiyPassword1 = null;
    viewDiyPassword2.setOnClickListener(null);
    viewDiyPassword2 = null;
    viewDiyPassword3.setOnClickListener(null);
    viewDiyPassword3 = null;
    viewDiyPassword4.setOnClickListener(null);
    viewDiyPassword4 = null;
    viewPasswordNone.setOnClickListener(null);
    viewPasswordNone = null;

    // Clearing target last is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
