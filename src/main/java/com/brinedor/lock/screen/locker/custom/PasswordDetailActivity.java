/*
 * A full-screen activity that hosts either the number pad or the pattern view, to set or check a
 * password for the phone lock or the app lock. It reports the outcome through the activity result.
 * start packs the style id, the mode and the target into the intent. onCreate chooses the view
 * from the style id, and the setup methods load the stored value for check mode and install
 * listeners. When a new password is confirmed, the listeners save it and its type under keys
 * chosen by the target, send a broadcast and finish.
 */
package com.brinedor.lock.screen.locker.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.model.NumberInfo;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.theme.ThemeManager;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class PasswordDetailActivity extends FullscreenActivity
{
    private Context context;
    private LockNumberView numberView;
    private LockPatternTotalView patternView;
    private FrameLayout contentLayout;

    /**
     * 2 selects the pattern view, values above 2 a custom number style, and anything else the
     * current theme's number pad.
     */
    private int passwordStyleId;
    /**
     * Set only when the number pad is styled from a theme. It changes what onPasswordSet records
     * as the password type and which event it posts.
     */
    private boolean isThemePassword = false;
    /**
     * Only "password_for_phone_lock" selects the phone-lock preference keys; every other value
     * uses the app-lock keys. It is overwritten from the intent in onCreate.
     */
    private String passwordTarget = "password_for_phone_lock";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise the framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_password_detail);

        WallPaperBlurView blurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        blurView.showBlurWallpaper();

        contentLayout = (FrameLayout)findViewById(R.id.fra_content);

        context = this;
        // Extras are read without a null check, so the activity must be launched with all three
        // keys, as start does.
        Bundle bundle = getIntent().getExtras();
        passwordStyleId = bundle.getInt("PASSWORD_STYLE_ID");
        boolean isValidateMode = bundle.getBoolean("PASSWORD_VALIDATEMODE");
        passwordTarget = bundle.getString("PWD_FOR_OBJECT");
        // Style 2 is the pattern password, every other style uses the number pad
        if (passwordStyleId == 2)
        {
            setupPatternPassword(isValidateMode);
        }
        else
        {
            setupNumberPassword(isValidateMode);
        }
    }

    /**
     * Opens the screen for a result. RESULT_OK means the password was checked or saved;
     * RESULT_CANCELED means a failed check or a cancel.
     */
    public static void start(Activity activity, int passwordStyleId, boolean isValidateMode, int requestCode,String passwordTarget)
    {
        Intent intent = new Intent(activity, PasswordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PASSWORD_STYLE_ID", passwordStyleId);
        bundle.putBoolean("PASSWORD_VALIDATEMODE", isValidateMode);
        bundle.putString("PWD_FOR_OBJECT", passwordTarget);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    private void setupNumberPassword(boolean isValidateMode) {
        numberView = new LockNumberView(context);

        // Style ids above 2 take their NumberInfo from CustomPasswordManager; lower ids use the
        // current theme's.
        if (passwordStyleId > 2) {
            NumberInfo numberInfo = CustomPasswordManager.getInstance().getNumberInfo(passwordStyleId);
            numberView.setThemeNumberInfo(numberInfo);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
            // With no current theme, a fixed theme is loaded and saved as current, so later reads
            // find one.
            if (themeInfo == null) {
                themeInfo = ThemeManager.getInstance().getMyThemeById(122);

                PreferencesUtils.putInt(context, ActionConstants.CURRENT_THEME_ID,themeInfo.themeId);
                PreferencesUtils.putInt(context, ActionConstants.CURRENT_THEME_TYPE,themeInfo.themeType);
            }
            numberView.setThemeNumberInfo(themeInfo.numberInfo);
            isThemePassword = true;
        }

        numberView.setClickable(true);
        contentLayout.addView(numberView);

        // Loads the stored value for this target. If it is empty, the view stays in setting mode.
        if (isValidateMode) {
            numberView.setValidatePassWord(PreferencesUtils.getString(passwordTarget.equals("password_for_phone_lock") ? "TAG_PIN_PWD" : "applock_pin_pwd", "", context));
            numberView.getTitleView().setText(getResources().getString(R.string.present_password));
        }

        numberView.setListener(new LockNumberView.NumberPasswordListener() {

            @Override
            public void onValidateResult(boolean isSuccess) {
                Log.v("PasswordDetailActivity", "PasswordDetailActivity  isValidateSuccess isSuccess:" + isSuccess);
                // Success finishes the screen. Failure leaves it open so another attempt can be
                // made.
                if (isSuccess) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    PasswordDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    PasswordDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
            }

            @Override
            public void onPasswordSet(String password) {
                // The application context is used for preferences and the broadcast, so neither
                // depends on this activity staying alive.
                Context packageContext = LockerBoxApplication.getAppContext();
                // A theme-styled password records its type only under "PWD_TYPE". Custom styles
                // record type and style id under phone-lock or app-lock keys.
                if (isThemePassword) {
                    PreferencesUtils.putString(packageContext, "PWD_TYPE", "PWD_TYPE_THEME");
                }
                else {
                    if(passwordTarget.equals("password_for_phone_lock")){
                        PreferencesUtils.putString(packageContext, "PWD_TYPE", "PWD_TYPE_CUSTOM");
                        PreferencesUtils.putInt(PasswordDetailActivity.this.getApplicationContext(), "diy_password_mode", passwordStyleId);

                    }else{
                        PreferencesUtils.putString(packageContext, "applock_password_type", "PWD_TYPE_CUSTOM");
                        PreferencesUtils.putInt(PasswordDetailActivity.this.getApplicationContext(), "applock_diy_password_mode", passwordStyleId);

                    }
                }
                // The value and style id go under keys for the target: "diy_password_mode" and
                // "TAG_PIN_PWD" for the phone lock, otherwise "CurrentPasswordMode" and
                // "applock_pin_pwd".
                if(passwordTarget.equals("password_for_phone_lock")) {
                    PreferencesUtils.putInt(packageContext, "diy_password_mode", passwordStyleId);
                    PreferencesUtils.putString(packageContext, "TAG_PIN_PWD", password);
                }else{
                    PreferencesUtils.putInt(packageContext, "CurrentPasswordMode", passwordStyleId);
                    PreferencesUtils.putString(packageContext, "applock_pin_pwd", password);
                }
                Toast.makeText(
                        context,
                        getResources().getString(R.string.set_number_password_success),
                        Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_NOTICE_PASSWORD_STYLE_USE);
                packageContext.sendBroadcast(intent);
                // Subscribers are told which lock changed. A theme-styled password is always
                // reported for the phone lock.
                if (isThemePassword) {
                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_THEME_UPDATED"));
                } else if(passwordTarget.equals("password_for_phone_lock")) {
                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_CUSTOM_UPDATED"));
                }else{
                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", "MSG_PWD_CUSTOM_UPDATED"));
                }
               finish();
               PasswordDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void onCancel() {
                // RESULT_CANCELED is set before onBackPressed finishes, so the caller sees the
                // cancel.
                setResult(Activity.RESULT_CANCELED);
                onBackPressed();
            }
        });
    }

    /**
     * Makes sure a current theme exists, in the same way as the number path, before building the
     * pattern view.
     */
    private void setupPatternPassword(boolean isValidateMode) {
        if (ThemeManager.getInstance().getCurrentTheme() == null) {
            ThemeInfo themeInfo = ThemeManager.getInstance().getMyThemeById(122);
            PreferencesUtils.putInt(context, ActionConstants.CURRENT_THEME_ID,themeInfo.themeId);
            PreferencesUtils.putInt(context, ActionConstants.CURRENT_THEME_TYPE,themeInfo.themeType);
        }
        patternView = new LockPatternTotalView(context);
        contentLayout.addView(patternView);
        patternView.setClickable(true);
        if (isValidateMode) {
            // Loads the stored value for the target. An empty value leaves the pattern view in
            // setting mode.
            patternView.setValidatePassWord(PreferencesUtils.getString(passwordTarget.equals("password_for_phone_lock") ? "TAG_PIN_PWD" : "applock_pin_pwd", "", context));
            patternView.getTipsView().setText(getResources().getString(R.string.present_password));
        }

        patternView.setListener(new LockPatternTotalView.PatternPasswordListener() {

            @Override
            public void onValidateResult(boolean isSuccess) {
                Log.v("PasswordDetailActivity", "PasswordDetailActivity  isValidateSuccess isSuccess:" + isSuccess);
                if (isSuccess) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    PasswordDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    // A failed check only sets the result, so the screen stays open for another
                    // drawing.
                    setResult(Activity.RESULT_CANCELED);
                }
            }

            @Override
            public void onPasswordSet(String password) {
                Context packageContext = LockerBoxApplication.getAppContext();
                // Type, style id and value are all written under the target's keys.
                if (passwordTarget.equals("password_for_phone_lock")) {
                    PreferencesUtils.putString(packageContext, "PWD_TYPE", "PWD_TYPE_CUSTOM");
                    PreferencesUtils.putInt(packageContext, "diy_password_mode", passwordStyleId);
                    PreferencesUtils.putString(packageContext, "TAG_PIN_PWD", password);
                } else {
                    PreferencesUtils.putString(packageContext, "applock_password_type", "PWD_TYPE_CUSTOM");
                    PreferencesUtils.putInt(packageContext, "applock_diy_password_mode", passwordStyleId);
                    PreferencesUtils.putString(packageContext, "applock_pin_pwd", password);
                }
                Toast.makeText(
                        context,
                        getResources().getString(R.string.set_pattern_password_success),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_NOTICE_PASSWORD_STYLE_USE);
                // Activates the locker before sending the broadcast. Unlike the number path, no
                // EventBus event is posted here.
                LockerService.activateLockerFromActivity(PasswordDetailActivity.this);
                LockerBoxApplication.getAppContext().sendBroadcast(intent);
                setResult(Activity.RESULT_OK);
                finish();
                PasswordDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void onCancel() {

                setResult(Activity.RESULT_CANCELED);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        PasswordDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
