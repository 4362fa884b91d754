/*
 * Wires the quick-start screen's views: the constructor finds each required view in the source by
 * id and casts it to the field's type. It then assigns the view straight into the activity's
 * non-private fields. unbind reverses this by nulling every field and dropping the target, so any
 * later unbind call throws.
 */
package com.brinedor.lock.screen.activitys;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.quickstart.ListSortAppsView;

public class QuickStartSelectAppActivity_ViewBinding<T extends QuickStartSelectAppActivity> implements Unbinder {
  protected T target;

  public QuickStartSelectAppActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field description is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.relSelectApp = Utils.findRequiredViewAsType(source, R.id.rel_has_select, "field 'relSelectApp'", RelativeLayout.class);
    target.lyMask = Utils.findRequiredViewAsType(source, R.id.lock_mask_view, "field 'lyMask'", FrameLayout.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txtNumber'", TextView.class);
    target.txtNumberShrink = Utils.findRequiredViewAsType(source, R.id.txt_number2, "field 'txtNumberShrink'", TextView.class);
    target.linNumberShrink = Utils.findRequiredViewAsType(source, R.id.lin_number2, "field 'linNumberShrink'", RelativeLayout.class);
    target.linNumber = Utils.findRequiredViewAsType(source, R.id.lin_number, "field 'linNumber'", RelativeLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    target.sortAppsCustomizeView = Utils.findRequiredViewAsType(source, R.id.foto_sort_customize_pane_content, "field 'sortAppsCustomizeView'", ListSortAppsView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.relSelectApp = null;
    target.lyMask = null;
    target.txtNumber = null;
    target.txtNumberShrink = null;
    target.linNumberShrink = null;
    target.linNumber = null;
    target.gridView = null;
    target.sortAppsCustomizeView = null;

    // Dropping the target reference is what marks these bindings as cleared for the check above.
    this.target = null;
  }
}
