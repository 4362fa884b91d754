/*
 * Wraps a pattern grid with a tip line and a back button, and either records a new pattern or
 * checks one against a stored value. Each finished pattern arrives through patternListener and is
 * turned into a digit string by patternToString. It then follows a two-draw setup or an encrypted
 * comparison, the same way number codes are handled. Results go to a PatternPasswordListener, and
 * the grid is cleared after every pattern. setValidatePassWord switches the view to check mode.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.utils.SecretSaveHelpr;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.List;

public class LockPatternTotalView extends FrameLayout {

    /**
     * Callbacks to the host: a check result, the encrypted and stripped pattern after a confirmed
     * setup, and a cancel from the back button.
     */
    public interface PatternPasswordListener {
        void onValidateResult(boolean isSuccess);
        void onPasswordSet(String pwdKey);
        void onCancel();
    }

    private LockPatternView patternView;
    private TextView tipsView;
    private TextView backButton;
    private PatternPasswordListener listener;
    private ImageView bgImageView;

    /**
     * 0 waits for the first drawing and 1 for the confirming drawing.
     */
    private int drawStage = 0;
    private boolean settingMode = true;
    private String firstPattern = "";
    private String expectedPattern = "";

    public LockPatternTotalView(Context context) {
        super(context);
        initViews();
    }

    public LockPatternTotalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public LockPatternTotalView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * A null or empty value keeps setting mode, so a check request with nothing stored falls back
     * to setup.
     */
    public void setValidatePassWord(String passWord){
        if(!TextUtils.isEmpty(passWord)) {
            expectedPattern = passWord;
            settingMode = false;
        }
    }

    public void setListener(PatternPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from each constructor, so the grid and its listener are wired before any setter is
     * called.
     */
    public void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lock_pattern_view, this, true);

        patternView = (LockPatternView) findViewById(R.id.lockSettingView);
        patternView.setOnPatternListener(patternListener);
        tipsView = (TextView) findViewById(R.id.lockTipsView);
        backButton = (TextView) findViewById(R.id.key_back);
        bgImageView = (ImageView) findViewById(R.id.ly_bg);

        backButton.setOnClickListener(new BackClickListener());
        tipsView.setText(R.string.draw_password);

        // Forces the grid to a square 320 dp on each side, converted to pixels, and centers it
        // horizontally.
        int patternWH = PhoneCommonUtils.dip2px(getContext(), 320.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(patternWH, patternWH);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        patternView.setLayoutParams(layoutParams);

        if(null != patternView){
            // Vibration follows the shared preference read at construction time.
            boolean isBtnClickVibrate = PreferencesUtils.getBoolean("ClickPasswordVibrate",false, getContext());
            patternView.setTactileFeedbackEnabled(isBtnClickVibrate);
        }
    }

    public TextView getTipsView() {
        return tipsView;
    }

    public void setBgImageView(Bitmap bitmap) {
        bgImageView.setImageBitmap(bitmap);
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    /**
     * Always cancels, whatever has been drawn.
     */
    private class BackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    private String getPasswordKey()
    {
        return KeyLookup.getValue("PASSWORD_KEY");
    }

    /**
     * Shared by setup and check. Only completed patterns are acted on; start, progress and cleared
     * events are ignored.
     */
    private LockPatternView.PatternEventListener patternListener = new LockPatternView.PatternEventListener() {

        private int fingerprintNum;

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            if(settingMode)
            {
                // In setting mode, patterns under four cells are rejected without changing
                // drawStage. The check path has no length limit and relies on the comparison
                // alone.
                if (pattern.size() < 4) {
                    tipsView.setText(R.string.least_four);
                } else {
                    if (drawStage == 0)
                    {
                        // The first drawing is stored as its digit string and the view waits for a
                        // repeat.
                        firstPattern = LockPatternTotalView.patternToString(pattern);
                        tipsView.setText(R.string.again_draw);
                        drawStage += 1;
                    }
                    else if (drawStage == 1)
                    {
                        // A mismatch keeps drawStage at 1 and firstPattern unchanged, so only the
                        // confirming drawing has to be redone.
                        if (firstPattern.equals(LockPatternTotalView.patternToString(pattern))) {
                            tipsView.setText(R.string.draw_password_success);
                            drawStage = 0;
                            if (listener != null) {
                                String inputString = LockPatternTotalView.patternToString(pattern);
                                // Encrypted and stripped the same way checkPassword does, so
                                // stored and checked values match.
                                String temp = SecretSaveHelpr.encrypt(getPasswordKey(), inputString);
                                temp = temp.replace(" ", "");
                                temp = temp.replace("\n", "");
                                listener.onPasswordSet(temp);
                            }
                        }
                        else {
                            tipsView.setText(R.string.diff_again_draw);
                            drawStage = 1;
                        }
                    }
                }
            }
            else
            {
                // The drawn pattern is converted and compared with the stored value, and success
                // or failure goes to the listener.
                boolean isValidateSuccess = checkPassword(LockPatternTotalView.patternToString(pattern));
                fingerprintNum = PreferencesUtils.getInt(getContext(), "FingerprintIdentifyNum", 1);
                if (isValidateSuccess)
                {
                    if (listener != null) {
                        listener.onValidateResult(true);
                    }

                }
                else
                {
                    tipsView.setText(R.string.draw_password_unsuccess);
                    if (listener != null) {
                        listener.onValidateResult(false);
                    }
                }
            }

            // Runs on every path, so each attempt starts from an empty grid.
            patternView.clearPattern();
        }

        @Override
        public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {

        }

        @Override
        public void onPatternCleared() {

        }
    };

    // Each cell is encoded as its index in the 3x3 grid (row * 3 + column)
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        // Null yields the empty string, which checkPassword always rejects.
        if (pattern == null) {
            return "";
        } else {
            int patternSize = pattern.size();

            StringBuilder res = new StringBuilder(patternSize);
            for (int i = 0; i < patternSize; i++) {
                LockPatternView.PatternCell cell = pattern.get(i);
                // For example, cells (0,0), (1,1) and (2,2) give "048". Each index is a single
                // digit, so the string length equals the number of cells.
                res.append(cell.getRow() * 3 + cell.getColumn());
            }
            return res.toString();
        }
    }

    /**
     * Encrypts with the same key and stripping used on set, then compares. An empty stored or
     * drawn value always fails.
     */
    private boolean checkPassword(String inputString) {
        return  !TextUtils.isEmpty(expectedPattern) && !TextUtils.isEmpty(inputString) && (
                SecretSaveHelpr.encrypt(getPasswordKey(), inputString).replace(" ", "").replace("\n", "").equals(expectedPattern)
        );
    }
}
