/*
 * Shows a two-column grid of lock-screen themes: the themes stored on the device, with the online
 * theme list merged in front of them. The online list comes from the ACache copy if it holds
 * themes that merge. Otherwise, when online, it is fetched over HTTP, with start, success and fail
 * broadcasts, and cached on success. When offline, a network bar is shown and NetWorkReceiver
 * retries once connectivity returns. A second receiver, alive from onCreate to onDestroy, redraws
 * the grid when a theme is applied or finishes downloading, and tapping a theme opens
 * ThemeDetailsActivity with its ThemeInfo.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.theme.AdapterTheme;
import com.brinedor.lock.screen.theme.ThemeInfoParser;
import com.brinedor.lock.screen.theme.ThemeManager;
import com.brinedor.lock.screen.theme.activity.ThemeDetailsActivity;
import com.brinedor.lock.screen.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welvolio.lockerboxlib.utils.ACache;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.NetWorkUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ThemeFragment extends Fragment {

    private String tag = ThemeFragment.class.getName();

    /**
     * ButterKnife sets this in onCreateView and sets it to null on unbind, so the HTTP success
     * handler can tell whether the view still exists.
     */
    @BindView(R.id.network_layout)
    protected RelativeLayout netWorkLayout;

    @BindView(R.id.theme_list_view)
    protected RecyclerView recyclerViewTheme;

    private AdapterTheme adapter;

    /**
     * The same list instance is handed to the adapter; online themes are inserted at index 0 and
     * local themes follow. It outlives the view, so setupAdapter clears it.
     */
    private ArrayList<ThemeInfo> themes = new ArrayList<>();

    /**
     * Created lazily on the first requestThemes call.
     */
    private ACache cache;

    private Unbinder unbinder;

    /**
     * A new instance is made on each onCreateView, but it is registered only when requestThemes
     * finds no usable cache and no network.
     */
    private BroadcastReceiver netWorkReceiver;

    /**
     * Its height follows the network bar: 56dp while the bar is shown, 0 when it is hidden.
     */
    private LinearLayout placeholderLayout;

    private BroadcastReceiver themeReceiver;

    /**
     * Lets only the first connect broadcast after going offline start a new request; requestThemes
     * sets it again each time it takes the offline path.
     */
    private boolean retryOnConnect = true;


    /**
     * Builds the fragment with a "tag" argument set to "ThemeFragment".
     */
    public static ThemeFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("tag", "ThemeFragment");
        ThemeFragment themeFragment = new ThemeFragment();
        themeFragment.setArguments(args);
        return themeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.v(tag, tag + "  onCreate");
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so theme broadcasts are handled even
        // while the view is destroyed.
        registerThemeReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.v(tag, tag + "  onCreateView");
        View view = inflater.inflate(R.layout.view_themes_fragment, container, false);
        // Must come before setupAdapter, which needs recyclerViewTheme to be bound.
        unbinder = ButterKnife.bind(this, view);
        netWorkReceiver = new NetWorkReceiver();
        // setupAdapter has to run before requestThemes, because a cache hit merges at once and
        // mergeThemes calls adapter.setThemes.
        setupAdapter();
        requestThemes();
        recyclerViewTheme.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return view;
    }


    @Override
    public void onStart() {
        LogUtils.v(tag, tag + "  onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.v(tag, tag + "  onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.v(tag, tag + "  onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.v(tag, tag + "  onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtils.v(tag, tag + "  onDestroyView");
        super.onDestroyView();
        unbinder.unbind();
        try {
            // Throws unless registered (offline) and not yet unregistered by a loaded list.
            getActivity().unregisterReceiver(netWorkReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.v(tag, tag + "  onDestroy");
        super.onDestroy();
        if (themeReceiver != null) {
            getActivity().unregisterReceiver(themeReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only the use and download-success actions change anything in Receiver; the other registered
     * actions reach it but cause no update.
     */
    private void registerThemeReceiver() {
        themeReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_NOTICE_THEME_USE);
        intentFilter.addAction(Constants.ACTION_NOTICE_THEME_DELETE);
        intentFilter.addAction(Constants.ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS);
        intentFilter.addAction(Constants.LOCKER_OPEN_KEY);
        getActivity().registerReceiver(themeReceiver, intentFilter);
    }

    private void setupAdapter() {

        // Rebuilding the view starts again from local themes, so online themes merged earlier are
        // not shown twice.
        themes.clear();
        ArrayList<ThemeInfo> myThemes = ThemeManager.getInstance().getMyThemes();
        // A null or empty result leaves the list empty until online themes are merged.
        if (myThemes != null && myThemes.size() > 0) {
            themes.addAll(myThemes);
        }

        //以便于设置网络条隐藏后,底部以占位置
        placeholderLayout = new LinearLayout(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        placeholderLayout.setLayoutParams(layoutParams);
        placeholderLayout.setEnabled(false);

        LinearLayout headLayout = new LinearLayout(getActivity());
        // A 10dp strip, converted to pixels for this screen's density.
        int height = PhoneCommonUtils.dip2px(getActivity(), 10);
        AbsListView.LayoutParams layoutHeadParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        headLayout.setLayoutParams(layoutHeadParams);
        headLayout.setEnabled(false);

        adapter = new AdapterTheme(getActivity(), themes);
        adapter.setListener(new AdapterTheme.ThemeSelectListener() {
            @Override
            public void onThemeSelected(ThemeInfo info) {
                // A null selection is only logged and opens nothing.
                if (info != null) {
                    Intent intent = new Intent(getActivity(), ThemeDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ThemeInfo", info);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    LogUtils.v(tag, tag + "   onclick:info:" + info);
                }
            }
        });

        recyclerViewTheme.setAdapter(adapter);
    }


    /**
     * Picks one of three paths: merge the cached JSON; register for connectivity and show the
     * network bar when offline; or fetch the list from ThemeInfoParser.getThemeListUrl()
     * asynchronously.
     */
    private void requestThemes() {
        if (cache == null) {
            cache = ACache.get(getActivity());
        }
        JSONObject theme_data = cache.getAsJSONObject(Constants.ACACHE_THEME_ONLINELIB_JSON_TAG);
        // This stays true when the cache holds JSON that yields no new themes, so a network
        // request still follows.
        boolean nocacheData = true;
        if (theme_data != null) {
            LogUtils.v(tag, tag + "get data from Cache");
            boolean mergeSuccess = mergeThemes(theme_data);
            if (mergeSuccess) {
                nocacheData = false;
            }
        }
        if (nocacheData) {
            if (!NetWorkUtils.isNetWorkConnected(getActivity())) {
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                mFilter.addAction("android.net.wifi.STATE_CHANGE");
                mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Only registered on this offline path; the success handler or onDestroyView
                // unregisters it.
                getActivity().registerReceiver(netWorkReceiver, mFilter);
                setNetWorkLayoutVisible(netWorkLayout, true);
                retryOnConnect = true;
            } else {
                // Tells listeners a list download has begun, before the request goes out.
                Intent downLoadIntent = new Intent(Constants.ACTION_NOTICE_THEME_LIST_START_DOWNLOAD);
                getActivity().sendBroadcast(downLoadIntent);
                LogUtils.v(tag, tag + "get data from server");
                String requestURL = ThemeInfoParser.getThemeListUrl();
                LogUtils.v(tag, tag + "requestURL" + requestURL);
                AsyncHttpClient networkClient = new AsyncHttpClient();
                // Timeout of 20 * 1000 ms, which is 20 seconds.
                networkClient.setTimeout(20 * 1000);
                networkClient.get(requestURL, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only a 200 with a body is merged, and only while the view is there (unbind
                        // clears netWorkLayout); any other success leaves the offline bar and the
                        // cache as they are.
                        if (statusCode == 200 && response != null && netWorkLayout != null) {
                            boolean mergeSuccess = mergeThemes(response);
                            if (mergeSuccess) {
                                Intent successIntent = new Intent(Constants.ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS);
                                getActivity().sendBroadcast(successIntent);
                                setNetWorkLayoutVisible(netWorkLayout, false);
                                // On the online path the receiver was never registered, so this
                                // throws and the exception is caught.
                                try {
                                    getActivity().unregisterReceiver(netWorkReceiver);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Replaces the cached list with this response. The save time is 10
                                // * 60, and later views use the cached list until it expires.
                                cache.remove(Constants.ACACHE_THEME_ONLINELIB_JSON_TAG);
                                cache.put(Constants.ACACHE_THEME_ONLINELIB_JSON_TAG, response, 10 * 60);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        LogUtils.v(tag, tag + "onFailure statusCode:" + statusCode);
                        if (errorResponse != null) {
                            LogUtils.v(tag, tag + "onFailure errorResponse:" + errorResponse.toString());
                        }
                        Intent failIntent = new Intent(Constants.ACTION_NOTICE_THEME_LIST_DOWNLOAD_FAIL);
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(failIntent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes the current list and the JSON to ThemeInfoParser, then puts the returned themes in
     * front. For example, 3 local themes plus 5 parsed ones give 8 entries with the 5 first. A
     * null or empty result changes nothing and returns false.
     */
    private boolean mergeThemes(JSONObject json) {
        boolean mergeSuccess = false;
        ArrayList<ThemeInfo> response_themes = ThemeInfoParser.parseThemeList(themes, json);
        if (response_themes != null && response_themes.size() > 0) {
            themes.addAll(0, response_themes);
            adapter.setThemes(themes);
            mergeSuccess = true;
        }
        return mergeSuccess;
    }

    /**
     * The parameter shadows the field; every call here passes the field itself. Showing the bar
     * grows the placeholder to 56dp, and hiding it shrinks the placeholder to 0.
     */
    private void setNetWorkLayoutVisible(RelativeLayout netWorkLayout, boolean flag) {
        if (flag) {
            netWorkLayout.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) placeholderLayout.getLayoutParams();
            layoutParams.height = PhoneCommonUtils.dip2px(getActivity(), 56);
            placeholderLayout.setLayoutParams(layoutParams);
        } else {
            netWorkLayout.setVisibility(View.GONE);
            if (this.netWorkLayout.getVisibility() == View.GONE) {
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) placeholderLayout.getLayoutParams();
                layoutParams.height = 0;
                placeholderLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Only CONNECTIVITY_ACTION leads to work; the two Wi-Fi actions pass the first check and are
     * then ignored.
     */
    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) ||
                    intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) ||
                    intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    boolean isNetWorkConnect = NetWorkUtils.isNetWorkConnected(context);
                    if (isNetWorkConnect) {
                        LogUtils.v(tag, tag + "  有网络连接");
                        // Clearing the flag right after the first connected broadcast stops
                        // repeated connectivity broadcasts from starting more requests.
                        if (retryOnConnect) {
                            requestThemes();
                        }
                        retryOnConnect = false;
                    } else {
                        LogUtils.e(tag, tag + "  无网络连接");
                    }
                }
            }
        }
    }

    /**
     * Updates the grid in place from theme broadcasts; the list itself changes only for a finished
     * download.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ACTION_NOTICE_THEME_USE)) {
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(Constants.ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS)) {
                if (intent.hasExtra(Constants.EXTRA_THEME_ID)) {
                    // A missing id gives -1, and any id of 0 or less skips the lookup and falls
                    // through to a plain redraw.
                    int updateThemeId = intent.getIntExtra(Constants.EXTRA_THEME_ID, -1);
                    if (updateThemeId > 0) {
                        ThemeInfo newThemeInfo = ThemeManager.getInstance().getMyThemeById(updateThemeId);
                        if (newThemeInfo != null) {
                            // Replaces the first entry with the same themeId, pushes the list to
                            // the adapter and returns, which skips the redraw below. If no entry
                            // matches, the redraw still runs.
                            for (int i = 0; i < themes.size(); i++) {
                                if (themes.get(i).themeId == newThemeInfo.themeId) {
                                    themes.set(i, newThemeInfo);
                                    adapter.setThemes(themes);
                                    return;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals(Constants.ACTION_NOTICE_THEME_DELETE)) {

            }
        }
    }
}
