/*
 * Shows a four-digit number pad that either records a new code or checks a typed code against a
 * stored value. Digits from the button view are added to an input buffer and marked on the
 * indicator view. The delete button removes the last digit, or cancels when nothing is typed. When
 * the fourth digit arrives, setting mode asks for the same code twice and hands the processed
 * value to the listener, while check mode compares it with the expected value. setValidatePassWord
 * must run before typing starts for check mode to apply.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.ButtonInfo;
import com.brinedor.lock.screen.locker.model.IndicatorInfo;
import com.brinedor.lock.screen.locker.model.NumberInfo;
import com.brinedor.lock.screen.utils.FontUtils;
import com.brinedor.lock.screen.utils.SecretSaveHelpr;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.List;

public class LockNumberView extends FrameLayout {

    /**
     * Callbacks to the host: onValidateResult after a check-mode entry, onPasswordSet with the
     * encrypted, whitespace-stripped code after a confirmed setup, and onCancel when delete is
     * pressed on an empty buffer.
     */
    public interface NumberPasswordListener {
        void onValidateResult(boolean isSuccess);
        void onPasswordSet(String pwdKey);
        void onCancel();
    }

    private NumberInfo theme;
    private TextView titleView;
    private LockNumberIndicatorView indicatorView;
    private LockNumberButtonView buttonView;
    private TextView deleteButton;
    private NumberPasswordListener listener;
    private FrameLayout foregroundMaskLayout;
    private ImageView bgImageView;
    private Bitmap bgImage;

    /**
     * Setup progress: 0 waits for the first entry and 1 waits for the confirming entry. It goes
     * back to 0 only after the two entries match.
     */
    private int setupStep = 0;
    /**
     * Number of digits typed so far. It stays in step with the length of input and is kept within
     * 0..4 by the click handlers.
     */
    private int inputLength = 0;
    private String input = "";

    /**
     * True until setValidatePassWord receives a non-empty value; it decides whether a complete
     * entry is recorded or checked.
     */
    private boolean settingMode = true;
    private String firstInput = "";
    /**
     * Stored, already processed value that the typed code is compared against in check mode.
     */
    private String expectedPassword = "";

    public LockNumberView(Context context) {
        super(context);
        initViews();
    }

    public LockNumberView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public LockNumberView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * A null or empty value leaves the view in setting mode, so a host asking for a check with
     * nothing stored gets the two-step setup flow instead.
     */
    public void setValidatePassWord(String passWord){
        if(!TextUtils.isEmpty(passWord)) {
            expectedPassword = passWord;
            settingMode = false;
        }
    }

    /**
     * Null leaves the current look unchanged. Otherwise the button, indicator, delete-button and
     * title styling all come from the same NumberInfo.
     */
    public void setThemeNumberInfo(NumberInfo info) {
        theme = info;

        if (theme != null) {
            List<ButtonInfo> btnInfos = theme.buttonInfos;
            int[] mButtonColor = this.theme.buttonColors;
            buttonView.setButtonInfos(btnInfos, mButtonColor);

            List<IndicatorInfo> mInfos = theme.indicatorInfos;
            indicatorView.setInfos(mInfos);

            deleteButton.setTextColor(theme.cancelTextColor);
            deleteButton.setTypeface(FontUtils.getHelveticalNormal(getContext()));

            titleView.setTextColor(theme.tipTextColor);
            titleView.setTypeface(FontUtils.getHelveticalNormal(getContext()));
        }
    }

    public LockNumberButtonView getButtonView() {
        return buttonView;
    }

    public LockNumberIndicatorView getIndicatorView() {
        return indicatorView;
    }

    public void setListener(NumberPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Called from every constructor, so the child views exist before any setter runs. The layout
     * is inflated with this view as its root.
     */
    public void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_lock_number, this, true);

        titleView = (TextView) findViewById(R.id.information_prompt);
        buttonView = (LockNumberButtonView) findViewById(R.id.lock_number_view);
        indicatorView = (LockNumberIndicatorView) findViewById(R.id.forIndicator);
        bgImageView = (ImageView) findViewById(R.id.ly_bg);
        deleteButton = (TextView) findViewById(R.id.deleteCancel);
        foregroundMaskLayout = (FrameLayout) findViewById(R.id.foreground_mask_layout);

        deleteButton.setOnClickListener(new DeleteClickListener());
        buttonView.setItemClickListener(new DigitClickListener());
        if(null != buttonView){

            // Key vibration follows the shared preference, which is read only here, so a later
            // change affects only views built afterwards.
            boolean isBtnClickVibrate =  PreferencesUtils.getBoolean("ClickPasswordVibrate",false, getContext());
            buttonView.setTactileFeedbackEnabled(isBtnClickVibrate);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * The mask becomes visible on first use, and nothing in this view hides it again.
     */
    public void setForegroundMaskColor(int color) {
        foregroundMaskLayout.setVisibility(VISIBLE);
        foregroundMaskLayout.setBackgroundColor(color);
    }

    public void setBgImageView(Bitmap bitmap) {
        this.bgImage = bitmap;
        bgImageView.setImageBitmap(bgImage);
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    /**
     * Clears the typed code and the indicator and restores the cancel label. setupStep, firstInput
     * and the title text are untouched, so a reset keeps setup progress.
     */
    public void reset()
    {
        inputLength = 0;
        input = "";
        if(null != indicatorView){
            indicatorView.clearAll();
        }
        deleteButton.setText(R.string.cance);
    }

    /**
     * Key passed to SecretSaveHelpr.encrypt. The set path and the check path both use it, so
     * stored and checked values are produced the same way.
     */
    private String getPasswordKey()
    {
        return KeyLookup.getValue("PASSWORD_KEY");
    }

    /**
     * Never intercepts, so touches always reach the button and delete children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Encrypts the typed code with the same key and the same space and newline stripping used when
     * a code is set, then compares the strings. An empty expected or typed value always fails.
     */
    private boolean checkPassword(String inputString)
    {
        return !TextUtils.isEmpty(expectedPassword) && !TextUtils.isEmpty(inputString) && (
                SecretSaveHelpr.encrypt(getPasswordKey(), inputString).replace(" ", "").replace("\n", "").equals(expectedPassword)
        );
    }

    public class DigitClickListener implements LockNumberButtonView.ButtonClickListener
    {
        @Override
        public void onDigit(String str, int position)
        {
            boolean valid = true;
            // Digits past the fourth are ignored. For example, pressing 1, 2, 3, 4 leaves input
            // "1234" and inputLength 4, which triggers the evaluation below on that same press.
            if (inputLength < 4)
            {
                indicatorView.addInput(inputLength, str, position);
                input = input + str;
                inputLength++;

                // inputLength was just incremented, so it is at least 1 here and the label
                // switches from cancel to delete.
                if (inputLength != 0) {
                    deleteButton.setText(R.string.delete);
                }
                else {
                    deleteButton.setText(R.string.cance);
                }
            }

            if (inputLength == 4)
            {
                // The label goes back to cancel because the buffer is about to be emptied.
                deleteButton.setText(R.string.cance);
                if(settingMode)
                {
                    Log.v("setModeNumber", "setModeNumber:" + setupStep);
                    // On the first entry the code is kept in firstInput and the prompt asks for a
                    // repeat.
                    if (setupStep == 0)
                    {
                        titleView.setText(getResources().getString(R.string.enter_password_again));
                        firstInput = input;
                        setupStep++;
                    }
                    else if (setupStep == 1)
                    {
                        // A mismatch keeps setupStep at 1 and leaves firstInput as it is, so only
                        // the confirming entry has to be redone.
                        if (firstInput.equals(input))
                        {
                            valid = true;
                            titleView.setText(getResources().getString(R.string.set_password_success));

                            setupStep = 0;
                            if (listener != null) {
                                // Encrypted and stripped exactly as checkPassword does, so a later
                                // check compares like with like.
                                String temp = SecretSaveHelpr.encrypt(getPasswordKey(), input);
                                temp = temp.replace(" ", "");
                                temp = temp.replace("\n", "");
                                listener.onPasswordSet(temp);
                            }
                        }
                        else
                        {
                            valid = false;
                            titleView.setText(getResources().getString(R.string.dipassword_enter_again));
                            setupStep = 1;
                        }
                    }
                }
                else
                {
                    valid = checkPassword(input);
                    if(valid)
                    {
                        if (listener != null)
                        {
                            // Success is reported 400 ms later, after the 300 ms reset below has
                            // cleared the indicator. Failure is reported at once.
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    listener.onValidateResult(true);
                                }

                            }, 400);
                        }
                    }
                    else
                    {
                        if (listener != null) {
                            listener.onValidateResult(false);
                        }
                    }
                }
                // The counters are cleared at once so the delete button treats the pad as empty.
                // The indicator itself is cleared by the delayed reset.
                inputLength = 0;
                input = "";
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        reset();
                    }
                }, 300);
                // The error state is shown now and wiped by the reset 300 ms later. This covers
                // both a failed check and a mismatched confirmation.
                if (!valid) {
                    indicatorView.showError();
                }
            }
        }
    }

    /**
     * With an empty buffer it acts as cancel; otherwise it removes the last digit.
     */
    private class DeleteClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (inputLength == 0)
            {
                deleteButton.setText(R.string.cance);
                if (listener != null) {
                    listener.onCancel();
                }
            }
            else
            {
                inputLength--;
                // Clamps the count to 0..3 after the decrement. For example, with three digits
                // typed the count becomes 2 and input "123" becomes "12".
                inputLength = inputLength > 3 ? 3 : inputLength;
                inputLength = inputLength < 0 ? 0 : inputLength;
                if (!input.equals("")) {
                    input = input.substring(0, input.length() - 1);
                }
                // The index passed is the new count, which is the slot of the digit just removed.
                indicatorView.removeInput(inputLength);
                if (inputLength == 0) {
                    deleteButton.setText(R.string.cance);
                }
            }
        }
    }
}
