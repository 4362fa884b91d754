/*
 * Binds WallPaperFragment's loading view, detail view, pager and tab bar from the inflated view by
 * id; findRequiredViewAsType fails if any view is missing or has another type. unbind sets all
 * four fields and the target to null, and calling it a second time throws IllegalStateException.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class WallPaperFragment_ViewBinding<T extends WallPaperFragment> implements Unbinder {
	protected T target;

	public WallPaperFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.mWallPaperLoadingView = Utils.findRequiredViewAsType(source, R.id.net_loading_view, "field 'mWallPaperLoadingView'", RelativeLayout.class);
		target.mWallPaperDetailView = Utils.findRequiredViewAsType(source, R.id.wallpaper_detail_show, "field 'mWallPaperDetailView'", LinearLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.view_pager_tab, "field 'mTabLayout'", TabLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null)  {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target.mWallPaperLoadingView = null;
		target.mWallPaperDetailView = null;
		target.mViewPager = null;
		target.mTabLayout = null;

		this.target = null;
	}
}
