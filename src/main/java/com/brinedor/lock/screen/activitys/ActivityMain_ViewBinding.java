/*
 * Wires ActivityMain's annotated fields and click handler to views in the given root. The
 * constructor looks up each id, casts the view to its field type and stores it on the target. It
 * gives six clickable views listeners that pass clicks to target.onClick. unbind undoes all of
 * this: it clears the fields and the listeners, then drops the target, and a second call throws.
 */
package com.brinedor.lock.screen.activitys;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class ActivityMain_ViewBinding<T extends ActivityMain> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners later.
   */
  private View themeItemView;

  private View wallpaperItemView;

  private View pluginItemView;

  private View passwordItemView;

  private View appLockItemView;

  private View resetPasswordView;

  public ActivityMain_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type. The string names the field in
    // that error.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout_main, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view_main, "field 'mNavigationView'", NavigationView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
    View view;
    // reset_password is both a bound field and a click source, so it is looked up once, cast to
    // TextView and also given a listener.
    view = Utils.findRequiredView(source, R.id.reset_password, "field 'resetPassword' and method 'onClick'");
    target.resetPassword = Utils.castView(view, R.id.reset_password, "field 'resetPassword'", TextView.class);
    resetPasswordView = view;
    // ButterKnife's debouncing listener drops clicks that come in quick succession before passing
    // one to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.themeItemImageView = Utils.findRequiredViewAsType(source, R.id.theme_image, "field 'themeItemImageView'", ImageView.class);
    target.themeItemTextView = Utils.findRequiredViewAsType(source, R.id.theme_title, "field 'themeItemTextView'", TextView.class);
    target.wallpaperItemImageView = Utils.findRequiredViewAsType(source, R.id.wallpaper_image, "field 'wallpaperItemImageView'", ImageView.class);
    target.wallpaperItemTextView = Utils.findRequiredViewAsType(source, R.id.wallpaper_title, "field 'wallpaperItemTextView'", TextView.class);
    target.pluginItemImageView = Utils.findRequiredViewAsType(source, R.id.plugin_image, "field 'pluginItemImageView'", ImageView.class);
    target.pluginItemTextView = Utils.findRequiredViewAsType(source, R.id.plugin_title, "field 'pluginItemTextView'", TextView.class);
    target.passwordItemImageView = Utils.findRequiredViewAsType(source, R.id.password_image, "field 'passwordItemImageView'", ImageView.class);
    target.passwordItemTextView = Utils.findRequiredViewAsType(source, R.id.password_title, "field 'passwordItemTextView'", TextView.class);
    target.appLockItemImageView = Utils.findRequiredViewAsType(source, R.id.applock_image, "field 'appLockItemImageView'", ImageView.class);
    target.appLockItemTextView = Utils.findRequiredViewAsType(source, R.id.applock_title, "field 'appLockItemTextView'", TextView.class);
    // Tab containers bind only a click listener and no field. ActivityMain tells them apart by
    // view id in onClick.
    view = Utils.findRequiredView(source, R.id.theme_item, "method 'onClick'");
    themeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallpaper_item, "method 'onClick'");
    wallpaperItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.plugin_item, "method 'onClick'");
    pluginItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_item, "method 'onClick'");
    passwordItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.applock_item, "method 'onClick'");
    appLockItemView = view;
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
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Sets every bound field back to null, so the activity no longer refers to these views.
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mToolbar = null;
    target.resetPassword = null;
    target.themeItemImageView = null;
    target.themeItemTextView = null;
    target.wallpaperItemImageView = null;
    target.wallpaperItemTextView = null;
    target.pluginItemImageView = null;
    target.pluginItemTextView = null;
    target.passwordItemImageView = null;
    target.passwordItemTextView = null;
    target.appLockItemImageView = null;
    target.appLockItemTextView = null;

    // Removes each listener, so these views stop calling into the activity after unbinding.
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    themeItemView.setOnClickListener(null);
    themeItemView = null;
    wallpaperItemView.setOnClickListener(null);
    wallpaperItemView = null;
    pluginItemView.setOnClickListener(null);
    pluginItemView = null;
    passwordItemView.setOnClickListener(null);
    passwordItemView = null;
    appLockItemView.setOnClickListener(null);
    appLockItemView = null;

    // Cleared last, which makes any later unbind call throw.
    this.target = null;
  }
}
