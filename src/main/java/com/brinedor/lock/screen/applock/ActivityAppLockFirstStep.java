/*
 * Activity that either sets up the app-lock password or checks the stored one, depending on
 * whether a type is saved under applock_password_type. With none saved it starts in setup mode
 * with the pattern setting view and a switch to PIN; with one saved it shows the matching PIN or
 * pattern lock view. The four password views report back through EventBus as PasswordUpdateEvent.
 * onAppLockPasswordEvent then routes to app selection, the second setup step, or closing, using
 * hasSavedPassword and the locked app list in preferences. hasSavedPassword is recomputed in
 * onResume and cleared in onPause and onDestroy.
 */
package com.brinedor.lock.screen.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAppLockFirstStep extends AppCompatActivity {

    /**
     * Type of the setting view the type switch currently shows; it starts on pattern, matching the
     * pattern setting view left visible in first setup. onCreate and onResume read the stored type
     * into locals, not into this field.
     */
    private String passwordType = "PWD_TYPE_PATTERN";
    /**
     * True while a stored password is being checked; decides which branch a password update event
     * takes.
     */
    private boolean hasSavedPassword = false;
    // 解锁后是否进入修改密码流程
    private boolean changePasswordMode = false;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.view_lock_pin)
    ViewPasswordPin viewLockPin;
    @BindView(R.id.view_lock_pattern)
    ViewPasswordPattern viewLockPattern;
    @BindView(R.id.view_pin_setting)
    ViewPinSetting viewPinSetting;
    @BindView(R.id.view_pattern_setting)
    ViewPatternSetting viewPatternSetting;

    @BindView(R.id.password_type_change)
    TextView passwordTypeChange;
    @BindView(R.id.change_password_type_rl)
    RelativeLayout changePasswordTypeRl;
    @BindView(R.id.applock_password_type_ic)
    ImageView changePasswordImageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applock_first_step);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // life of the activity, on the main thread as the @Subscribe mode sets.
        EventBus.getDefault().register(this);
        // All four views get the same object key, and onAppLockPasswordEvent ignores events whose
        // isForAppLock is false.
        viewLockPin.setPasswordForObject("password_for_app_lock");
        viewLockPattern.setPasswordForObject("password_for_app_lock");

        viewPinSetting.setPasswordForObject("password_for_app_lock");
        viewPatternSetting.setPasswordForObject("password_for_app_lock");
        viewPinSetting.modifyView();

        String passwordType = PreferencesUtils.getString("applock_password_type", "", ActivityAppLockFirstStep.this);

        // No stored type: only the PIN setting view and both lock views are hidden here; the
        // pattern setting view stays as the layout has it, matching passwordType's starting value.
        if (passwordType.equals("")) {

            viewLockPin.setVisibility(View.GONE);
            viewLockPattern.setVisibility(View.GONE);

            viewPinSetting.setVisibility(View.GONE);
            hasSavedPassword = false;
        } else {
            hasSavedPassword = true;
            toolbar.setTitle(R.string.guide_old_unlock);
            changePasswordTypeRl.setVisibility(View.GONE);
            // A stored value other than the two known types leaves all four views as the layout
            // set them.
            if (passwordType.equals("PWD_TYPE_PIN")) {

                viewPinSetting.setVisibility(View.GONE);
                viewPatternSetting.setVisibility(View.GONE);
                viewLockPin.setVisibility(View.VISIBLE);
                viewLockPattern.setVisibility(View.GONE);

            } else if (passwordType.equals("PWD_TYPE_PATTERN")) {

                viewPinSetting.setVisibility(View.GONE);
                viewPatternSetting.setVisibility(View.GONE);
                viewLockPin.setVisibility(View.GONE);
                viewLockPattern.setVisibility(View.VISIBLE);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void hideAllPasswordViews() {
        viewLockPin.setVisibility(View.GONE);
        viewLockPattern.setVisibility(View.GONE);

        viewPinSetting.setVisibility(View.GONE);
        viewPatternSetting.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppLockPasswordEvent(PasswordUpdateEvent passwordUpdateEvent) {
        if (!passwordUpdateEvent.isForAppLock()) {
            return;
        }

        // A password was saved. While checking (hasSavedPassword), an existing locked app list
        // just closes the page and an empty one opens app selection. In setup, an existing list
        // sets APPLOCK_NEED_UNLOCK and closes, and an empty one goes on to
        // ActivityAppLockSecondStep. finish() follows in every case.
        if (passwordUpdateEvent.getMessage().equals("MSG_PWD_PATTERN_UPDATED") || passwordUpdateEvent.getMessage().equals("MSG_PWD_PIN_UPDATED")) {  //如果密码已经设置好了
            if (hasSavedPassword) {
                String lockedApps = PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", ActivityAppLockFirstStep.this);
                if (!lockedApps.equals("")) {
                    finish();
                } else {
                    Intent intent = new Intent(ActivityAppLockFirstStep.this, ActivityApplockSelectApp.class);
                    startActivity(intent);
                }

            } else {
                String lockedApps = PreferencesUtils.getString(Constants.APPLOCK_LOCKED_APP_LIST, "", ActivityAppLockFirstStep.this);
                if (!lockedApps.equals("")) {
                    PreferencesUtils.putBoolean(Constants.APPLOCK_NEED_UNLOCK, true, ActivityAppLockFirstStep.this);
                    if (hasSavedPassword) {
                        Intent intent = new Intent(ActivityAppLockFirstStep.this, ActivityApplockSelectApp.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    Intent intent = new Intent(ActivityAppLockFirstStep.this, ActivityAppLockSecondStep.class);
                    startActivity(intent);
                }
            }
            finish();
        } else if (passwordUpdateEvent.getMessage().equals("MSG_PWD_CANCEL")) {
            finish();  //用户取消设置密码，关闭页面
        } else if (passwordUpdateEvent.getMessage().equals(Constants.ACTION_UNLOCK)) {
            // After a successful unlock, the APPLOCK_CHANGE_PASSWORD preference chooses between
            // setting a new password and finishing. In change mode hasSavedPassword goes false, so
            // the next update event takes the setup branch.
            changePasswordMode = PreferencesUtils.getBoolean(Constants.APPLOCK_CHANGE_PASSWORD, false, ActivityAppLockFirstStep.this);
            if (changePasswordMode) {
                hideAllPasswordViews();
                hasSavedPassword = false;
                toolbar.setTitle(R.string.guide_new_unlock);

                viewPatternSetting.setVisibility(View.VISIBLE);
                changePasswordTypeRl.setVisibility(View.VISIBLE);
            } else {
                // Outside change mode, the unlock sets APPLOCK_NEED_UNLOCK, opens app selection
                // when a password was stored, and closes.
                PreferencesUtils.putBoolean(Constants.APPLOCK_NEED_UNLOCK, true, ActivityAppLockFirstStep.this);
                if (hasSavedPassword) {
                    Intent intent = new Intent(ActivityAppLockFirstStep.this, ActivityApplockSelectApp.class);
                    startActivity(intent);
                }
                finish();
            }
        }

    }

    @OnClick({R.id.toolbar, R.id.password_type_change})
    public void onClick(View view) {
        // Every click hides all four password views first; the type switch then shows only the
        // setting view for the type it moves to.
        hideAllPasswordViews();
        switch (view.getId()) {
            case R.id.toolbar:  // back
                finish();
                break;
            case R.id.password_type_change: //切换密码类型
                if (!hasSavedPassword) {
                    // Toggles between pattern and PIN; the label and icon then offer the other
                    // type, e.g. after switching to PIN the text offers pattern.
                    if (passwordType.equals("PWD_TYPE_PATTERN")) {
                        passwordType = "PWD_TYPE_PIN";
                        passwordTypeChange.setText(getResources().getString(R.string.applock_set_password_pattern));
                        viewPinSetting.setVisibility(View.VISIBLE);

                        changePasswordImageview.setImageResource(R.drawable.ic_pattern_password_type);
                    } else if (passwordType.equals("PWD_TYPE_PIN")) {
                        passwordType = "PWD_TYPE_PATTERN";
                        passwordTypeChange.setText(getResources().getString(R.string.applock_set_password_pin));
                        viewPatternSetting.setVisibility(View.VISIBLE);

                        changePasswordImageview.setImageResource(R.drawable.ic_num_password_type);
                    }
                }
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again from preferences in onResume, so the flag matches the
        // stored type whenever the activity is in front.
        hasSavedPassword = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String passwordType = PreferencesUtils.getString("applock_password_type", "", ActivityAppLockFirstStep.this);
        // After the unlock in change mode a new password is being set, as with none stored.
        if (passwordType.equals("") || changePasswordMode) {
            hasSavedPassword = false;
        } else {
            hasSavedPassword = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hasSavedPassword = false;
    }
}
