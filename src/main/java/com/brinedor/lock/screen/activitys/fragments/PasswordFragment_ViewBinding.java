/*
 * Connects a PasswordFragment's view fields to views found by id under a given root view. It also
 * sends clicks on seven RelativeLayout rows (pattern, digital, four diy rows, none) to the
 * fragment's single onClick(View). The constructor does every lookup and attaches the listeners.
 * unbind undoes this: it nulls the fragment's fields, detaches the listeners and clears target.
 * Because target is cleared, unbind can succeed only once per binding. The private View fields
 * keep the clickable rows reachable so their listeners can still be detached after the fragment's
 * own fields are nulled.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class PasswordFragment_ViewBinding<T extends PasswordFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  protected T target;

  /**
   * The pattern row is stored apart from target.passwordPattern because unbind clears that field
   * before it detaches this row's listener.
   */
  private View patternView;

  private View digitalView;

  private View diyPassword1View;

  private View diyPassword2View;

  private View diyPassword3View;

  private View diyPassword4View;

  private View passwordNoneView;

  /**
   * Each required lookup throws if no view with that id exists under source. The quoted
   * description names the field in the error, so a layout missing any of these ids fails here, not
   * later.
   */
  public PasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.passwordPatternImageView = Utils.findRequiredViewAsType(source, R.id.password_pattern_shapeiv, "field 'passwordPatternImageView'", ImageView.class);
    target.passwordPatternShowimage = Utils.findRequiredViewAsType(source, R.id.password_pattern_showimage, "field 'passwordPatternShowimage'", ImageView.class);
    // The row is looked up once and used three times: it is cast for the field, kept for unbind
    // and given a listener. The description names both the field and the onClick method that
    // depend on this id.
    view = Utils.findRequiredView(source, R.id.password_pattern, "field 'passwordPattern' and method 'onClick'");
    target.passwordPattern = Utils.castView(view, R.id.password_pattern, "field 'passwordPattern'", RelativeLayout.class);
    patternView = view;
    // The debouncing listener filters rapid repeated clicks before it calls doClick, so a double
    // tap does not reach the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven rows call the same onClick, so the fragment has to tell them apart by
        // clickedView's id.
        target.onClick(clickedView);
      }
    });
    target.passwordDigitalShowimage = Utils.findRequiredViewAsType(source, R.id.password_digital_showimage, "field 'passwordDigitalShowimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.password_digital, "field 'passwordDigital' and method 'onClick'");
    target.passwordDigital = Utils.castView(view, R.id.password_digital, "field 'passwordDigital'", RelativeLayout.class);
    digitalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.diyPassword1Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password1_showimage, "field 'diyPassword1Showimage'", ImageView.class);
    // This text view is bound between the diy rows but gets no click listener.
    target.passwordDiyTextView = Utils.findRequiredViewAsType(source, R.id.password_diy_tv, "field 'passwordDiyTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.diy_password1, "field 'diyPassword1' and method 'onClick'");
    target.diyPassword1 = Utils.castView(view, R.id.diy_password1, "field 'diyPassword1'", RelativeLayout.class);
    diyPassword1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.diyPassword2Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password2_showimage, "field 'diyPassword2Showimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diy_password2, "field 'diyPassword2' and method 'onClick'");
    target.diyPassword2 = Utils.castView(view, R.id.diy_password2, "field 'diyPassword2'", RelativeLayout.class);
    diyPassword2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.diyPassword3Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password3_showimage, "field 'diyPassword3Showimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diy_password3, "field 'diyPassword3' and method 'onClick'");
    target.diyPassword3 = Utils.castView(view, R.id.diy_password3, "field 'diyPassword3'", RelativeLayout.class);
    diyPassword3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.diyPassword4Showimage = Utils.findRequiredViewAsType(source, R.id.diy_password4_showimage, "field 'diyPassword4Showimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diy_password4, "field 'diyPassword4' and method 'onClick'");
    target.diyPassword4 = Utils.castView(view, R.id.diy_password4, "field 'diyPassword4'", RelativeLayout.class);
    diyPassword4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.passwordNoneShowimage = Utils.findRequiredViewAsType(source, R.id.password_none_showimage, "field 'passwordNoneShowimage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.password_none, "field 'passwordNone' and method 'onClick'");
    target.passwordNone = Utils.castView(view, R.id.password_none, "field 'passwordNone'", RelativeLayout.class);
    passwordNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.passwordNoneTitle = Utils.findRequiredViewAsType(source, R.id.password_none_title, "field 'passwordNoneTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local so the null check and the clearing below use the same
    // reference.
    T target = this.target;
    // A second unbind lands here because the end of this method sets this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
    target.passwordNoneShowimage = null;
    target.passwordNone = null;
    target.passwordNoneTitle = null;

    // The listeners are detached through the stored row references, since the matching target
    // fields were nulled above.
    patternView.setOnClickListener(null);
    patternView = null;
    digitalView.setOnClickListener(null);
    digitalView = null;
    diyPassword1View.setOnClickListener(null);
    diyPassword1View = null;
    diyPassword2View.setOnClickListener(null);
    diyPassword2View = null;
    diyPassword3View.setOnClickListener(null);
    diyPassword3View = null;
    diyPassword4View.setOnClickListener(null);
    diyPassword4View = null;
    passwordNoneView.setOnClickListener(null);
    passwordNoneView = null;

    this.target = null;
  }
}
