/*
 * Shows a numeric lock pad over a blurred wallpaper and reports unlock or cancel through EventBus.
 * The constructors inflate the layout and blur the background, but the pad itself is only built
 * when setPasswordForObject is called. That call reads a stored mode to pick the digit style and
 * loads the stored PIN the pad checks against. Each call adds another LockNumberView to the same
 * frame. The listener turns a correct entry into an unlock event and a cancel into a cancel event,
 * each tagged with the current target.
 */
package com.brinedor.lock.screen.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.model.NumberInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.custom.CustomPasswordManager;
import com.brinedor.lock.screen.locker.custom.LockNumberView;
import com.brinedor.lock.screen.locker.custom.WallPaperBlurView;
import com.brinedor.lock.screen.theme.ThemeManager;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class PasswordCustom extends RelativeLayout {

    protected Context mContext;

    /**
     * Target whose PIN is checked; the code compares it only with "password_for_phone_lock" and
     * "password_for_app_lock".
     */
    protected String passwordForObject = "password_for_phone_lock";

    protected LockNumberView mLockView;

    protected WallPaperBlurView mWallPaperBlurView;

    protected FrameLayout mFragmentContent;

    public PasswordCustom(Context context) {
        super(context);
        initView(context);
    }

    public PasswordCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Must run before dealNumberTypeProcess, which adds the pad to mFragmentContent found here.
     */
    public void initView(Context context) {
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_password_pin_custom, this, true);

        mWallPaperBlurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        mWallPaperBlurView.applyBlur();

        mFragmentContent = (FrameLayout)findViewById(R.id.fra_content);

    }

    public void setPasswordForObject(String passwordForObject) {
        this.passwordForObject = passwordForObject;
        dealNumberTypeProcess();
    }

    /**
     * Builds a new pad on each call, themes it, sets the PIN to check, and wires its result
     * callbacks.
     */
    private void dealNumberTypeProcess() {
        mLockView = new LockNumberView(mContext);
        ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
        Context appContext = LockerBoxApplication.getAppContext();
        // The phone lock reads "diy_password_mode" with a default of 0, while the app lock reads
        // its own key with a default of 3. For example, an app lock with nothing stored gets 3, so
        // it uses the custom number info and the app-lock PIN.
        int customMode = PreferencesUtils.getInt(appContext,
                "diy_password_mode", 0);
        if (passwordForObject.equals("password_for_app_lock")) {
            customMode = PreferencesUtils.getInt(appContext, "applock_diy_password_mode", 3);
        }

        // Modes 0 to 2 use the current theme's digits, and anything above 2 uses
        // CustomPasswordManager's set for that mode.
        if (customMode > 2) {
            NumberInfo numberInfo = CustomPasswordManager.getInstance().getNumberInfo(customMode);
            mLockView.setThemeNumberInfo(numberInfo);
        } else {
            mLockView.setThemeNumberInfo(themeInfo.numberInfo);
        }
        mLockView.setClickable(true);
        mFragmentContent.addView(mLockView);
        // The phone lock always gets "TAG_PIN_PWD", with "" if unset. The app lock gets
        // "applock_pin_pwd" only when the mode is above 2; otherwise no PIN is set on the pad
        // here.
        if (passwordForObject.equals("password_for_phone_lock")) {
            mLockView.setValidatePassWord(PreferencesUtils.getString("TAG_PIN_PWD", "", getContext()));
        } else {
            if (customMode > 2)
                mLockView.setValidatePassWord(PreferencesUtils.getString("applock_pin_pwd", "", getContext()));
        }

        mLockView.getTitleView().setText(getResources().getString(R.string.present_password));

        mLockView.setListener(new LockNumberView.NumberPasswordListener() {
            @Override
            public void onPasswordSet(String passWord) {

            }

            @Override
            public void onValidateResult(boolean isRight) {
                if (isRight) {
                    // Any target other than the phone-lock string posts an app-lock unlock event.
                    if(passwordForObject.equals("password_for_phone_lock"))
                        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_UNLOCK));
                    else
                        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", Constants.ACTION_UNLOCK));

                }
            }

            @Override
            public void onCancel() {
                // Unlike the unlock branch, this posts passwordForObject exactly as it is.
                EventBus.getDefault().post(new PasswordUpdateEvent(passwordForObject, "MSG_PWD_CANCEL"));
            }
        });
    }

    /**
     * Turns the stored phone PIN into digits pushed in reading order, so "1234" leaves 4 on top.
     * An empty string gives an empty stack, and a non-digit character makes Integer.valueOf throw
     * NumberFormatException.
     */
    private Stack<Integer> getPasswordLocal() {
        Stack<Integer> pinPwd = new Stack<>();


        String pwdLocal = PreferencesUtils.getString("TAG_PIN_PWD", "", getContext());
        for (int i = 0; i < pwdLocal.length(); i++) {
            pinPwd.add(Integer.valueOf(pwdLocal.substring(i, i + 1)));
        }


        return pinPwd;
    }


    /**
     * Fewer than 4 digits returns false and leaves both stacks untouched. A size mismatch or any
     * differing pair clears both stacks. A match also empties both, since every element is popped.
     */
    protected boolean verifyPassword(Stack<Integer> inputPwd, Stack<Integer> localPwd) {

        if (inputPwd.size() < 4) {
            return false;
        }

        if (inputPwd.size() != localPwd.size()) {
            inputPwd.clear();
            localPwd.clear();
            return false;
        }

        while (!inputPwd.isEmpty()) {
            // Pops from the top, so the last digits entered are compared first.
            if (localPwd.pop() == inputPwd.pop()) {
                continue;
            } else {

                inputPwd.clear();
                localPwd.clear();

                return false;
            }
        }

        return true;
    }
}
