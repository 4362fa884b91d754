package com.brinedor.lock.screen.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.notice.activity.SelectAppActivity;
import com.brinedor.lock.screen.notice.utils.NotificationMonitorUtils;
import com.brinedor.lock.screen.notice.views.CustomStyleDialog;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.Calendar;

/**
 * Settings screen for the notification, privacy, auto-brightness and pocket-mode switches. Row
 * click handlers only flip a switch or the stored flag. Each checked-change handler, which
 * setChecked also runs, does the checking and storing. Pocket mode needs auto brightness, and auto
 * brightness needs the notification flag.
 */
public class ActivityNotificationSetting extends AppCompatActivity {
    @BindView(R.id.pocket_mode_view)
    protected SwitchButton pocketModeSwitchView;
    @BindView(R.id.privacy_view)
    protected SwitchButton privacySwitchView;
    @BindView(R.id.screen_bright_view)
    protected SwitchButton autoScreenBrightSwitchView;
    @BindView(R.id.notification_switch_view)
    protected SwitchButton notificationSwitchView;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.float_time_text)
    protected TextView txtTime;

    /**
     * The notification switch state before the latest toggle request; onResume stores its inverse
     * once access is granted.
     */
    private boolean notificationWasEnabled = false;
    /**
     * Set when the user is sent to the system access screen, so onResume can finish the pending
     * enable.
     */
    private boolean awaitingNotificationAccess = false;

    private ProgressDialog progressDialog;

    private LoadCompleteReceiver loadCompleteReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notication_setting_activity);
        // Binding must come before the init calls, which use the bound fields and, through
        // setChecked, run the checked-change handlers.
        ButterKnife.bind(this);

        // Order matters: each handler refuses to turn on unless the one before it is already
        // stored as on, so notification, auto brightness and pocket mode are restored in that
        // order.
        initNotificationSwitch();
        initPrivacySwitch();
        initAutoScreenBrightSwitch();
        initPocketModeSwitch();
        initScreenBrightTime();

        // Registered for the whole lifetime rather than in onResume, because the broadcast arrives
        // while SelectAppActivity is in front.
        IntentFilter filter = new IntentFilter(Constants.LoadAppPackageComplete);
        loadCompleteReceiver = new LoadCompleteReceiver();
        registerReceiver(loadCompleteReceiver, filter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // API 18 and up check notification listener access; older versions check the accessibility
        // setting. The other handlers split the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Access was granted for a pending request, so the requested state (the inverse of the
            // earlier one) is stored and shown.
            if (awaitingNotificationAccess && NotificationMonitorUtils.isEnable(ActivityNotificationSetting.this) ) {
                PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, notificationWasEnabled ? false : true, this.getApplicationContext());
                notificationSwitchView.setChecked(notificationWasEnabled ? false : true);
            }
            // Without access the flag is forced off, and access can be revoked in system settings
            // at any time. Unchecking also runs onCheckChangeOntification, which turns auto
            // brightness and then pocket mode off.
            if ( !NotificationMonitorUtils.isEnable( ActivityNotificationSetting.this ) ) {
                PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, false, this.getApplicationContext());
                notificationSwitchView.setChecked(false);
            }
        }else {
            if (awaitingNotificationAccess && NotificationMonitorUtils.isAccessibilitySettingsOn(ActivityNotificationSetting.this) ) {
                PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, notificationWasEnabled ? false : true, this.getApplicationContext());
                notificationSwitchView.setChecked(notificationWasEnabled ? false : true);
            }
            if ( !NotificationMonitorUtils.isAccessibilitySettingsOn( ActivityNotificationSetting.this ) ) {
                PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, false, this.getApplicationContext());
                notificationSwitchView.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loadCompleteReceiver);
    }



    // region Notification switch

    @OnClick(R.id.notification_layout)
    protected void onClickNotificationOn() {

        // Turning on without system access opens the access screen instead and leaves the flag off
        // until onResume sees access granted.
        final boolean isActiveNotification = PreferencesUtils.getBoolean( Constants.ACTIVE_NOTIFICATION, false, getApplication() );

        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)  {
            enabled = NotificationMonitorUtils.isEnable( this );
        }
        else {
            enabled = NotificationMonitorUtils.isAccessibilitySettingsOn( this );
        }

        // Kept so onResume can store the inverse once access arrives.
        notificationWasEnabled = isActiveNotification;

        if ( !isActiveNotification && !enabled ) {

            awaitingNotificationAccess = true;
            NotificationMonitorUtils.openNotificationAccess(ActivityNotificationSetting.this);
        }
        else {
            PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, notificationWasEnabled ? false : true, this.getApplicationContext());
            // This setChecked also runs onCheckChangeOntification, which stores the same value
            // again.
            notificationSwitchView.setChecked(notificationWasEnabled ? false : true);
        }
    }

    /**
     * Runs for direct toggles and for every state-changing setChecked. The previous state is taken
     * to be the opposite of checked.
     */
    @OnCheckedChanged(R.id.notification_switch_view)
    protected void onCheckChangeOntification(boolean checked) {

        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)  {
            enabled = NotificationMonitorUtils.isEnable( this );
        }
        else {
            enabled = NotificationMonitorUtils.isAccessibilitySettingsOn( this );
        }

        notificationWasEnabled = !checked;

        // The switch stays visually on while access is requested; onResume turns it off if access
        // is still missing.
        if (checked && !enabled) {

            awaitingNotificationAccess = true;
            NotificationMonitorUtils.openNotificationAccess(ActivityNotificationSetting.this);
        }
        else {
            PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, checked, this.getApplicationContext());
        }

        // Turning notifications off cascades: auto brightness goes off, and its handler turns
        // pocket mode off.
        if ( !checked && autoScreenBrightSwitchView != null) {
            autoScreenBrightSwitchView.setChecked( false );
        }
    }

    private void initNotificationSwitch() {
        boolean enabled = true;
        // The stored flag is cleared first when access is gone, so the switch never shows on
        // without access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            enabled = NotificationMonitorUtils.isEnable( this );
            if ( !enabled) {
                PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, false, this.getApplicationContext());
                notificationSwitchView.setChecked(false);
            }
        }
        else {
            enabled = NotificationMonitorUtils.isAccessibilitySettingsOn( this );
            if ( !enabled ) {
                PreferencesUtils.putBoolean(Constants.ACTIVE_NOTIFICATION, false, this.getApplicationContext());
                notificationSwitchView.setChecked(false);
            }
        }

        // Read back after the possible clear, so the switch shows either false or the stored
        // value.
        boolean isActiveNotification = PreferencesUtils.getBoolean( Constants.ACTIVE_NOTIFICATION, false, getApplicationContext() );
        notificationSwitchView.setChecked( isActiveNotification );
        notificationWasEnabled = isActiveNotification;
    }

    @OnClick(R.id.setting_notification_layout)
    protected void onClickAppSeclection() {
        // LoadCompleteReceiver dismisses this when the app list finishes loading. It is
        // cancelable, so the back key also closes it if no broadcast comes.
        showProgressDialog( getResources().getString( R.string.processing_tip ) );
        startActivity( new Intent(this, SelectAppActivity.class) );
    }

    protected void showProgressDialog(String message) {

        // Skipped if a dialog is already showing, so none are stacked, or if the activity is
        // finishing. Exceptions from showing are ignored.
        if (!(progressDialog != null && progressDialog.isShowing() ) && !this.isFinishing()) {
            try {
                progressDialog = ProgressDialog.show(this, "", message);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                    @Override
                    public void onCancel(DialogInterface arg0) {

                    }
                });
                progressDialog.setCancelable(true);
            } catch (Exception e) {
            }
        }
    }

    protected void dismissProgressDialog() {
        // While finishing, the dialog is left alone and the reference is kept.
        if (progressDialog != null && progressDialog.isShowing() && !this.isFinishing()) {
            try{
                progressDialog.dismiss();
                progressDialog = null;
            } catch ( Exception e ){
                FrabricUtils.logException( e );
            }
        }
    }

    // endregion


    // region Privacy

    @OnClick(R.id.privacy_layout)
    protected void onClickPrivcay() {
        boolean isOpen = PreferencesUtils.getBoolean( Constants.PrivacyProtection, false, getApplicationContext() );
        // setChecked below runs onCheckChangedPrivacy, which writes the same value, if the switch
        // state changes.
        PreferencesUtils.putBoolean(Constants.PrivacyProtection, !isOpen, getApplicationContext());
        privacySwitchView.setChecked( !isOpen );
    }

    @OnCheckedChanged(R.id.privacy_view)
    protected void onCheckChangedPrivacy(boolean checked) {
        PreferencesUtils.putBoolean(Constants.PrivacyProtection, checked, getApplicationContext());
    }

    private void initPrivacySwitch() {
        boolean isOpen = PreferencesUtils.getBoolean( Constants.PrivacyProtection, false, getApplicationContext() );
        privacySwitchView.setChecked( isOpen );
    }

    // endregion


    // region 自动调节屏幕亮度

    @OnClick(R.id.screen_bright_layout)
    protected void onClickAutoScreenBright() {
        // Only flips the switch; onCheckChangeAutoScreenBright checks the requirement and stores
        // the flag.
        boolean isOpen = PreferencesUtils.getBoolean( Constants.AutoScreenBrightState, false, getApplicationContext() );
        autoScreenBrightSwitchView.setChecked( !isOpen );
    }

    @OnCheckedChanged(R.id.screen_bright_view)
    protected void onCheckChangeAutoScreenBright(boolean checked) {
        if (checked) {

            // 必须开启通知应用开关
            if (!PreferencesUtils.getBoolean(Constants.ACTIVE_NOTIFICATION, false, getApplicationContext())) {
                // setChecked(false) re-enters this handler with false, turning pocket mode off,
                // before checked is reset and false is stored below.
                Toast.makeText(this, R.string.open_notification_first, Toast.LENGTH_LONG).show();
                autoScreenBrightSwitchView.setChecked(false);
                checked = false;
            } else if (!PreferencesUtils.getBoolean(Constants.AutoScreenBrightState, false, getApplicationContext())) {
                // Only a hint pointing to system display settings, shown when the user turns it on
                // (not when opening the screen restores it); the flag is still stored as on below.
                showAutoScreenBrightDialog();
            }
        } else {
            // Pocket mode requires auto brightness, so it is turned off and stored off with it.
            if (pocketModeSwitchView != null && PreferencesUtils.getBoolean(Constants.PocketMode, false, getApplicationContext())) {
                pocketModeSwitchView.setChecked(false);
                PreferencesUtils.putBoolean(Constants.PocketMode, false, getApplicationContext());
            }
        }

        // Written last so both the refused and the accepted paths store the final state.
        PreferencesUtils.putBoolean( Constants.AutoScreenBrightState, checked, getApplicationContext() );
    }

    private void initAutoScreenBrightSwitch() {
        boolean isOpen = PreferencesUtils.getBoolean( Constants.AutoScreenBrightState, false, getApplicationContext() );
        autoScreenBrightSwitchView.setChecked( isOpen );
    }

    /**
     * Non-cancelable hint dialog. The positive button only closes it. The negative button opens
     * system display settings in a new task, and a failure to start it is caught.
     */
    private void showAutoScreenBrightDialog() {
        CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(ActivityNotificationSetting.this);
        builder.setTitle(getResources().getString(R.string.tip));
        builder.setMessage(getResources().getString(R.string.open_auto_screen_bright_tip));
        builder.setPositiveButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.go_set_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        CustomStyleDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    // endregion


    // region 口袋模式 - 跟随开关

    @OnClick(R.id.pocket_mode_layout)
    protected void onClickPocketMode() {
        boolean isOpen = PreferencesUtils.getBoolean( Constants.PocketMode, false, this.getApplication() );
        // Only flips the switch; onCheckChangePocketMode enforces the auto-brightness requirement.
        pocketModeSwitchView.setChecked( !isOpen );
    }

    @OnCheckedChanged(R.id.pocket_mode_view)
    protected void onCheckChangePocketMode(boolean checked) {

        boolean autoOpen = PreferencesUtils.getBoolean( Constants.AutoScreenBrightState, false, getApplicationContext() );
        // Pocket mode cannot be on unless auto brightness is stored as on. The switch is reset, a
        // tip shown and false stored.
        if (checked && !autoOpen ) {
            pocketModeSwitchView.setChecked(false);
            Toast.makeText( this, R.string.pocket_mode_tip, Toast.LENGTH_SHORT ).show();
            checked = false;
        }

        PreferencesUtils.putBoolean( Constants.PocketMode, checked, this.getApplication() );
    }

    private void initPocketModeSwitch() {
        boolean isOpen = PreferencesUtils.getBoolean( Constants.PocketMode, false, this.getApplication() );
        pocketModeSwitchView.setChecked( isOpen );
    }

    // endregion


    // region 自动调节屏幕亮度时间区间

    @OnClick(R.id.screen_bright_time_layout)
    protected void onClicScreenBrightTime() {

        // The range picker opens with both ends at the current time of day.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog tpd = TimePickerDialog.newInstance(new AutoScreenBrightTimeListener(), hour, minute, false);
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Stores the chosen range as zero-padded "HH:mm" start and stop strings and shows it. For
     * example, 7:05 to 22:30 shows as "07:05 - 22:30".
     */
    private class AutoScreenBrightTimeListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
            // Single digits are padded, so 7 becomes "07".
            String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
            String min = minute < 10 ? "0" + minute : "" + minute;
            String hourEnd = hourOfDayEnd < 10 ? "0" + hourOfDayEnd : "" + hourOfDayEnd;
            String minEnd = minuteEnd < 10 ? "0" + minuteEnd : "" + minuteEnd;
            String str_time = hour + ":" + min + " - " + hourEnd + ":" + minEnd;

            PreferencesUtils.putString(getApplication(), "AutoScreenBrightTimeStart", hour + ":" + min);
            PreferencesUtils.putString(getApplication(), "AutoScreenBrightTimeStop", hourEnd + ":" + minEnd);

            txtTime.setText(str_time);
        }
    }

    private void initScreenBrightTime() {
        // The defaults are unpadded ("7:0"); they are parsed and padded below and display as
        // "07:00 - 22:00".
        String timeStart = PreferencesUtils.getString("AutoScreenBrightTimeStart", "7:0", getApplication());
        String timeEnd = PreferencesUtils.getString("AutoScreenBrightTimeStop", "22:0", getApplication());

        // An empty or bare ":" value leaves the text from the layout unchanged.
        if (timeStart.equals("") || timeStart.equals(":")) return;
        if (timeEnd.equals("") || timeEnd.equals(":")) return;

        // A value without ":" or with non-numeric parts throws here; it is logged and the text is
        // left as is.
        try {
            String[] startArr = timeStart.split(":");
            String[] endArr = timeEnd.split(":");

            String time = (Integer.parseInt(startArr[0]) < 10 ? "0" + Integer.parseInt(startArr[0]) : "" + Integer.parseInt(startArr[0]))
                    + ":" + (Integer.parseInt(startArr[1]) < 10 ? "0" + Integer.parseInt(startArr[1]) : "" + Integer.parseInt(startArr[1]))
                    + " - " + (Integer.parseInt(endArr[0]) < 10 ? "0" + Integer.parseInt(endArr[0]) : "" + Integer.parseInt(endArr[0]))
                    + ":" + (Integer.parseInt(endArr[1]) < 10 ? "0" + Integer.parseInt(endArr[1]) : "" + Integer.parseInt(endArr[1]));
            txtTime.setText(time);

        } catch (Exception e) {
            e.printStackTrace();
            FrabricUtils.logException( e );
        }
    }

    // endregion

    private class LoadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so getAction() is not null here.
            if (intent.getAction().equals(Constants.LoadAppPackageComplete)) {

                dismissProgressDialog();
            }

        }
    }
}
