/*
 * Lists the device's launchable apps, except one package, so the user can mark apps to lock, and
 * saves the marked set to preferences. onCreate reads the saved set and starts LoadAppsTask, which
 * builds and sorts appInfos off the main thread and then hands the list to the adapter in
 * onPostExecute. Each click the adapter reports rewrites the whole saved set from the lock flags
 * in appInfos, then announces the change through EventBus and a broadcast. The saved set is one
 * string: a leading ';' and then each package name followed by ';'.
 */
package com.brinedor.lock.screen.applock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.applock.adapter.LockedAppAdapter;
import com.brinedor.lock.screen.applock.views.CircleProgressBar;
import com.brinedor.lock.screen.locker.model.AppInfo;
import com.brinedor.lock.screen.quickstart.PinyinUtils;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityApplockSelectApp extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lv_locked)
    ListView lvLocked;
    @BindView(R.id.progressWithoutBg)
    CircleProgressBar progressWithoutBg;
    @BindView(R.id.reset_password)
    TextView saveEditApps;

    /**
     * Filled once by loadLaunchableApps and shared with the adapter; saveLockedApps reads the lock
     * flags from these same objects.
     */
    private ArrayList<AppInfo> appInfos = new ArrayList<>();
    private LockedAppAdapter appListAdapter;


    private String lockedAppList;//已经锁定的应用包名集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_select_app);
        ButterKnife.bind(this);

        // Read before the load task starts, because loadLaunchableApps checks each package against
        // this string; the empty default leaves every app unlocked.
        lockedAppList = PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", this);
        progressWithoutBg.setColorSchemeResources(android.R.color.holo_red_light);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing on
        // the serial default executor.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    /**
     * Creates the adapter on the first load and wires its click callback; any later call only
     * pushes the current list into the existing adapter.
     */
    private void initAdapter() {
        if (appListAdapter == null) {
            appListAdapter = new LockedAppAdapter(this, appInfos);
            appListAdapter.setOnAppClickListener(new LockedAppAdapter.OnLockedAppClickListener() {
                @Override
                public void onAppClick(AppInfo appInfo) {
                    saveLockedApps();
                }
            });
            lvLocked.setAdapter(appListAdapter);
        } else {
            appListAdapter.updateData(appInfos);
        }
    }

    /**
     * 记录当前选择的app
     */
    private void saveLockedApps() {
        // Starting with ';' and ending each name with ';' gives ";com.a;com.b;" for two locked
        // apps, so a lookup of ";pkg;" matches whole names only; with none locked the saved value
        // is just ";".
        String lockedList = ";";
        for (int i = 0; i < appInfos.size(); i++) {
            if (appInfos.get(i).isLocked()) {
                lockedList += appInfos.get(i).getPackageName() + ";";
            }
        }
        PreferencesUtils.putString(this, Constants.APPLOCK_LOCKED_APP_LIST, lockedList);
        EventBus.getDefault().post(Constants.APPLOCK_LOCKED_APP_LIST_UPDATE);
        sendBroadcast(new Intent(Constants.APPLOCK_SELECT_LOCKAPP_DONE));
    }

    class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressWithoutBg.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; appInfos reaches the adapter only after this returns, in
            // onPostExecute.
            loadLaunchableApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressWithoutBg.setVisibility(View.GONE);
            initAdapter();
        }
    }

    public void loadLaunchableApps() {
        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities answering MAIN with the LAUNCHER category are returned, so apps without
        // a launcher entry never appear in the list.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo app : apps) {
            String packageName = app.activityInfo.packageName;
            String name = app.loadLabel(pm).toString();
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name)) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(packageName);
                appInfo.setAppName(name);
                // The delimiters keep "com.a" from matching inside ";com.ab;".
                if (lockedAppList.contains(";" + packageName + ";")) {
                    appInfo.setLocked(true);
                }
                // A label made only of spaces passes the isEmpty check but has no first character
                // after trimming, so the space is kept and classified like any other character.
                char firstChar = ' ';
                if (name.trim().length() > 0) {
                    firstChar = name.trim().charAt(0);
                }
                // Digits become '#', Chinese characters their pinyin initial, letters upper case
                // and anything else '?'; for example "9Gag" gets "#" and "maps" gets "M".
                PinyinUtils.CharType type = PinyinUtils.getCharType(firstChar);
                if (PinyinUtils.CharType.NUM == type) {
                    firstChar = '#';
                } else if (PinyinUtils.CharType.CHINESE == type) {
                    firstChar = PinyinUtils.getPinyinInitial(firstChar);
                } else if (PinyinUtils.CharType.ELSE == type) {
                    firstChar = '?';
                } else if (PinyinUtils.CharType.ALPHABET == type) {
                    firstChar = Character.toUpperCase(firstChar);
                }
                appInfo.sortLetter = String.valueOf(firstChar);
                // This app's own package, compared ignoring case, is left out of the list.
                if (!packageName.equalsIgnoreCase(PhoneCommonUtils.getAppPackageNames(getApplicationContext()))) {
                    appInfos.add(appInfo);
                }

            }
        }

        // 先按首字母排序，再把已锁定的应用排到前面（排序是稳定的）
        Collections.sort(appInfos, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo
                        && rhs instanceof AppInfo) {

                    AppInfo oLhs = (AppInfo) lhs;
                    AppInfo oRhs = (AppInfo) rhs;

                    // Plain char comparison, so '#' sorts before '?' and both sort before 'A' to
                    // 'Z'.
                    result = oLhs.sortLetter.compareTo(oRhs.sortLetter);
                }
                return result;
            }

        });

        Collections.sort(appInfos, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo
                        && rhs instanceof AppInfo) {

                    AppInfo oLhs = (AppInfo) lhs;
                    AppInfo oRhs = (AppInfo) rhs;

                    // Locked apps come first, and any two apps with the same flag compare equal,
                    // which keeps the order from the first sort inside each group.
                    if (oLhs.isLocked() && !oRhs.isLocked()) {
                        result = -1;
                    } else if (!oLhs.isLocked() && oRhs.isLocked()) {
                        result = 1;
                    }
                }
                return result;
            }

        });
    }

    @OnClick(R.id.reset_password)
    public void onClick(View view) {

    }

}
