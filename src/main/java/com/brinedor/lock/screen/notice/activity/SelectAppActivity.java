/*
 * Lets the user pick which launcher apps should show notices, and saves that choice in
 * preferences. onCreate first loads the saved package list and rebuilds the shared
 * Constants.appInfos list. It then fills the count labels, the sectioned list and the grid from
 * that list, so loadAppInfos must run before the other setup steps. Toggling an app in the list or
 * the grid flips its checked flag, updates selectedPackages, rewrites the stored preference and
 * refreshes the counts. The panel of chosen apps slides in from the shrunken count bar and out
 * from the full bar or the mask, and the animating flag blocks clicks while a slide runs.
 */
package com.brinedor.lock.screen.notice.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.quickstart.AppGrouper;
import com.brinedor.lock.screen.quickstart.AppInfo;
import com.brinedor.lock.screen.quickstart.BubbleView;
import com.brinedor.lock.screen.quickstart.ListSortAppsView;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * activity of select app need to show notice
 */

public class SelectAppActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.rel_has_select)
    protected RelativeLayout relSelectApp;

    @BindView(R.id.lock_mask_view)
    protected FrameLayout lyMask;

    @BindView(R.id.txt_number)
    protected TextView txtNumber;

    @BindView(R.id.txt_number2)
    protected TextView txtNumberShrink;

    @BindView(R.id.lin_number2)
    protected RelativeLayout linNumberShrink;

    @BindView(R.id.lin_number)
    protected RelativeLayout linNumber;

    @BindView(R.id.gridview)
    protected GridView gridView;

    @BindView(R.id.foto_sort_customize_pane_content)
    protected ListSortAppsView sortAppsCustomizeView;

    /**
     * Shows only the checked entries of Constants.appInfos and is rebuilt from that list whenever
     * it must change.
     */
    private AppGridAdapter appGridAdapter;
    /**
     * Set from an animation's start to its end; every click handler returns early while it is
     * true, so a second slide cannot begin mid-way.
     */
    private boolean animating = false;

    /**
     * Package names currently chosen. loadAppInfos fills it from preferences, and toggleApp keeps
     * it in step with the checked flags.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come first: it fills selectedPackages and Constants.appInfos, which the count text,
        // the list and the grid all read.
        loadAppInfos();

        setupNumberViews();

        setupSortAppsView();

        setupGridAdapter();


        // Sent once every view has been filled, announcing that the app list has finished loading.
        Intent intent = new Intent();
        intent.setAction(Constants.LoadAppPackageComplete);
        sendBroadcast(intent);
    }

    private void setupNumberViews() {
        String numberText = getResources().getString(R.string.have_chose);
        // Every capital N in the resource text is swapped for the current count; with 3 apps
        // chosen, each N reads 3.
        numberText = numberText.replace("N", String.valueOf(selectedPackages.size()));
        txtNumber.setText(numberText);
        txtNumberShrink.setText(numberText);

        linNumberShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) {
                    return;
                }

                // The grid is rebuilt before the panel opens, so it shows apps checked in the list
                // since the panel was last open.
                appGridAdapter.updateItems(Constants.appInfos);
                Animation anim = AnimationUtils
                        .loadAnimation(SelectAppActivity.this, R.anim.push_down_in);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                        animating = true;
                        // The shrunken bar hides as the slide-in starts, but the mask appears only
                        // when it ends, so the mask cannot be tapped while the panel is still
                        // opening.
                        linNumberShrink.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        lyMask.setVisibility(View.VISIBLE);
                        animating = false;
                    }
                });
                relSelectApp.setVisibility(View.VISIBLE);
                relSelectApp.startAnimation(anim);
            }

        });

        linNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) {
                    return;
                }
                // The list is redrawn before the panel closes so that checks changed in the grid
                // show there too.
                sortAppsCustomizeView.getAppListAdapter().notifyDataSetChanged();
                hideSelectPanel();
            }
        });

        lyMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) {
                    return;
                }

                sortAppsCustomizeView.getAppListAdapter().notifyDataSetChanged();
                hideSelectPanel();
            }
        });
    }

    /**
     * Shared by the full count bar and the mask; it slides the panel out using push_down_out.
     */
    private void hideSelectPanel() {

        Animation anim = AnimationUtils
                .loadAnimation(SelectAppActivity.this, R.anim.push_down_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                relSelectApp.setVisibility(View.GONE);
                linNumberShrink.setVisibility(View.VISIBLE);
                lyMask.setVisibility(View.GONE);
                animating = false;
            }
        });
        // The panel stays visible while it slides out, as a hidden view runs no animation. It is
        // hidden, and the shrunken bar and the mask are restored, only in onAnimationEnd.
        relSelectApp.startAnimation(anim);
    }


    private void setupGridAdapter() {
        // The grid holds the same AppInfo objects as the list, so a toggle made in either view
        // changes the checked state that both display.
        appGridAdapter = new AppGridAdapter(this, Constants.appInfos);
        gridView.setAdapter(appGridAdapter);
    }


    private void setupSortAppsView() {
        // A tap in the sectioned list toggles the app and redraws the list to show its new check
        // state.
        sortAppsCustomizeView.setClickViewListener(new ListSortAppsView.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo item) {
                toggleApp(item);
                sortAppsCustomizeView.getAppListAdapter().notifyDataSetChanged();
            }
        });

        ListSortAppsView.SectionAdapter listAdapter = sortAppsCustomizeView.getAppListAdapter();

        // With no adapter, the list gets no data, and only the click listener above is set.
        if (listAdapter != null) {

            // Apps are grouped by their initial. Recent apps, when there are any, are added under
            // the extra key '%' in the same map.
            HashMap groupData = AppGrouper.groupByInitial(Constants.appInfos);

            List<AppInfo> recentApps = getRecentApps(this, Constants.appInfos);
            if (recentApps != null && recentApps.size() > 0) {
                groupData.put('%', recentApps);
            }

            listAdapter.updateData(groupData);

        }
    }

    /**
     * Flips one app's check state and saves the whole selection. Removal drops the first package
     * that matches while ignoring case. Adding appends the package only if an exact match is not
     * already present, so repeated adds leave one entry.
     */
    private void toggleApp(AppInfo item){

        if (item.isChecked()) {
            item.setChecked(false);

            FlurryUtils.logNotificationApp("remove", item.getLabel());

            for (int i = 0; i < selectedPackages.size(); i++) {
                if (selectedPackages.get(i).equalsIgnoreCase(item.getPackageName())) {
                    selectedPackages.remove(i);
                    break;
                }
            }

        } else {
            item.setChecked(true);

            FlurryUtils.logNotificationApp("add", item.getLabel());

            if (!selectedPackages.contains(item.getPackageName())) {
                selectedPackages.add(item.getPackageName());
            }
        }

        // Only still-installed packages are saved, each followed by ';'; for example, packages a
        // and b give "a;b;". An uninstalled package is left out of the stored value but stays in
        // selectedPackages.
        String savedPackages = "";
        for (int i = 0; i < selectedPackages.size(); i++) {
            if (PhoneCommonUtils.isInstalled(this, selectedPackages.get(i))) {
                savedPackages += selectedPackages.get(i) + ";";
            }
        }

        PreferencesUtils.putString(getApplication(), Constants.TAG_NOTIFICATION_APP, savedPackages);

        // Below API level 18, an UPDATE_APP_STATE broadcast is also sent after saving.
        if (Build.VERSION.SDK_INT < 18){
            Intent intent = new Intent("UPDATE_APP_STATE");
            sendBroadcast(intent);
        }


        String numberText = getResources().getString(R.string.have_chose);
        numberText = numberText.replace("N", String.valueOf(selectedPackages.size()));
        txtNumber.setText(numberText);
        txtNumberShrink.setText(numberText);

    }




    /**
     * Grid of the selected apps.
     */
    class AppGridAdapter extends BaseAdapter {


        Context context;

        List<AppInfo> items = new ArrayList<>();


        /**
         * Only checked entries are kept, so the grid starts with the apps that are already
         * selected.
         */
        public AppGridAdapter(Context context, ArrayList<AppInfo> appInfos) {
            items.clear();
            for (int i = 0; i < appInfos.size(); i++) {
                if (appInfos.get(i).isChecked()) {
                    items.add(appInfos.get(i));
                }
            }
            this.context = context;
        }

        public void updateItems(List<AppInfo> appInfos) {


            // A null list leaves the current items unchanged but still triggers a redraw.
            if (appInfos != null) {

                items.clear();
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).isChecked()) {
                        items.add(appInfos.get(i));
                    }
                }
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A fresh row view is inflated on every call; the view passed in for recycling is not
            // used.
            View retView = View.inflate(context, R.layout.foto_apps_customize_application, null);


            BubbleView bubbleView = (BubbleView) retView.findViewById(R.id.bubb);
            bubbleView.setClickViewListener(new BubbleView.OnBubbleClickListener() {
                @Override
                public void onBubbleClick(AppInfo item) {
                    // After a toggle the grid is rebuilt from the shared list, so an app that has
                    // just been unchecked leaves the grid at once.
                    toggleApp(item);
                    appGridAdapter.updateItems(Constants.appInfos);
                }
            });


            bubbleView.setModel(items.get(position));

            return retView;

        }


    }


    /**
     * 取最近使用应用
     * 依据ActivityManager.getRecentTasks返回结果
     */
    public static List<AppInfo> getRecentApps(Context context, List<AppInfo> allApps) {

        // Returns an empty list when allApps is null. Otherwise it matches up to 8 recent tasks,
        // in task order, against allApps by exact package name, skipping this app's own package
        // and any task with no matching entry.
        List<AppInfo> recentTasks = new ArrayList<AppInfo>();
        if (allApps != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RecentTaskInfo> apps = am.getRecentTasks(8/*只取前8个*/, 0);


            for (int i = 0; i < apps.size(); i++) {

                String packageName = apps.get(i).baseIntent.getComponent().getPackageName();
                if (!packageName.equals(context.getPackageName())) {

                    for (int j = 0; j < allApps.size(); j++) {

                        AppInfo appInfo = allApps.get(j);
                        if (packageName.equals(appInfo.getPackageName())) {
                            recentTasks.add(appInfo);
                            break;
                        }
                    }
                }


            }
        }

        return recentTasks;

    }


    public void loadAppInfos() {
        // A stored value of "a;b;" splits into a and b, because String.split drops trailing empty
        // strings. An empty element from a leading or doubled ';' is skipped below, as is any
        // package that is no longer installed.
        String packages = PreferencesUtils.getString(Constants.TAG_NOTIFICATION_APP, "", getApplication());
        String[] storedPackages = packages.split(";");

        for (int i = 0; i < storedPackages.length; i++) {
            if ((!storedPackages[i].equals("")) && PhoneCommonUtils.isInstalled(this, storedPackages[i])) {
                selectedPackages.add(storedPackages[i]);
            }
        }

        // The shared list is cleared and refilled on each call, so entries do not pile up across
        // openings of this screen.
        if (Constants.appInfos == null) {
            Constants.appInfos = new ArrayList<>();
        } else {
            Constants.appInfos.clear();
        }

        final PackageManager pm = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity is one result, so an app with several launcher entries appears
        // several times; the isContain check below keeps only the first AppInfo for each package.
        List<ResolveInfo> launcherActivities = pm.queryIntentActivities(intent, 0);

        if (Constants.appInfos != null) {
            for (ResolveInfo resolveInfo : launcherActivities) {
                String pkgName = resolveInfo.activityInfo.packageName;
                String label = resolveInfo.loadLabel(pm).toString();
                // Entries with an empty package name or an empty label are skipped.
                if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(label)) {
                    AppInfo entity = new AppInfo();
                    entity.setPackageName(pkgName);
                    entity.setLabel(label);


                    // Saved packages are matched while ignoring case, the same way toggleApp
                    // removes them.
                    for (int i = 0; i < selectedPackages.size(); i++) {
                        if (selectedPackages.get(i).equalsIgnoreCase(pkgName)) {
                            entity.setChecked(true);
                            break;
                        }
                    }

                    boolean isContain = false;
                    for (AppInfo appInfo : Constants.appInfos) {
                        if (appInfo.getPackageName().equals(pkgName)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        Constants.appInfos.add(entity);
                    }
                }
            }


        }

    }


}
