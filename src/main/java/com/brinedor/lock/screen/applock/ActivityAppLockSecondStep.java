/*
 * Lets the user pick which installed apps to lock during setup, then saves the choice and moves to
 * the next step. onCreate starts LoadAppsTask on the thread pool. The task's background work fills
 * appList with the installed recommended apps, or with every launcher app if none were found. Its
 * UI-thread completion then hides the spinner and builds the adapter over that same list. Checkbox
 * changes reach updateNextButton through the adapter listener, which recounts appList. The Next
 * handler writes the checked package names as one ';'-delimited preference string, opens
 * ActivityAppLockThirdStep and finishes this screen.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.applock.adapter.SelectableAppAdapter;
import com.brinedor.lock.screen.applock.views.CircleProgressBar;
import com.brinedor.lock.screen.locker.model.AppInfo;
import com.brinedor.lock.screen.quickstart.PinyinUtils;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ActivityAppLockSecondStep extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lv_select)
    ListView lvSelect;
    @BindView(R.id.btn_down)
    Button btnDown;
    @BindView(R.id.progressWithoutBg)
    CircleProgressBar progressWithoutBg;

    /**
     * Shared by the background loader, which appends to it, and the UI code, which reads checked
     * flags from it. The adapter is given this same instance, so it is created only after loading
     * has finished.
     */
    private ArrayList<AppInfo> appList = new ArrayList<>();
    private SelectableAppAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_second_step);
        ButterKnife.bind(this);
        // Runs on the thread pool rather than the default serial executor. onPreExecute runs right
        // away on this thread and shows the progress bar, so ButterKnife.bind must come first.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        progressWithoutBg.setColorSchemeResources(R.color.applock_next_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_down)
    public void onClick() {
        // The string starts with ';' and every name is followed by one. Checking "com.a" and
        // "com.b" gives ";com.a;com.b;", so each entry can be found by searching for ";name;".
        String result = ";";
        int count = 0;
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isChecked()) {
                result += appList.get(i).getPackageName() + ";";
                count += 1;
            }
        }
        // With zero checked apps nothing is saved; the user sees a toast and stays on this screen.
        if (count > 0 && count <= appList.size()) {
            PreferencesUtils.putString(this, Constants.APPLOCK_LOCKED_APP_LIST, result);
            startActivity(new Intent(this, ActivityAppLockThirdStep.class));
            finish();
        } else {
            Toast.makeText(this, getResources().getText(R.string.toast_defauletselect), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * The null check makes this run once, after loading. Later checkbox changes update the button
     * through the listener instead.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new SelectableAppAdapter(this, appList);
            adapter.setOnAppCheckedListener(new SelectableAppAdapter.OnAppCheckedListener() {
                @Override
                public void onAppCheckChanged() {
                    updateNextButton();
                }
            });
            lvSelect.setAdapter(adapter);
            // Gives the button its active background if any app starts out checked.
            // updateNextButton below sets the background again from the full count.
            if (appList != null && appList.size() > 0) {

                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).isChecked()) {

                        btnDown.setBackgroundResource(R.drawable.applock_next_step_action_bg);
                        break;
                    }
                }
            }
            updateNextButton();

        }
    }


    /**
     * Rebuilds the caption as its base text plus the current checked count. The base text is
     * whatever comes before " (". For example, "Done ( 3 ) " becomes "Done", and with two apps
     * checked the caption turns into "Done ( 2 ) ". With no checked apps the button gets the
     * inactive background.
     */
    private void updateNextButton() {

        if (btnDown != null) {
            String prev = btnDown.getText().toString();
            String result = prev;
            try {
                if (prev.contains(" ("))
                    result = prev.substring(0, prev.indexOf(" ("));
                else
                    result = prev;

            } catch (Exception e) {
                e.printStackTrace();
                result = btnDown.getText().toString();
            }
            int count = 0;
            if (appList != null && appList.size() > 0) {
                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).isChecked()) {
                        count += 1;
                    }
                }
            }
            if (count > 0) {
                btnDown.setBackgroundResource(R.drawable.applock_next_step_action_bg);
            } else {
                btnDown.setBackgroundResource(R.drawable.applock_next_step_bg);
            }
            btnDown.setText(result + " ( " + count + " ) ");
        }
    }


    /**
     * Adds a pre-checked entry for each name in Constants.RecommendApps that is installed, using
     * its label from the package manager. If a label lookup throws NameNotFoundException, the loop
     * stops there, keeps the entries added so far, and the exception reaches doInBackground. The
     * emptiness checks run after the lookup.
     */
    public void loadRecommendedApps() throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        String[] recommendPkgNames = Constants.RecommendApps.split(";");

        for (String pkgName : recommendPkgNames) {
            if (PhoneCommonUtils.isInstalled(this, pkgName)) {
                String label = pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)).toString();
                if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(label)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(pkgName);
                    appInfo.setLabel(label);
                    appInfo.setChecked(true);

                    // The sortKey is one index character. Digits map to '#', Chinese characters to
                    // their pinyin initial, letters to uppercase, and anything else to '?'. A
                    // blank label starts as a space before it is classified.
                    char firstChar;
                    if (label.trim().length() > 0) {
                        firstChar = label.trim().charAt(0);
                    } else {
                        firstChar = ' ';
                    }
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
                    appInfo.sortKey = String.valueOf(firstChar);
                    appList.add(appInfo);
                }
            }
        }

        // Sorts in two passes: first by sortKey, then by checked state. Collections.sort is
        // stable, so the second pass moves checked apps ahead while each group keeps its key
        // order. Here every entry is checked, so only the first pass changes the order.
        Collections.sort(appList, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo lAppInfo = (AppInfo) lhs;
                    AppInfo rAppInfo = (AppInfo) rhs;
                    result = lAppInfo.sortKey.compareTo(rAppInfo.sortKey);
                }
                return result;
            }
        });

        Collections.sort(appList, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo lAppInfo = (AppInfo) lhs;
                    AppInfo rAppInfo = (AppInfo) rhs;
                    if (lAppInfo.isChecked() && !rAppInfo.isChecked()) {
                        result = -1;
                    } else if (!lAppInfo.isChecked() && rAppInfo.isChecked()) {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Fallback used when no recommended app was added. Lists every activity that answers
     * MAIN/LAUNCHER and pre-checks packages found in the recommended list. A package with several
     * launcher activities yields one entry per activity.
     */
    public void loadLauncherApps() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : list) {
            String packageName = ri.activityInfo.packageName;
            String label = ri.loadLabel(pm).toString();
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(packageName);
                appInfo.setLabel(label);
                // Wrapping the name in ';' keeps a short name such as "com.a" from matching inside
                // a longer one such as "com.ab".
                if (Constants.RecommendApps.contains(";" + packageName + ";")) {
                    appInfo.setChecked(true);

                }

                char firstChar;
                if (label.trim().length() > 0) {
                    firstChar = label.trim().charAt(0);
                } else {
                    firstChar = ' ';
                }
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
                appInfo.sortKey = String.valueOf(firstChar);

                // skip this app itself
                if (!packageName.equalsIgnoreCase(PhoneCommonUtils.getPackageName(this))) {
                    // Only packages other than this application's own are offered for locking.
                    appList.add(appInfo);
                }

            }
        }

        Collections.sort(appList, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo lAppInfo = (AppInfo) lhs;
                    AppInfo rAppInfo = (AppInfo) rhs;
                    result = lAppInfo.sortKey.compareTo(rAppInfo.sortKey);
                }
                return result;
            }
        });

        // Stable second pass: checked apps rise to the top, and each group keeps the key order
        // from the pass above.
        Collections.sort(appList, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo lAppInfo = (AppInfo) lhs;
                    AppInfo rAppInfo = (AppInfo) rhs;
                    if (lAppInfo.isChecked() && !rAppInfo.isChecked()) {
                        result = -1;
                    } else if (!lAppInfo.isChecked() && rAppInfo.isChecked()) {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWithoutBg.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            long recommendedTime = 0;
            long allTime = 0;
            // Both timings count from startTime, so allTime includes the recommended scan.
            // recommendedTime stays 0 if that scan threw.
            long startTime = System.currentTimeMillis();
            try {
                loadRecommendedApps();
                recommendedTime = System.currentTimeMillis() - startTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The list is empty here if no recommended app was installed, or if the scan threw
            // before adding any. Either case triggers the full launcher scan. The event's type
            // field records which list the user saw.
            if (appList.size() == 0) {
                loadLauncherApps();
                allTime = System.currentTimeMillis() - startTime;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", "all");
                hashMap.put("queryTime", String.valueOf(allTime));
                FlurryAgent.logEvent("User_guide_appselected_listApp_用户导览App显示", hashMap);
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", "recommand");
                hashMap.put("queryTime", String.valueOf(recommendedTime));
                FlurryAgent.logEvent("User_guide_appselected_listApp_用户导览App显示", hashMap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishLoading(aVoid);
        }

        /**
         * Called from onPostExecute on the UI thread, so views can be touched and the adapter
         * built over the filled appList.
         */
        protected void finishLoading(Void result) {
            super.onPostExecute(result);
            progressWithoutBg.setVisibility(View.GONE);
            initAdapter();
        }

    }
}
