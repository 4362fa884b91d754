/*
 * Takes a four-digit PIN with a keypad and four dot indicators, plus a label that acts as delete
 * or cancel. PinView stores digits in a stack that this view shares through pwdInput. Each change
 * redraws the dots and the label. Once four or more digits are held, onPasswordInput runs 50 ms
 * later; the base version does nothing. Cancel removes the last digit, or posts a cancel event on
 * EventBus when none remain. verifyPassword compares the entry with a stored stack.
 */
package com.brinedor.lock.screen.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.password.views.PinView;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class PasswordPin extends RelativeLayout {

    protected TextView tvTitle = null, tvCancel = null;
    private ImageView imgPinNum1, imgPinNum2, imgPinNum3, imgPinNum4;
    protected LinearLayout numIndexLl;
    private RelativeLayout contentRl;

    private PinView pinView = null;

    /**
     * Replaced in initView by PinView's own stack, so pops here also remove digits from PinView.
     */
    private Stack<Integer> pwdInput = new Stack<>();

    protected String passwordForObject = "password_for_phone_lock";

    public PasswordPin(Context context) {
        super(context);
        initView(context);
    }

    public PasswordPin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordPin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Moves the content to the top with a 6 dp margin. It puts the dots 10 dp below the title and
     * the keypad 20 dp below the dots, with dip2px converting dp to pixels. Call it only after
     * initView has found these views.
     */
    public void modifyView(){
        android.widget.RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, PhoneCommonUtils.dip2px(getContext(), 6.0F), 0, 0);

        contentRl.setLayoutParams(layoutParams);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, PhoneCommonUtils.dip2px(getContext(), 10.0F), 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_unlock_pin_title);
        numIndexLl.setLayoutParams(layoutParams);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_password_number_index);
        layoutParams.setMargins(0, PhoneCommonUtils.dip2px(getContext(), 20.0F), 0, 0);
        pinView.setLayoutParams(layoutParams);

    }

    public void initView(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_unlock_pin, this, true);

        contentRl = (RelativeLayout) findViewById(R.id.pin_content_rl);
        numIndexLl = (LinearLayout) findViewById(R.id.layout_password_number_index);
        tvTitle = (TextView) findViewById(R.id.tv_unlock_pin_title);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With digits present, the label deletes the last one instead of cancelling.
                if (pwdInput.size() >= 1) {
                    pwdInput.pop();
                    pinNumIndexInvalidate();
                } else {
                    // Uses endsWith, so any target ending in the phone-lock string posts the
                    // phone-lock event; all others post the app-lock event.
                    if(passwordForObject.endsWith("password_for_phone_lock"))
                        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_phone_lock", "MSG_PWD_CANCEL"));
                    else
                        EventBus.getDefault().post(new PasswordUpdateEvent("password_for_app_lock", "MSG_PWD_CANCEL"));
                }
                // Refreshes the label, for example to show cancel again after the last digit is
                // deleted.
                tvCancelInvalidate();
            }
        });

        imgPinNum1 = (ImageView) findViewById(R.id.index_pin_number_1);
        imgPinNum2 = (ImageView) findViewById(R.id.index_pin_number_2);
        imgPinNum3 = (ImageView) findViewById(R.id.index_pin_number_3);
        imgPinNum4 = (ImageView) findViewById(R.id.index_pin_number_4);

        pinView = (PinView) findViewById(R.id.unlock_pin_view);
        // From here on, both names refer to the same stack object.
        pwdInput = pinView.digits;
        pinView.setOnPinButtonOnClickListener(new PinView.PinListener() {
            @Override
            public void onCountChanged(int size) {
                pinNumIndexInvalidate();
                tvCancelInvalidate();

                // The check is >= 4, so a fifth digit would schedule another call. The redraw
                // after onPasswordInput shows what it left. If verifyPassword cleared the stack,
                // the count is 0, so all dots are empty and the label reads cancel.
                if (pwdInput.size() >= 4) {

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPasswordInput(pwdInput);

                            pinNumIndexInvalidate();
                            tvCancelInvalidate();
                        }
                    }, 50);
                }
            }
        });
    }

    public void setPasswordForObject(String passwordForObject) {
        this.passwordForObject = passwordForObject;
    }

    /**
     * Same rules as the stack check above: fewer than 4 digits returns false without clearing, a
     * mismatch clears both stacks, and a match empties both through popping.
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

    /**
     * Hook run 50 ms after the fourth digit; the base version does nothing.
     */
    protected void onPasswordInput(Stack<Integer> pwdInput) {

    }

    /**
     * One or more digits shows the delete text, and zero shows the cancel text.
     */
    private void tvCancelInvalidate() {

        if (pwdInput.size() >= 1) {
            tvCancel.setText(getResources().getString(R.string.unlock_pin_delete));
        } else {
            tvCancel.setText(getResources().getString(R.string.unlock_cancel));
        }
    }

    private void pinNumIndexInvalidate() {

        // Fills one dot per digit. Counts above 4 match no case and leave the dots as they were.
        switch (pwdInput.size()) {
            case 1:
                imgPinNum1.setImageResource(R.drawable.pin_inputed);
                imgPinNum2.setImageResource(R.drawable.pin_none);
                imgPinNum3.setImageResource(R.drawable.pin_none);
                imgPinNum4.setImageResource(R.drawable.pin_none);
                break;

            case 2:
                imgPinNum1.setImageResource(R.drawable.pin_inputed);
                imgPinNum2.setImageResource(R.drawable.pin_inputed);
                imgPinNum3.setImageResource(R.drawable.pin_none);
                imgPinNum4.setImageResource(R.drawable.pin_none);
                break;

            case 3:
                imgPinNum1.setImageResource(R.drawable.pin_inputed);
                imgPinNum2.setImageResource(R.drawable.pin_inputed);
                imgPinNum3.setImageResource(R.drawable.pin_inputed);
                imgPinNum4.setImageResource(R.drawable.pin_none);
                break;

            case 4:
                imgPinNum1.setImageResource(R.drawable.pin_inputed);
                imgPinNum2.setImageResource(R.drawable.pin_inputed);
                imgPinNum3.setImageResource(R.drawable.pin_inputed);
                imgPinNum4.setImageResource(R.drawable.pin_inputed);
                break;

            case 0:
                imgPinNum1.setImageResource(R.drawable.pin_none);
                imgPinNum2.setImageResource(R.drawable.pin_none);
                imgPinNum3.setImageResource(R.drawable.pin_none);
                imgPinNum4.setImageResource(R.drawable.pin_none);
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the title text; tvTitle is set in initView, so this only works after construction.
     */
    public void setTvTitle(String title) {
        this.tvTitle.setText(title);
    }
}
