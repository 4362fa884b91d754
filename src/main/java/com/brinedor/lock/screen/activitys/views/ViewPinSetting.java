/*
 * Runs the two-step setup of a PIN. The first entry is stored and the title asks for it again. The
 * second entry is checked against the stored one, and the title shows success or failure. On
 * success the PIN is saved as a digit string in preferences under app-lock or phone-lock keys, and
 * a PasswordUpdateEvent is posted.
 */
package com.brinedor.lock.screen.activitys.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.password.PasswordPin;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class ViewPinSetting extends PasswordPin {

    /**
     * Digits of the first entry, in the order they were pushed.
     */
    private Stack<Integer> passwordBack;

    /**
     * Becomes 1 after the first entry and never goes back. Every later entry is checked against
     * that first PIN, including after a failure.
     */
    private int inputCount = 0;

    public ViewPinSetting(Context context) {
        super(context);
        this.passwordBack = new Stack<>();
    }

    public ViewPinSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.passwordBack = new Stack<>();
    }

    public ViewPinSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.passwordBack = new Stack<>();
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        setBackgroundResource(R.drawable.password_setting_bg);
    }

    @Override
    protected void onPasswordInput(Stack<Integer> stack) {

        // The first entry has no minimum length: whatever is in the stack is stored, even nothing.
        if (inputCount < 1) {
            for (Integer data : stack) {
                passwordBack.add(data);

            }
            // Clearing the input stack readies it for the confirmation entry. The digits are
            // already copied into passwordBack.
            stack.clear();
            tvTitle.setText(getResources().getString(R.string.unlock_title_enter_pin_again));

            inputCount++;
        } else {

            // The stored digits are copied, so passwordBack is left unchanged and a failed
            // confirmation can be retried.
            Stack<Integer> stackBack = new Stack<>();
            for (Integer data : passwordBack) {
                stackBack.add(data);
            }

            boolean ret = verifyPassword(stackBack, stack);
            if (ret) {
                tvTitle.setText(getResources().getString(R.string.unlock_title_success));

                String pwd = "";
                // A Stack iterates from bottom to top, so the digits join in input order. For
                // example, 4, 0, 2, 7 become "4027".
                for (Integer digit : passwordBack) {
                    pwd += digit;
                }
                if (passwordForObject.equals("password_for_app_lock")) {
                    PreferencesUtils.putString(getContext(), "applock_password_type", "PWD_TYPE_PIN");
                    PreferencesUtils.putString(getContext(), "applock_pin_pwd", pwd);

                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", "MSG_PWD_PIN_UPDATED"));
                } else {
                    PreferencesUtils.putString(getContext(), "PWD_TYPE", "PWD_TYPE_PIN");
                    PreferencesUtils.putString(getContext(), "TAG_PIN_PWD", pwd);

                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_PIN_UPDATED"));
                }
            } else {
                // On a mismatch only the title changes. Nothing is saved and no event is posted.
                tvTitle.setText(getResources().getString(R.string.unlock_title_fail));
            }

        }

    }
}
