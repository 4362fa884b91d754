/*
 * Checks an entered PIN against a digit string stored in preferences and shows the outcome in the
 * title. On a match it also posts a PasswordUpdateEvent over EventBus. passwordForObject selects
 * both the preference key read in getPasswordLocal and the key of the posted event.
 */
package com.brinedor.lock.screen.locker.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.password.PasswordPin;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * view of unlock local
 */
public class ViewPasswordPin extends PasswordPin {

    public ViewPasswordPin(Context context) {
        super(context);
    }

    public ViewPasswordPin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPasswordPin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPasswordInput(Stack<Integer> pwd) {
        // Unlike the pattern view, this method gives its own feedback: the title shows success or
        // failure text after the check.
        boolean success = verifyPassword(pwd, getPasswordLocal());
        if (success) {


            if (passwordForObject.equals("password_for_phone_lock")) {
                EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_UNLOCK));
            }else{
                EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", Constants.ACTION_UNLOCK));
            }

            tvTitle.setText(getResources().getString(R.string.unlock_title_success));
        } else {
            tvTitle.setText(getResources().getString(R.string.unlock_title_fail));
        }
    }

    private Stack<Integer> getPasswordLocal() {

        Stack<Integer> digits = new Stack<>();

        // The phone-lock PIN is the default and is replaced only for the app lock, so any other
        // passwordForObject value is checked against the phone PIN.
        String stored = PreferencesUtils.getString("TAG_PIN_PWD", "", getContext());

        if (passwordForObject.equals("password_for_app_lock")) {
            stored = PreferencesUtils.getString("applock_pin_pwd", "", getContext());
        }


        // Digits are added in string order, so "1234" leaves 4 on top of the stack; an empty
        // stored value gives an empty stack.
        for (int i = 0; i < stored.length(); i += 1) {
            digits.add(Integer.valueOf(stored.substring(i, i + 1)));
        }

        return digits;
    }
}
