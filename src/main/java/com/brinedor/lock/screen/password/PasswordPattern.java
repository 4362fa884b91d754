/*
 * Hosts a pattern-unlock view with a title and a cancel label. Cancel posts a cancel event on
 * EventBus for the current target. Each pattern finished on PatternView is passed to
 * onPasswordInput, whose boolean goes back to PatternView. The base onPasswordInput always answers
 * false, and verifyPassword compares a drawn queue with a stored one and sets the title to the
 * fail or success text.
 */
package com.brinedor.lock.screen.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.password.views.PatternView;

import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class PasswordPattern extends RelativeLayout {

    protected TextView tvCancel, tvTitle;
    private PatternView unlockPatternView;
    /**
     * Only the exact phone-lock string selects the phone-lock cancel event; every other value
     * posts the app-lock one.
     */
    protected String passwordForObject = "password_for_phone_lock";


    public PasswordPattern(Context context) {
        super(context);
        init();
    }

    public PasswordPattern(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordPattern(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    //初始化view
    protected void init() {


        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_unlock_pattern, this, true);

        tvCancel = (TextView) findViewById(R.id.tv_pattern_unlock_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_pattern_unlock_title);


        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passwordForObject.equals("password_for_phone_lock"))
                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_CANCEL"));
                else
                    EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", "MSG_PWD_CANCEL"));
            }
        });

        unlockPatternView = (PatternView) findViewById(R.id.unlock_pattern_view);
        // Whatever onPasswordInput returns is handed straight back to PatternView as the check
        // result.
        unlockPatternView.setOnPatternPasswordListener(new PatternView.PatternListener() {
            @Override
            public boolean checkPattern(Queue<Integer> pwdInput) {
                return onPasswordInput(pwdInput);
            }
        });
    }

    public void setPasswordForObject(String passwordForObject) {
        this.passwordForObject = passwordForObject;
    }

    /**
     * Both queues are consumed: cleared on failure, and fully polled on success.
     */
    protected boolean verifyPassword(Queue<Integer> inputPwd, Queue<Integer> localPwd) {

        if (localPwd == null || inputPwd == null) {
            // Clearing a null queue throws NullPointerException, which is caught and printed. If
            // localPwd is null, inputPwd is not cleared. If only inputPwd is null, localPwd is
            // cleared first.
            try {
                localPwd.clear();
                inputPwd.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
            tvTitle.setText(getResources().getString(R.string.unlock_title_fail));
            return false;
        }


        if (inputPwd.size() != localPwd.size()) {
            inputPwd.clear();
            localPwd.clear();
            tvTitle.setText(getResources().getString(R.string.unlock_title_fail));
            return false;
        }

        // Polls from the head, so points are compared in the order they were drawn.
        while (!localPwd.isEmpty()) {
            if (localPwd.poll() == inputPwd.poll()) {
                continue;
            } else {
                localPwd.clear();
                inputPwd.clear();
                tvTitle.setText(getResources().getString(R.string.unlock_title_fail));
                return false;
            }
        }

        tvTitle.setText(getResources().getString(R.string.unlock_title_success));
        return true;
    }

    //清除绘制产生的痕迹
    protected void clearDrawLines() {

        // Removes the drawn lines from PatternView.
        unlockPatternView.reset();

    }

    /**
     * The base version rejects every pattern.
     */
    protected boolean onPasswordInput(Queue<Integer> pwdInput) {

        return false;
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }
}
