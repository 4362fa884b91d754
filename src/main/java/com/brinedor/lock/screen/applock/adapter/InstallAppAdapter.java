/*
 * Lists every launcher activity on the device in a RecyclerView and lets the user lock or unlock
 * each one's package by tapping its row. loadApps fills both the activity list and the in-memory
 * list of locked package names from a preference string, and binding shows the lock icon for rows
 * whose package is in that list. A tap flips the row's icon and tag, changes lockedPackages,
 * rewrites the stored string and sends an APPLOCK_SELECT_LOCKAPP_DONE broadcast. The holder is an
 * inner class, so it shares resolveInfos, lockedPackages and context with the adapter.
 */
package com.brinedor.lock.screen.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class InstallAppAdapter extends RecyclerView.Adapter {

    /**
     * One entry per launcher activity, in the order queryIntentActivities returns; row positions
     * index into it, so getItemCount is its size.
     */
    private List<ResolveInfo> resolveInfos;
    /**
     * Package names treated as locked; the holders read and change this same list.
     */
    private List<String> lockedPackages = new ArrayList<>();
    private PackageManager packageManager;
    private Context context;

    public InstallAppAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        // Runs at construction, so resolveInfos is set before the RecyclerView first asks for a
        // count.
        loadApps();
    }

    public void loadApps() {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities shown in the app launcher, so
        // one package with two launcher activities gives two rows.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // The saved value holds package names each followed by ";", e.g. ";a.b;c.d;". Empty pieces
        // such as those from ";;" are skipped, and packages that are no longer installed are not
        // loaded.
        String strLockedApps = PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", context);
        String[] lockedApps = strLockedApps.split(";");
        for (int j = 0; j < lockedApps.length; j++) {
            if (!lockedApps[j].equals("")) {
                if (PhoneCommonUtils.isInstalled(context, lockedApps[j])) {
                    lockedPackages.add(lockedApps[j]);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_install_app_item, parent, false);
        InstallAppHolder holder = new InstallAppHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            ResolveInfo info = resolveInfos.get(position);
            ((InstallAppHolder) holder).appImage.setImageDrawable(info.activityInfo.loadIcon(packageManager));
            ((InstallAppHolder) holder).appName.setText(info.activityInfo.loadLabel(packageManager));
            if (lockedPackages != null) {
                // the icon's tag is non-null while the app is locked
                if (lockedPackages.contains(info.activityInfo.packageName)) {
                    ((InstallAppHolder) holder).lockSwitchIcon.setVisibility(View.VISIBLE);
                    ((InstallAppHolder) holder).lockSwitchIcon.setTag(holder);
                } else {
                    ((InstallAppHolder) holder).lockSwitchIcon.setVisibility(View.INVISIBLE);
                    ((InstallAppHolder) holder).lockSwitchIcon.setTag(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    public class InstallAppHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_image)
        ImageView appImage;
        @BindView(R.id.app_name)
        TextView appName;
        @BindView(R.id.lock_switch_icon)
        ImageView lockSwitchIcon;


        public InstallAppHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag means the row showed as unlocked, so this tap locks it; binding
                    // keeps the tag in step with lockedPackages.
                    if (lockSwitchIcon.getTag() == null) {
                        lockSwitchIcon.setVisibility(View.VISIBLE);
                        lockSwitchIcon.setTag(InstallAppHolder.this);
                        updateLockState(resolveInfos.get(getAdapterPosition()).activityInfo.packageName, true);
                    } else {
                        lockSwitchIcon.setVisibility(View.INVISIBLE);
                        lockSwitchIcon.setTag(null);
                        updateLockState(resolveInfos.get(getAdapterPosition()).activityInfo.packageName, false);
                    }
                    // Sent after every toggle, locked or unlocked, so receivers learn the
                    // selection changed.
                    Intent intent = new Intent(Constants.APPLOCK_SELECT_LOCKAPP_DONE);
                    context.sendBroadcast(intent);
                }
            });
        }

        /**
         * Keeps lockedPackages and the stored preference string in step. Unlocking removes only
         * the first name that matches ignoring case; locking adds the name only if an exact match
         * is not already there, so a name is never added twice.
         */
        private void updateLockState(String packageName, boolean isLocked) {

            if (!isLocked) {
                for (int i = 0; i < lockedPackages.size(); i++) {
                    if (lockedPackages.get(i).equalsIgnoreCase(packageName)) {
                        lockedPackages.remove(i);
                        break;
                    }
                }
            } else {
                if (!lockedPackages.contains(packageName)) {
                    lockedPackages.add(packageName);
                }
            }

            // Each installed entry is written as "pkg;" after a leading ";", e.g. ["a.b","c.d"]
            // gives ";a.b;c.d;". An empty list stores ";". Uninstalled entries are left out of storage but stay in
            // lockedPackages.
            String lockedList = ";";
            for (int j = 0; j < lockedPackages.size(); j++) {
                if (PhoneCommonUtils.isInstalled(context, lockedPackages.get(j))) {
                    lockedList += lockedPackages.get(j) + ";";
                }
            }
            // Overwrites the whole saved value each time, so storage matches the list as of this
            // call, minus uninstalled packages.
            PreferencesUtils.putString(context, Constants.APPLOCK_LOCKED_APP_LIST, lockedList);
        }
    }

}
