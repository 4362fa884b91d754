/*
 * A settings screen with a switch that turns the locker on or off, plus rows that open the
 * system-lock removal flow, notification settings and the quick-launch app picker. Opening the
 * picker shows a progress dialog. A receiver registered in onCreate and unregistered in onDestroy
 * dismisses the dialog when the LoadAppPackageComplete broadcast arrives.
 */
package com.brinedor.lock.screen.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.brinedor.lock.screen.utils.PermissionUtils;
import com.brinedor.lock.screen.utils.SettingUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

public class ActivitySetting extends AppCompatActivity {

    private LoadCompleteReceiver loadCompleteReceiver;
    private Context context;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_setting_fragment);
        ButterKnife.bind(this);

        context = this;

        // ButterKnife.bind has already attached the checked-change listener, so setChecked runs
        // onCheckChangeActivateLocker whenever it changes the switch from its initial layout
        // state.
        boolean activeLocker = PreferencesUtils.getBoolean(Constants.ACTIVE_LOCKER, false, context);
        if (activeLocker) {
            switchButtonActiveLocker.setChecked(true);
        } else {
            switchButtonActiveLocker.setChecked(false);
        }

        IntentFilter lockChangeFilter = new IntentFilter(Constants.LoadAppPackageComplete);
        loadCompleteReceiver = new LoadCompleteReceiver();
        // onDestroy unregisters this same instance, so register and unregister pair up once per
        // activity.
        context.registerReceiver(loadCompleteReceiver, lockChangeFilter);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        context.unregisterReceiver(loadCompleteReceiver);
    }

    @OnClick(R.id.layout_setting_remove_system_lock)
    protected void onClickRemoveSystemLock() {
        // If the removal screen cannot be started, the exception is logged and the general
        // security settings open instead.
        try {
            FlurryUtils.logSetting("try to disable system locker");
            SettingUtils.startRemoveSystemLockActivity(this);
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            FrabricUtils.logException(e);
        }
    }

    @OnClick(R.id.layout_app_notice)
    protected void onClickNotification() {
        startActivity(new Intent(context, ActivityNotificationSetting.class));
    }

    @OnClick(R.id.layout_quick_app_edit)
    protected void onClickQuickLaunchApps() {
        // The dialog stays up until LoadCompleteReceiver sees LoadAppPackageComplete or the user
        // cancels it.
        showProgressDialog(getResources().getString(R.string.processing_tip));
        startActivity(new Intent(context, QuickStartSelectAppActivity.class));
    }

    @BindView(R.id.setting_switch_button_activate_locker)
    protected SwitchButton switchButtonActiveLocker;

    @OnCheckedChanged(R.id.setting_switch_button_activate_locker)
    protected void onCheckChangeActivateLocker(boolean isChecked) {
        // Checking the switch requests permissions and the overlay-window permission, then
        // activates the locker; unchecking deactivates it.
        if (isChecked) {

            PermissionUtils.requestPermission(this);
            PermissionUtils.requestAlertWindow(context);

            FlurryUtils.logSetting("active locker");
            LockerService.activateLocker(context);
        } else {
            FlurryUtils.logSetting("disable locker");
            LockerService.deactivateLocker(context);
        }
    }

    private class LoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.LoadAppPackageComplete)) {
                dismissProgressDialog();
            }
        }
    }

    /**
     * Null before the first show and after a dismiss; a dialog the user cancelled stays referenced
     * but is no longer showing.
     */
    private ProgressDialog progressDialog;

    protected void showProgressDialog(String msg) {
        // A new dialog is created only when none is showing and the activity is not finishing.
        // After a user cancel, isShowing() is false, so the next call replaces the old dialog.
        if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()) {
            try {
                progressDialog = ProgressDialog.show(context, "", msg);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                // Cancelable with an empty cancel listener, so Back just closes it.
                progressDialog.setCancelable(true);
            } catch (Exception e) {
                FrabricUtils.logException(e);
            }
        }
    }

    protected void dismissProgressDialog() {
        // Skipped while finishing; otherwise it dismisses the dialog and drops the reference so
        // the next showProgressDialog builds a new one.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                FrabricUtils.logException(e);
            }
        }
    }

}
