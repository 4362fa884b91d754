/*
 * Attaches a click listener to each of the chooser's three buttons, and all three forward to
 * ActivityWallPaperSetChoose.onClick, which tells them apart by view id. No activity fields are
 * bound, so unbind only detaches the listeners and clears the stored views. A layout missing any
 * of these ids fails while binding.
 */
package com.brinedor.lock.screen.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class ActivityWallPaperSetChoose_ViewBinding<T extends ActivityWallPaperSetChoose> implements Unbinder {
  protected T target;

  private View viewJustTheme;

  private View viewJustPhone;

  private View viewThemeAndPhone;

  public ActivityWallPaperSetChoose_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.just_theme, "method 'onClick'");
    viewJustTheme = view;
    // Debouncing drops clicks that arrive before the main thread has handled the last one, so a
    // quick double tap delivers one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.just_phone, "method 'onClick'");
    viewJustPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_and_phone, "method 'onClick'");
    viewThemeAndPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewJustTheme.setOnClickListener(null);
    viewJustTheme = null;
    viewJustPhone.setOnClickListener(null);
    viewJustPhone = null;
    viewThemeAndPhone.setOnClickListener(null);
    viewThemeAndPhone = null;

    this.target = null;
  }
}
