/*
 * Shows wallpapers by category: a TabLayout linked to a ViewPager driven by
 * WallPaperDetailAdapter, plus a loading view and a detail view. Tab labels come from
 * R.array.category. Selecting tab i makes the adapter refresh category categoryTags[i] and
 * restyles the label to 15sp in the selected colour, while the tab it leaves returns to 13sp. The
 * fragment stays on EventBus from onCreate to onDestroy, and the "make_wallpaper_msg" event
 * reveals the detail view once a wallpaper choice is stored. Both arrays are read by tab position,
 * so categoryTags needs at least as many entries as category.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.wallpaper.WallPaperListener;
import com.brinedor.lock.screen.wallpaper.adapter.WallPaperDetailAdapter;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallPaperFragment extends Fragment implements WallPaperListener {

    private String tag = WallPaperFragment.class.getName();

    @BindView(R.id.view_pager_tab)
    protected TabLayout mTabLayout;

    @BindView(R.id.viewPager)
    protected ViewPager mViewPager;

    @BindView(R.id.net_loading_view)
    protected RelativeLayout mWallPaperLoadingView;

    @BindView(R.id.wallpaper_detail_show)
    protected LinearLayout mWallPaperDetailView;

    private WallPaperDetailAdapter adapter;

    private Unbinder unbinder;

    /**
     * Indexed by tab position to get the category value sent to the adapter.
     */
    private int[] categoryTags;

    private Timer timer;

    /**
     * A message with what == 1 hides the loading view; returning false lets the message continue
     * to normal handling.
     */
    private Handler handler;

    public static WallPaperFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("tag", "WallPaperFragment");
        WallPaperFragment wallPaperFragment = new WallPaperFragment();
        wallPaperFragment.setArguments(args);
        return wallPaperFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.v(tag, tag + "  onCreate");
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; events that arrive after the view is gone are
        // filtered by the null check in onWallPaperEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.v(tag, tag + "  onCreateView");
        View view = inflater.inflate(R.layout.view_wallpaper_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    mWallPaperLoadingView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        timer = new Timer();
        // Loaded before any tab is added, because the first tab added to an empty TabLayout is
        // selected and onTabSelected reads this array.
        categoryTags = getContext().getResources().getIntArray(R.array.categoryTags);
        // Swiping the pager moves the tab selection, which in turn drives onTabSelected.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                adapter.refreshCategory(categoryTags[tab.getPosition()]);
                TextView textView = (TextView) tab.getCustomView();
                // Unit 1 is TypedValue.COMPLEX_UNIT_SP.
                textView.setTextSize(1, 15.0f);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.wallpaper_tab_selected_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextSize(1, 13.f);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.wallpaper_tab_unselected_color));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // Created before setupTabs, since selecting the first tab calls adapter.refreshCategory.
        adapter = new WallPaperDetailAdapter(getContext(), this);
        mViewPager.setAdapter(adapter);
        setupTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        LogUtils.v(tag, tag + "  onDestroyView");
        super.onDestroyView();
        // Sets the bound fields to null, which later EventBus calls check before touching views.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        LogUtils.v(tag, tag + "  onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds one custom-view tab per category entry and styles the first tab as selected.
     */
    private void setupTabs() {
        TypedArray category = getResources().obtainTypedArray(R.array.category);
        int len = category.length();
        for (int i = 0; i < len; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setCustomView(R.layout.wallpaper_item_tab);
            if (i == category.length()) {
                ((TextView) tab.getCustomView()).setText(R.string.tab_collection);
            } else {
                ((TextView) tab.getCustomView()).setText(category.getString(i));
            }
            if (i == 0) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextSize(1, 15.f);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.wallpaper_tab_selected_color));
            }
            mTabLayout.addTab(tab);
        }
        // Releases the TypedArray once all labels have been read.
        category.recycle();
    }

    /**
     * MAIN mode delivers the event on the UI thread, so view visibility can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWallPaperEvent(String msg) {
        if (msg.equals("make_wallpaper_msg") && mWallPaperDetailView != null) {
            // The detail view is only shown once a wallpaper choice is stored, and while the view
            // is there (unbind clears the fields).
            if (!PreferencesUtils.getString("user_choose_wallpaper", "", getContext()).equals("")) {
                showDetailView();
            }
        }
    }

    /**
     * Expects the view to be bound; it swaps the loading view for the detail view.
     */
    public void showDetailView() {
        mWallPaperDetailView.setVisibility(View.VISIBLE);
        mWallPaperLoadingView.setVisibility(View.GONE);
    }

}
