/*
 * Shows the app-lock home screen: a prompt to set a password while no password type is stored,
 * otherwise a four-column grid of the apps whose package names are stored as one
 * semicolon-separated preference. refreshState chooses which panel shows and calls
 * loadSelectedApps to build the grid. String events posted on EventBus rerun that work when a
 * password is set or the locked list changes. The fragment is registered in onCreateView and
 * unregistered in onDestroyView, so handlers run only while views are bound. Clicks send the user
 * to the next setup step, to app selection, or first through ActivityAppLockFirstStep, depending
 * on stored flags.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.applock.ActivityAppLockFirstStep;
import com.brinedor.lock.screen.applock.ActivityAppLockSecondStep;
import com.brinedor.lock.screen.applock.ActivityAppLockThirdStep;
import com.brinedor.lock.screen.applock.ActivityApplockSelectApp;
import com.brinedor.lock.screen.applock.adapter.SelectedAppAdapter;
import com.brinedor.lock.screen.applock.model.AppInfo;
import com.brinedor.lock.screen.applock.service.AppLockService;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.JudgeUsageAccessUntils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Applock主页面
 */
public class AppLockFragment extends Fragment {

    @BindView(R.id.setpassword_title)
    TextView setpasswordTitle;
    @BindView(R.id.simple_view_app_icon)
    SimpleDraweeView simpleViewAppIcon;
    @BindView(R.id.applock_setpassword_tv)
    TextView applockSetpasswordTv;
    @BindView(R.id.notify_set_password)
    RelativeLayout notifySetPassword;
    @BindView(R.id.selected_lock_app_listview)
    RecyclerView selectedLockAppListview;
    @BindView(R.id.show_selected_apps)
    RelativeLayout showSelectedApps;
    @BindView(R.id.edit_app_ll)
    LinearLayout editApp;
    private Unbinder unbinder;
    /**
     * The same list object is cleared and refilled on every reload and handed to each adapter
     * created here.
     */
    private ArrayList<AppInfo> selectedApps = new ArrayList<>();
    private SelectedAppAdapter adapter;
    private PackageManager packageManager;
    /**
     * Captured in onCreateView and used for every preference read, so nothing that reads
     * preferences may run before the view is created.
     */
    private Context context;

    /**
     * Only stores a "tag" argument naming the fragment; there is no other configuration.
     */
    public static AppLockFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("tag", "AppLockFragment");
        AppLockFragment fragment = new AppLockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and packageManager are set before inflating because onViewCreated immediately
        // calls refreshState, which reads preferences through context.
        context = getContext();
        packageManager = context.getPackageManager();
        View rootView = inflater.inflate(R.layout.view_applock_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The subscriber touches bound views, so registration waits until ButterKnife has bound
        // them.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshState();
    }

    /**
     * 刷新当前状态
     */
    public void refreshState() {
        // Both panels are hidden first so exactly one ends up visible: the prompt when no password
        // type is stored, or the grid, which loadSelectedApps swaps back to the prompt when the
        // locked list is empty.
        notifySetPassword.setVisibility(View.GONE);
        showSelectedApps.setVisibility(View.GONE);
        // An empty password type, the default when the key is missing, means no app-lock password
        // has been set yet.
        String passwordType = PreferencesUtils.getString("applock_password_type", "", context);
        if (passwordType.equals("")) {
            notifySetPassword.setVisibility(View.VISIBLE);
        } else {
            showSelectedApps.setVisibility(View.VISIBLE);
            loadSelectedApps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 密码设置成功或加锁应用列表变化时刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppLockPasswordEvent(String event) {
        // Any other string posted on the bus is ignored.
        if (event.equals(Constants.APPLOCK_SET_SUCCESS)) {
            refreshState();
        } else if (event.equals(Constants.APPLOCK_LOCKED_APP_LIST_UPDATE)) {
            String apps = PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", context);//应用列表

            // An empty locked list leaves the panels exactly as they were.
            if (!apps.equals("")) {
                AppLockService.start(context);
                // The grid replaces the prompt that an empty list left showing.
                notifySetPassword.setVisibility(View.GONE);
                showSelectedApps.setVisibility(View.VISIBLE);
                selectedApps.clear();
                // The stored value is split on ';', so "com.a;com.b" gives two package names; a
                // trailing ';' adds no empty entry because split drops trailing empty strings.
                List<String> selectedPkgs = Arrays.asList(apps.split(";"));
                for (String packageName : selectedPkgs) {
                    try {
                        // A package that is no longer installed throws NameNotFoundException; it
                        // is logged and skipped, so the grid shows only installed apps.
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                        if (selectedPkgs.contains(appInfo.packageName)) {
                            AppInfo app = new AppInfo(appInfo.loadIcon(packageManager),
                                    appInfo.loadLabel(packageManager).toString());
                            selectedApps.add(app);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // An existing adapter was created with this same selectedApps list, so it is only
                // told to redraw; otherwise the adapter and grid are built as in loadSelectedApps.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new SelectedAppAdapter(getContext(), selectedApps);
                    selectedLockAppListview.setAdapter(adapter);
                    selectedLockAppListview.setLayoutManager(
                            new GridLayoutManager(getContext(), 4));
                }
            }
        }
    }

    /**
     * Rebuilds the grid from the stored package list, starting AppLockService when the list is
     * non-empty, then calls showResetPassword on the host, which must be an ActivityMain.
     */
    public void loadSelectedApps() {
        packageManager = getContext().getPackageManager();
        String apps = PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", context);//应用列表

        if (!apps.equals("")) {
            AppLockService.start(context);
            selectedApps.clear();
            List<String> selectedPkgs = Arrays.asList(apps.split(";"));
            for (String packageName : selectedPkgs) {
                try {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                    if (selectedPkgs.contains(appInfo.packageName)) {
                        AppInfo app = new AppInfo(appInfo.loadIcon(packageManager),
                                appInfo.loadLabel(packageManager).toString());
                        selectedApps.add(app);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Unlike the event handler, this always creates a fresh adapter and layout manager.
            adapter = new SelectedAppAdapter(getContext(), selectedApps);
            selectedLockAppListview.setAdapter(adapter);
            selectedLockAppListview.setLayoutManager(new GridLayoutManager(getContext(), 4));
            ((ActivityMain) getActivity()).showResetPassword();
        } else {
            // A password with no locked apps still shows the prompt, whose button then leads to
            // the app-choosing step in openPasswordSetup.
            notifySetPassword.setVisibility(View.VISIBLE);
            showSelectedApps.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view re-arms the unlock requirement, so the next edit click goes through
        // ActivityAppLockFirstStep again.
        PreferencesUtils.putBoolean(Constants.APPLOCK_NEED_UNLOCK, true, context);
        // Unregistering comes before unbind, which nulls the view fields the event handler uses.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @OnClick({R.id.applock_setpassword_tv, R.id.edit_app_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.applock_setpassword_tv:
                openPasswordSetup();
                break;
            case R.id.edit_app_ll:
                // A missing flag counts as true, so editing requires ActivityAppLockFirstStep
                // unless the flag was explicitly cleared; otherwise the app picker opens directly.
                if (PreferencesUtils.getBoolean(Constants.APPLOCK_NEED_UNLOCK, true, getContext())) {
                    PreferencesUtils.getString("applock_password_type", "", context);
                    Intent intent = new Intent(context, ActivityAppLockFirstStep.class);
                    PreferencesUtils.putBoolean(Constants.APPLOCK_CHANGE_PASSWORD, false, context);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ActivityApplockSelectApp.class);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens the first unfinished setup step: no password type leads to the first step, an empty
     * locked list to the second, and usage access that the device supports but is not enabled to
     * the third; with all three done nothing opens.
     */
    private void openPasswordSetup() {
        if (PreferencesUtils.getString("applock_password_type", "", context).equals("")) {
            Intent intent = new Intent(getActivity(), ActivityAppLockFirstStep.class);
            // Tells the first step this is a fresh setup rather than an unlock.
            intent.putExtra(Constants.APPLOCK_GOTO_UNLOCK, false);
            PreferencesUtils.putBoolean(Constants.APPLOCK_CHANGE_PASSWORD, false, context);
            getActivity().startActivity(intent);
        } else if (PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", context).equals("")) {
            Intent intent = new Intent(getActivity(), ActivityAppLockSecondStep.class);
            getActivity().startActivity(intent);
        } else if (JudgeUsageAccessUntils.hasModule(context)) {
            if (!JudgeUsageAccessUntils.usageStatsEnable(context)) {
                Intent intent = new Intent(getActivity(), ActivityAppLockThirdStep.class);
                getActivity().startActivity(intent);
            }
        }
    }
}
