/*
 * Shows every available plugin in a vertical list and the applied plugins in a horizontal list.
 * From the first list a plugin can be applied; in the second it can be removed or dragged. Each
 * change goes through the PlugInManager singleton and is announced as a string message on the
 * default EventBus. This fragment is itself a subscriber, so any applied, removed or moved message
 * refreshes both adapters, restarts the locker service and reloads the plugin views. A hint panel
 * stays visible until the close icon has been tapped twice, counted in preferences.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityPluginGuide;
import com.brinedor.lock.screen.activitys.views.AdsFlashView;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.plugin.AdapterPlugin;
import com.brinedor.lock.screen.plugin.AdapterPluginApplying;
import com.brinedor.lock.screen.plugin.PlugInManager;
import com.brinedor.lock.screen.plugin.recycleviewhelper.ItemTouchHelperCallback;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.plugin.Plugin;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PluginFragment extends Fragment {
    @BindView(R.id.recycler_view_plugin_used)
    protected RecyclerView viewApplyingPlugins;

    @BindView(R.id.recycler_view_plugins)
    protected RecyclerView viewPlugins;

    @BindView(R.id.layout_hint)
    protected FrameLayout layoutHint;

    @BindView(R.id.tv_operate_hint)
    protected TextView tvOperateHint;

    @BindView(R.id.tv_select_hint)
    protected TextView tvSelectHint;

    @BindView(R.id.img_close_hint)
    protected ImageView imgCloseHint;

    private Unbinder unbinder;
    private AdapterPlugin pluginAdapter;
    private AdapterPluginApplying applyingAdapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Used only as the prefix for the lifecycle log lines.
     */
    private String tag=PluginFragment.class.getName();

    /**
     * The "tag" argument is set here but never read back in this class.
     */
    public static PluginFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("tag","PluginFragment");
        PluginFragment fragment = new PluginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.v(tag,tag+"  onCreate");
        super.onCreate(savedInstanceState);
        // Bus registration lasts from onCreate to onDestroy, wider than the view's lifetime from
        // onCreateView to onDestroyView. onPluginEvent therefore works through the adapter fields,
        // which outlive unbinding.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.v(tag,tag+"  onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_plugin_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With at least one plugin applied, the applied list replaces the select hint.
        // PLUGIN_HINTED_TIME goes up by 1 on each close tap, so after two taps (value 2) the hint
        // panel stays hidden.
        if (PlugInManager.getInstance().getApplyingPlugins(getContext()).size() > 0) {
            tvSelectHint.setVisibility(View.GONE);
            viewApplyingPlugins.setVisibility(View.VISIBLE);
            if (PreferencesUtils.getInt(getActivity(), Constants.PLUGIN_HINTED_TIME, 0) >= 2) {
                layoutHint.setVisibility(View.GONE);
            } else {
                tvOperateHint.setVisibility(View.VISIBLE);
                imgCloseHint.setVisibility(View.VISIBLE);
            }
        }

        // onApply uses the adapter position as an index into a fresh getAllPlugins result, so that
        // list must keep the same order as the one given here.
        pluginAdapter = new AdapterPlugin(getContext(), PlugInManager.getInstance().getAllPlugins(getContext()));
        pluginAdapter.setListener(new AdapterPlugin.OnApplyListener() {
            @Override
            public void onApply(int position) {
                imgCloseHint.setVisibility(View.VISIBLE);
                tvOperateHint.setVisibility(View.VISIBLE);
                tvSelectHint.setVisibility(View.GONE);
                viewApplyingPlugins.setVisibility(View.VISIBLE);
                // Hidden for good once closed twice, as in onCreateView.
                if (PreferencesUtils.getInt(getActivity(), Constants.PLUGIN_HINTED_TIME, 0) >= 2) {
                    layoutHint.setVisibility(View.GONE);
                }
                // A full set only shows a toast. Each "N" in the string is replaced by the
                // maximum, so with a maximum of 3 the text says 3, and nothing is applied.
                if (PlugInManager.getInstance().isFull()) {
                    String applyingMost = getContext().getString(R.string.plugin_applying_most_number).replace("N", "" + PlugInManager.getInstance().getMaxApplying());
                    Toast.makeText(getContext(), applyingMost, Toast.LENGTH_SHORT).show();
                } else {
                    PlugInManager.getInstance().applyPlugin((Plugin) PlugInManager.getInstance().getAllPlugins(getContext()).get(position), getContext());
                    // This post also reaches this fragment's own onPluginEvent, which refreshes
                    // both lists.
                    EventBus.getDefault().post(Constants.MSG_PLUGIN_APPLIED);
                    Toast.makeText(getContext(), R.string.plugin_apply_success, Toast.LENGTH_SHORT).show();
                }

                // The guide opens while the stored count is 0, 1 or 2, so on the first three
                // applies. The count goes up on every call, even when the set is full, so the
                // fourth call shows no guide.
                int showNum = PreferencesUtils.getInt(getActivity(), "PLUGIN_GUIDE_USE_NUM", 0);
                if (showNum < 3) {
                    Intent intent = new Intent(getActivity(), ActivityPluginGuide.class);
                    intent.putExtra("PLUGIN_GUIDE_TYPE", 2);
                    getActivity().startActivity(intent);
                }
                PreferencesUtils.putInt(getActivity(), "PLUGIN_GUIDE_USE_NUM", ++showNum);
            }
        });
        viewPlugins.setAdapter(pluginAdapter);
        viewPlugins.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        applyingAdapter = new AdapterPluginApplying(getContext(), PlugInManager.getInstance().getApplyingPlugins(getContext()));
        viewApplyingPlugins.setAdapter(applyingAdapter);
        viewApplyingPlugins.setHasFixedSize(true);
        viewApplyingPlugins.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // If removal throws, the exception is logged and swallowed. No MSG_PLUGIN_REMOVED is
        // posted, so the lists are not refreshed.
        applyingAdapter.setListener(new AdapterPluginApplying.OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                try {
                    PlugInManager.getInstance().removePlugin(position, getActivity());
                    EventBus.getDefault().post(Constants.MSG_PLUGIN_REMOVED);
                }catch (Exception e){
                    e.printStackTrace();
                    FrabricUtils.logException(e);
                }

            }
        });

        // The callback gets the applied adapter, so drag gestures on the horizontal list act on
        // that adapter's data.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(applyingAdapter, getActivity());
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(viewApplyingPlugins);

        // The ads view loads its content from a remote JSON file and is handed to the plugin list
        // adapter for display.
        AdsFlashView mAdsView = new AdsFlashView(getActivity());
        mAdsView.initAdapter("http://dl.adhost.example/mobiledev/lockscreen/selfads/selfads.json");
        pluginAdapter.setAdsView(mAdsView);

        return view;
    }

    @Override
    public void onDestroyView() {
        LogUtils.v(tag,tag+"  onDestroyView");
        super.onDestroyView();
        // Nulls the bound views. The adapters and the touch helper stay as fields until the
        // fragment is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        LogUtils.v(tag,tag+"  onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter notifications run on the UI thread whatever
     * thread posted. Every String posted on the default bus arrives here, and any other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginEvent(String message) {
        if(message.equals(Constants.MSG_PLUGIN_APPLIED) || message.equals(Constants.MSG_PLUGIN_REMOVED) || message.equals(Constants.MSG_PLUGIN_MOVED)){
            applyingAdapter.notifyDataSetChanged();
            LockerService.startLocker(getContext());
            PlugInManager.getInstance().reloadPluginViews(getContext());
            pluginAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Each tap adds 1 to the stored count. Both onCreateView and onApply hide the panel once the
     * count reaches 2.
     */
    @OnClick(R.id.img_close_hint)
    protected void onClickCloseImg() {
        int hintedTime = PreferencesUtils.getInt(getActivity(), Constants.PLUGIN_HINTED_TIME, 0) + 1;
        PreferencesUtils.putInt(getActivity(), Constants.PLUGIN_HINTED_TIME, hintedTime);
        layoutHint.setVisibility(View.GONE);
    }
}
