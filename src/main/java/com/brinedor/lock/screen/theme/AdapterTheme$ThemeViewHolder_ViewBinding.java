/*
 * Binds a ThemeViewHolder's fields to views in its item layout: the constructor fills imgThumb and
 * imguse from source and attaches a debounced click listener on the thumbnail that calls
 * onClickTheme. unbind clears these references.
 */
package com.brinedor.lock.screen.theme;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;

public class AdapterTheme$ThemeViewHolder_ViewBinding<T extends AdapterTheme.ThemeViewHolder> implements Unbinder {
  protected T target;

  private View clickView;

  public AdapterTheme$ThemeViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks img_thumb. The same
    // view is kept as clickView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.img_thumb, "field 'imgThumb' and method 'onClickTheme'");
    target.imgThumb = Utils.castView(view, R.id.img_thumb, "field 'imgThumb'", SimpleDraweeView.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTheme();
      }
    });
    target.imguse = Utils.findRequiredViewAsType(source, R.id.img_use, "field 'imguse'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgThumb = null;
    target.imguse = null;

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
