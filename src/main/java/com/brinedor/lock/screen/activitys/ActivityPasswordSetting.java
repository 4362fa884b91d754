/*
 * Changes the password of either the phone lock or the app lock by first asking for the currently
 * stored password and then showing the setup screen for the requested type. onCreate picks the
 * target from PWD_FOR_OBJECT and calls one of the two show methods, which read the stored type
 * from that target's own preference key. Everything after that runs through EventBus: a successful
 * unlock event leads to openSettingForType, and the listed update or cancel messages close the
 * screen. With no stored password, verification is skipped.
 */
package com.brinedor.lock.screen.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.custom.PasswordDetailActivity;
import com.brinedor.lock.screen.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.lock.screen.locker.custom.CustomPasswordManager;
import com.brinedor.lock.screen.locker.custom.CustomPassword;
import com.brinedor.lock.screen.locker.views.ViewPasswordCustom;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 先验证当前密码，验证通过后显示所选类型的密码设置界面
 */

public class ActivityPasswordSetting extends AppCompatActivity {
    private Context context;

    private String tag = "ActivityPasswordSetting";

    @BindView(R.id.view_lock_pin)
    protected ViewPasswordPin viewPasswordPin;
    @BindView(R.id.view_lock_pattern)
    protected ViewPasswordPattern viewPasswordPattern;
    @BindView(R.id.view_pin_setting)
    protected ViewPinSetting viewPinSetting;
    @BindView(R.id.view_pattern_setting)
    protected ViewPatternSetting viewPatternSetting;

    /**
     * Built in code only when the stored type is custom or theme; otherwise it stays null, so
     * hideAllViews checks it before use.
     */
    protected ViewPasswordCustom customPasswordView;
    /**
     * Style from PWD_CUSTOM_EXTRA, used only when the requested type is custom; when it is null,
     * that branch of openSettingForType shows nothing.
     */
    private CustomPassword customPasswordStyle;
    /**
     * Type the user wants to set, from RE_PWD_TYPE; openSettingForType switches on it.
     */
    private String returnPasswordType;
    /**
     * Type currently stored for the target, which must be verified first; it is read from PWD_TYPE
     * for the phone lock or from applock_password_type for the app lock.
     */
    private String passwordType;

    /**
     * Which lock the password belongs to; onCreate overwrites it with PWD_FOR_OBJECT and puts this
     * value back when the extra is missing.
     */
    private String passwordForObject = "password_for_phone_lock";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password_setting);
        ButterKnife.bind(this);

        // Registered before the extras check; finishing from onCreate still runs onDestroy, which
        // unregisters, so the early return keeps this balanced.
        EventBus.getDefault().register(this);
        context = this;

        Intent intent = getIntent();
        // Without RE_PWD_TYPE there is no target type, and openSettingForType calls equals on it,
        // so the screen closes at once.
        if (intent == null || !intent.hasExtra("RE_PWD_TYPE")) {
            finish();
            return;
        }
        customPasswordStyle = (CustomPassword) intent.getSerializableExtra("PWD_CUSTOM_EXTRA");
        returnPasswordType = intent.getStringExtra("RE_PWD_TYPE");
        passwordForObject = intent .getStringExtra("PWD_FOR_OBJECT");

        // A missing PWD_FOR_OBJECT means the phone lock.
        if(passwordForObject == null){
            passwordForObject = "password_for_phone_lock";
            showPasswordFromPhoneLock();
        }else{
            showPasswordFromAppLock();
        }


    }

    /**
     * Shows the verification view for the app lock's stored type, bound to this target and titled
     * with the present-password prompt. With no stored password it goes straight to setup; an
     * unrecognised type shows nothing.
     */
    private void showPasswordFromAppLock(){
        passwordType = PreferencesUtils.getString("applock_password_type", "PWD_TYPE_NONE", getApplicationContext());
        if (passwordType.equals("PWD_TYPE_PIN")) {
            viewPasswordPin.setPasswordForObject(passwordForObject);
            viewPasswordPin.setVisibility(View.VISIBLE);
            viewPasswordPin.setTvTitle(getString(R.string.unlock_title_present));
        } else if (passwordType.equals("PWD_TYPE_PATTERN")) {
            viewPasswordPattern.setPasswordForObject(passwordForObject);
            viewPasswordPattern.setVisibility(View.VISIBLE);
            viewPasswordPattern.setTvTitle(getString(R.string.unlock_title_present));
        } else if (passwordType.equals("PWD_TYPE_CUSTOM") || passwordType.equals("PWD_TYPE_THEME")) {
            customPasswordView = new ViewPasswordCustom(context);
            customPasswordView.setPasswordForObject(passwordForObject);
            // Sized to the full screen so it covers the layout's own views.
            addContentView(customPasswordView, new ViewGroup.LayoutParams(PhoneCommonUtils.getScreenWidth(context), PhoneCommonUtils.getScreenHeight(context)));
        }else if (passwordType.equals("PWD_TYPE_NONE")) {
            openSettingForType();
        }
    }

    /**
     * Works like showPasswordFromAppLock but reads the phone lock's PWD_TYPE key.
     */
    private void showPasswordFromPhoneLock(){
        passwordType = PreferencesUtils.getString("PWD_TYPE", "PWD_TYPE_NONE", getApplicationContext());
        if (passwordType.equals("PWD_TYPE_PIN")) {
            viewPasswordPin.setPasswordForObject(passwordForObject);
            viewPasswordPin.setVisibility(View.VISIBLE);
            viewPasswordPin.setTvTitle(getString(R.string.unlock_title_present));
        } else if (passwordType.equals("PWD_TYPE_PATTERN")) {
            viewPasswordPattern.setPasswordForObject(passwordForObject);
            viewPasswordPattern.setVisibility(View.VISIBLE);
            viewPasswordPattern.setTvTitle(getString(R.string.unlock_title_present));
        } else if (passwordType.equals("PWD_TYPE_CUSTOM") || passwordType.equals("PWD_TYPE_THEME")) {
            customPasswordView = new ViewPasswordCustom(context);
            customPasswordView.setPasswordForObject(passwordForObject);
            addContentView(customPasswordView, new ViewGroup.LayoutParams(PhoneCommonUtils.getScreenWidth(context), PhoneCommonUtils.getScreenHeight(context)));
        }else if (passwordType.equals("PWD_TYPE_NONE")) {
            openSettingForType();
        }
    }

    /**
     * INVISIBLE keeps each view's layout space; this runs before a show method is called again
     * after the stored type was reset.
     */
    private void hideAllViews() {
        viewPasswordPin.setVisibility(View.INVISIBLE);
        viewPasswordPattern.setVisibility(View.INVISIBLE);
        viewPinSetting.setVisibility(View.INVISIBLE);
        viewPatternSetting.setVisibility(View.INVISIBLE);

        if(customPasswordView != null){
            customPasswordView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: phone lock with PIN stored and RE_PWD_TYPE PATTERN shows the PIN view. A successful
     * ACTION_UNLOCK event hides it and shows the pattern setup, and a successful
     * MSG_PWD_PATTERN_UPDATED then activates the locker and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordSettingEvent(PasswordUpdateEvent event) {
        if(event.isSuccess()){
            if(event.getMessage().equals(Constants.ACTION_UNLOCK)){
                if (passwordType.equals("PWD_TYPE_PIN")) {
                    viewPasswordPin.setVisibility(View.GONE);
                } else if (passwordType.equals("PWD_TYPE_PATTERN")) {
                    viewPasswordPattern.setVisibility(View.GONE);
                } else if (passwordType.equals("PWD_TYPE_CUSTOM") || passwordType.equals("PWD_TYPE_THEME") || customPasswordView != null) {
                    customPasswordView.setVisibility(View.GONE);
                }
                openSettingForType();
            }

            // Success for these messages ends the flow: the locker is activated, diy_password_mode
            // is reset to 0, and the screen closes.
            if(event.getMessage().equals("MSG_PWD_PIN_UPDATED") || event.getMessage().equals("MSG_PWD_CANCEL")|| event.getMessage().equals("MSG_PWD_PATTERN_UPDATED")|| event.getMessage().equals("MSG_PWD_NONE_UPDATED")|| event.getMessage().equals("MSG_PWD_THEME_UPDATED")){
                LockerService.activateLockerFromActivity(this);
                PreferencesUtils.putInt(context, "diy_password_mode", 0);
                finish();
            }
        }
        else{
            // A failed unlock sets the target's stored type to PWD_TYPE_NONE and redraws; the show
            // method then reads NONE and calls openSettingForType directly.
            if(event.getMessage().endsWith(Constants.ACTION_UNLOCK)){
                if(passwordForObject.equals("password_for_phone_lock")){
                    PreferencesUtils.putString(context, "PWD_TYPE", "PWD_TYPE_NONE");
                    hideAllViews();
                    showPasswordFromPhoneLock();
                }else{
                    PreferencesUtils.putString(context, "applock_password_type",  "PWD_TYPE_NONE");
                    hideAllViews();
                    showPasswordFromAppLock();
                }
            }
            // On failure these messages close the screen without activating the locker;
            // MSG_PWD_THEME_UPDATED is not among them here.
            if(event.getMessage().equals("MSG_PWD_PIN_UPDATED") || event.getMessage().equals("MSG_PWD_CANCEL")|| event.getMessage().equals("MSG_PWD_PATTERN_UPDATED")|| event.getMessage().equals("MSG_PWD_NONE_UPDATED")){
                finish();
            }
        }
    }

    /**
     * PIN and pattern reuse the setup views in this layout, bound to the current target; custom
     * goes to the photo selector, theme goes to PasswordDetailActivity, and NONE needs no setup.
     */
    private void openSettingForType() {
        if (returnPasswordType.equals("PWD_TYPE_NONE")) {
            // This activity is registered, so its own onPasswordSettingEvent also receives this
            // event.
            EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_NONE_UPDATED"));
            finish();
        } else if (returnPasswordType.equals("PWD_TYPE_PIN")) {
            viewPinSetting.setPasswordForObject(passwordForObject);
            viewPinSetting.setVisibility(View.VISIBLE);
        } else if (returnPasswordType.equals("PWD_TYPE_PATTERN")) {
            viewPatternSetting.setPasswordForObject(passwordForObject);
            viewPatternSetting.setVisibility(View.VISIBLE);
        } else if (returnPasswordType.equals("PWD_TYPE_CUSTOM")) {
            if (customPasswordStyle != null) {
                startPhotoSelector(customPasswordStyle);
            }
        } else if(returnPasswordType.equals("PWD_TYPE_THEME")){
            // Unlike the NONE and custom branches, this one does not finish the activity.
            PasswordDetailActivity.start(this, 1, false,100, "password_for_phone_lock");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the style's StyleInfo through CustomPasswordManager and passes the target, image
     * count and style id to the selector before closing this screen. If no StyleInfo exists for
     * the id, nothing happens and the screen stays open.
     */
    private void startPhotoSelector(CustomPassword style) {
        if (style != null) {
            StyleInfo styleInfo = CustomPasswordManager.getInstance().getStyleInfo(style.styleId);
            if (styleInfo != null) {
                Intent intent = new Intent(context, PasswordPhotoSelectorActivity.class);
                intent.putExtra("PWD_FOR_OBJECT", passwordForObject);
                intent.putExtra("SelectedComposeInfoImageCount", styleInfo.imageCount);
                intent.putExtra("SelectedStyleId",style.styleId);
                startActivity(intent);
                finish();
            }
        }
    }
}
