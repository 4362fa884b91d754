/*
 * Runs the two-step setup of a pattern password. The first drawing, if it has at least 4 points,
 * is stored. Each later drawing is checked against it. When they match, the pattern is saved as a
 * digit string in preferences, under app-lock keys or phone-lock keys depending on
 * passwordForObject, and a PasswordUpdateEvent is posted on the default EventBus.
 */
package com.brinedor.lock.screen.activitys.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.password.PasswordPattern;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class ViewPatternSetting extends PasswordPattern {

    /**
     * Points of the first accepted drawing, in drawing order.
     */
    private Queue<Integer> passwordBack;

    /**
     * 0 until a first drawing is accepted, then 1. It is never reset, so every later drawing is
     * compared with that first one.
     */
    private int inputCount = 0;

    public ViewPatternSetting(Context context) {
        super(context);
        this.passwordBack = new LinkedList<>();
    }

    public ViewPatternSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.passwordBack = new LinkedList<>();
    }

    public ViewPatternSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.passwordBack = new LinkedList<>();
    }

    @Override
    public void init() {
        super.init();
        setBackgroundResource(R.drawable.password_setting_bg);
    }

    @Override
    protected boolean onPasswordInput(Queue<Integer> queue) {

        boolean flag = false;
        if (inputCount < 1) {
            // A drawing with fewer than 4 points is cleared and false is returned, so the view
            // stays in the first step.
            if (queue.size() < 4) {
                queue.clear();
            } else {
                for (Integer data : queue) {
                    passwordBack.add(data);
                }
                tvTitle.setText(getResources().getString(R.string.unlock_title_draw_pattern_confirm));
                // The lines are cleared after a 100 ms delay, so the accepted drawing stays
                // visible briefly before the confirm prompt.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearDrawLines();
                    }
                }, 100);
                flag = true;
                inputCount++;
            }

        } else {

            // verifyPassword gets a copy, so passwordBack stays intact whatever is done with its
            // argument, and a failed confirmation can be retried against it.
            Queue<Integer> stackBack = new LinkedList<>();
            for (Integer data : passwordBack) {
                stackBack.add(data);
            }

            boolean ret = verifyPassword(stackBack, queue);
            if (ret) {

                String pwd = "";
                // The points are joined without separators. For example, points 1, 4, 7, 8 become
                // "1478".
                for (Integer digit : passwordBack) {
                    pwd += digit;
                }
                if (passwordForObject.equals("password_for_app_lock")) {
                    PreferencesUtils.putString(getContext(), "applock_password_type", "PWD_TYPE_PATTERN");
                    PreferencesUtils.putString(getContext(), "applock_pattern_pwd", pwd);
                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", "MSG_PWD_PATTERN_UPDATED"));
                } else {
                    // The phone-lock pattern is written under both "PWD_TYPE_PATTERN" and
                    // "TAG_PATTERN_PWD", and "PWD_TYPE" records which kind is active.
                    PreferencesUtils.putString(getContext(), "PWD_TYPE", "PWD_TYPE_PATTERN");
                    PreferencesUtils.putString(getContext(), "PWD_TYPE_PATTERN", pwd);
                    PreferencesUtils.putString(getContext(), "TAG_PATTERN_PWD", pwd);
                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_PATTERN_UPDATED"));
                }
            }
            // After the first step, the return value is just the match result. A mismatch keeps
            // the stored first pattern and only returns false.
            flag = ret;

        }
        return flag;
    }
}
