/*
 * Checks a drawn pattern against a digit sequence stored in preferences, and announces a match
 * over EventBus. onPasswordInput builds the stored sequence with getLocalPassword and compares it
 * using verifyPassword. On a match it posts a PasswordUpdateEvent whose key tells whether the
 * phone lock or the app lock was opened. passwordForObject chooses both the stored value that is
 * read and the key that is posted.
 */
package com.brinedor.lock.screen.locker.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.password.PasswordPattern;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

/**
 * view of unlock local
 */

public class ViewPasswordPattern extends PasswordPattern {
    public ViewPasswordPattern(Context context) {
        super(context);
    }

    public ViewPasswordPattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPasswordPattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean onPasswordInput(Queue<Integer> pwd) {

        // On a mismatch nothing is posted and false is returned to the caller.
        boolean success = verifyPassword(getLocalPassword(), pwd);

        if (success){
            if (passwordForObject.equals("password_for_phone_lock")) {
                EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", Constants.ACTION_UNLOCK));
            }else{
                EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", Constants.ACTION_UNLOCK));
            }
        }

        return success;
    }

    private Queue<Integer> getLocalPassword() {

        Queue<Integer> digits = new LinkedList<>();

        // The phone-lock value is read first and replaced only for the app lock, so any other
        // passwordForObject value is checked against the phone pattern.
        String stored = PreferencesUtils.getString("TAG_PATTERN_PWD", "", getContext());

        if (passwordForObject.equals("password_for_app_lock")) {
            stored = PreferencesUtils.getString("applock_pattern_pwd", "", getContext());
        }

        // Each character becomes one Integer in order; for example "1478" gives the queue 1, 4, 7,
        // 8. An empty stored value gives an empty queue.
        for (int i = 0; i < stored.length(); i += 1) {
            digits.add(Integer.valueOf(stored.substring(i, i + 1)));
        }

        return digits;
    }
}
