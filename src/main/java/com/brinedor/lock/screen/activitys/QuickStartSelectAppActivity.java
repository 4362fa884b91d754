package com.brinedor.lock.screen.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.quickstart.AppGrouper;
import com.brinedor.lock.screen.quickstart.AppInfo;
import com.brinedor.lock.screen.quickstart.BubbleView;
import com.brinedor.lock.screen.quickstart.ListSortAppsView;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick up to five quick-start apps. The choice is saved as package names, each
 * followed by ';', under Constants.TAG_QUICKSTART_APPS. Checked state also lives on the shared
 * Constants.appInfos entries.
 */
public class QuickStartSelectAppActivity extends AppCompatActivity {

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

    private SelectedAppGridAdapter selectedAdapter;
    private boolean animating = false;

    private ArrayList<String> selectedPackages = new ArrayList<>();
    private boolean fromBox=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity_quick_start_select_app);
        ButterKnife.bind(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        // Called from onCreate on the main thread, so this body runs right away. loadInstalledApps
        // must come first, because the number label reads selectedPackages and the sort view and
        // grid read Constants.appInfos. The completion broadcast is sent only after that list is
        // filled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadInstalledApps();
                setupNumberViews();
                setupSortView();
                setupGrid();
                Intent completeBroadcast = new Intent();
                completeBroadcast.setAction(Constants.LoadAppPackageComplete);
                sendBroadcast(completeBroadcast);

                try {
                    Intent intent = getIntent();
                    if (intent!=null){
                        // Read here and used only by onBackPressed, to decide whether to bring the
                        // locker back.
                        fromBox= intent.getBooleanExtra("isFromBox",false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    FrabricUtils.logException(e);
                }

            }
        });


    }

    /**
     * The have_chose text carries an "N" placeholder for the count. For example, 3 selected apps
     * replace "N" with "3".
     */
    private void setupNumberViews() {
        String numberText = getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        txtNumber.setText(numberText);
        txtNumberShrink.setText(numberText);
        linNumberShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a panel animation runs, so one open or close cannot
                // overlap another.
                if (animating) {
                    return;
                }
               // Rebuilt from the shared list before showing, because checks may have changed in
               // the sort view while the panel was hidden.
               selectedAdapter.updateItems(Constants.appInfos);
                Animation fadeIn = AnimationUtils.loadAnimation(
                        QuickStartSelectAppActivity.this, R.anim.push_down_in);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                        linNumberShrink.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The mask appears only once the slide-in has finished, and tapping it
                        // closes the panel.
                        lyMask.setVisibility(View.VISIBLE);
                        animating = false;

                    }
                });

                relSelectApp.setVisibility(View.VISIBLE);
                relSelectApp.startAnimation(fadeIn);
            }
        });

        linNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animating) {
                    return;
                }
                // Refreshes the sort list so checks removed in the grid show there too.
                sortAppsCustomizeView.getAppListAdatper().notifyDataSetChanged();

                hideSelectPanel();

            }
        });

        lyMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animating) {
                    return;
                }
                sortAppsCustomizeView.getAppListAdatper().notifyDataSetChanged();

                hideSelectPanel();

            }
        });


    }

    /**
     * Slides the selected-apps panel out. The shrunk number bar and the mask swap back only when
     * the animation ends.
     */
    private void hideSelectPanel() {
        Animation fadeOut = AnimationUtils.loadAnimation(
                QuickStartSelectAppActivity.this, R.anim.push_down_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linNumberShrink.setVisibility(View.VISIBLE);
                lyMask.setVisibility(View.GONE);
                animating = false;

            }
        });
        relSelectApp.setVisibility(View.GONE);
        relSelectApp.startAnimation(fadeOut);
    }

    private void setupGrid() {

        selectedAdapter=new SelectedAppGridAdapter(this,Constants.appInfos);
        gridView.setAdapter(selectedAdapter);

    }

    private void setupSortView() {
        sortAppsCustomizeView.setClickViewLisener(new ListSortAppsView.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo appInfo) {

                toggleApp(appInfo);

                sortAppsCustomizeView.getAppListAdatper().notifyDataSetChanged();

            }
        });
        final ListSortAppsView.SectionAdapter adapter = sortAppsCustomizeView.getAppListAdatper();
        if (adapter != null) {
            HashMap<Character, ArrayList<AppInfo>> result = AppGrouper.groupByInitial(Constants.appInfos);
            List<AppInfo> recents = getRecentApps(this, Constants.appInfos);
            // the '%' section holds the recently used apps
            if (recents != null && recents.size() > 0) {
                // Only added when at least one recent app matched an installed launcher app.
                result.put('%', new ArrayList<>(recents));
            }
            adapter.updateData(result);
        }
    }


    /**
     * Flips one app's selection, then rewrites the saved list and both count labels. Unchecking
     * removes the first case-insensitive package match.
     */
    private void toggleApp(AppInfo appInfo) {

        if (appInfo.isChecked()) {
            appInfo.setChecked(false);
            FlurryUtils.logQuickStartApp("remove", appInfo.getLabel());
            for (int j = 0; j < selectedPackages.size(); j++) {
                if (selectedPackages.get(j).equalsIgnoreCase(appInfo.getPackageName())) {
                    selectedPackages.remove(j);
                    break;
                }
            }

        } else {
            // A size above 4 means five are already chosen, so five is the most that can be
            // selected.
            if (selectedPackages.size() > 4) {
                Toast.makeText(QuickStartSelectAppActivity.this, R.string.most_number_quick_start, Toast.LENGTH_SHORT).show();
                return;
            }
            appInfo.setChecked(true);
           // The contains check keeps a package from being listed twice if a checked app is
           // toggled on again.
           if (!selectedPackages.contains(appInfo.getPackageName())){
               selectedPackages.add(appInfo.getPackageName());
               FlurryUtils.logQuickStartApp("add", appInfo.getLabel());
           }


        }
        // Packages that are no longer installed are left out of the saved string. For example, two
        // apps give "a.b;c.d;" with a trailing ';'.
        String value = "";
        for (int i = 0; i < selectedPackages.size(); i++) {
            if (PhoneCommonUtils.isInstalled(QuickStartSelectAppActivity.this, selectedPackages.get(i)))
                value += selectedPackages.get(i) + ";";
        }
        PreferencesUtils.putString(getApplicationContext(), Constants.TAG_QUICKSTART_APPS, value);

        String numberText = getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        txtNumber.setText(numberText);
        txtNumberShrink.setText(numberText);
    }


    /**
     * Returns AppInfo entries for up to 8 recent tasks, in task order, skipping this app's own
     * package. If items is null, it returns an empty list, never null.
     */
    public static List<AppInfo> getRecentApps(Context context, List<AppInfo> items) {
        List<AppInfo> result = new ArrayList<>();
        if (items != null) {

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> recentTasks = manager.getRecentTasks(8, 0);

            for (int i = 0; i < recentTasks.size(); i++) {
                ActivityManager.RecentTaskInfo recentTaskInfo = recentTasks.get(i);
                String packageName = recentTaskInfo.baseIntent.getComponent().getPackageName();

                if (packageName.equals(context.getPackageName()))
                    continue;

                for (int j = 0; j < items.size(); j++) {
                    AppInfo appInfo = items.get(j);
                    if (packageName.equals(appInfo.getPackageName())) {
                        result.add(appInfo);
                        break;
                    }
                }

            }
        }
        return result;
    }


    /**
     * Restores the saved selection, then refills the shared Constants.appInfos in place from
     * launcher activities. Clearing the list instead of replacing it lets every holder of it see
     * the new content.
     */
    public void loadInstalledApps() {
        String quickstartAppsTag = PreferencesUtils.getString(Constants.TAG_QUICKSTART_APPS, "", getApplicationContext());
        String[] quickstartApps = quickstartAppsTag.split(";");
        for (String quickstartApp : quickstartApps) {
            // split leaves an empty element for an empty saved string, and it is skipped.
            // Uninstalled packages are dropped from the selection.
            if (!quickstartApp.equals("") && PhoneCommonUtils.isInstalled(QuickStartSelectAppActivity.this, quickstartApp)) {
                selectedPackages.add(quickstartApp);
            }
        }
        if (Constants.appInfos == null) {
            Constants.appInfos = new ArrayList<>();
        } else {
            Constants.appInfos.clear();
        }
        PackageManager manager = getPackageManager();
        // The phone's telephone app (the one that dials) is labelled as such in the lock screen's
        // quick-start row.
        ResolveInfo telephone = manager.resolveActivity(new Intent(Intent.ACTION_DIAL), 0);
        if (telephone != null) {
            PreferencesUtils.putString(getApplicationContext(), Constants.TELPackName, telephone.activityInfo.packageName);
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(mainIntent, 0);
        if (Constants.appInfos != null) {
            for (ResolveInfo ri : availableActivities) {

                String packageName = ri.activityInfo.packageName;

                String packename_label = ri.loadLabel(manager).toString();

                // Entries with an empty package name or an empty label are never listed.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packename_label)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(packageName);
                    appInfo.setLabel(packename_label);
                    // Saved packages are matched without regard to case to restore the checked
                    // state.
                    for (int i = 0; i < selectedPackages.size(); i++) {
                        if (selectedPackages.get(i).equalsIgnoreCase(appInfo.getPackageName())) {
                            appInfo.setChecked(true);
                            break;
                        }
                    }
                    // skip packages with several launcher activities already in the list
                    int size = Constants.appInfos.size();
                    boolean hasExist = false;
                    for (int i = 0; i < size; i++) {
                        if (Constants.appInfos.get(i).getPackageName().equals(packageName)) {
                            hasExist = true;
                            break;
                        }

                    }
                    if (!hasExist) {
                        Constants.appInfos.add(appInfo);
                    }
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        // The flag is cleared before restarting the locker, so a second back press cannot start it
        // again.
        if (fromBox){
            try{
                fromBox=false;
                LockerService.startLockerWithFlag(this, Constants.ACTION_SHOW_LOCKER, true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * Holds only the checked apps, copied when it is built. It shows nothing new until updateItems
     * is called.
     */
    class SelectedAppGridAdapter extends BaseAdapter {
        Context context;
        List<AppInfo> items = new ArrayList<>();

        public SelectedAppGridAdapter(Context context,ArrayList<AppInfo> datas) {
            items.clear();
                for (int i=0;i<datas.size();i++){
                    if (datas.get(i).isChecked()){
                        items.add(datas.get(i));
                    }
                }
            this.context = context;
        }
        public void updateItems(List<AppInfo> datas){
            if (datas!=null){
                items.clear();
                for (int i=0;i<datas.size();i++) {
                    if (datas.get(i).isChecked()) {
                        items.add(datas.get(i));
                    }
                }
            }
            notifyDataSetChanged();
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
        public View getView(final int position, View view, ViewGroup parent) {

            view = View.inflate(context, R.layout.foto_apps_customize_application, null);
            BubbleView bubbleView = (BubbleView) view.findViewById(R.id.bubb);
            bubbleView.setClickViewLisener(new BubbleView.OnBubbleClickListener() {
                @Override
                public void onBubbleClick(AppInfo appInfo) {


                    toggleApp(appInfo);


                    // Rebuilt after each toggle, so an unchecked bubble leaves the grid at once.
                    selectedAdapter.updateItems(Constants.appInfos);

                }
            });
            bubbleView.setModel(items.get(position));

            return view;
        }
    }










}
