package com.brinedor.lock.screen.locker.custom;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

/**
 * Settings header with three password-type rows (none, number, pattern) and three toggle rows
 * (vibration, explosion, fingerprint). Taps on the type rows are only forwarded to a
 * HeaderListener. Taps on the toggle rows flip a boolean preference and the matching switch right
 * here. During inflation, the row matching the stored password mode gets the "on" image. Tapping
 * the fingerprint title opens the system lock screen settings.
 */
public class PasswordTypeHeaderView extends FrameLayout {

    private FrameLayout rootLayout;

    private RelativeLayout noneLayout;
    private RelativeLayout numberLayout;
    private RelativeLayout patternLayout;

    private RelativeLayout fingerprintLayout;

    private LinearLayout clickEffectLayout;

    private RelativeLayout explosionLayout;
    private RelativeLayout vibrationLayout;

    private ImageView noneImage;
    private ImageView numberImage;
    private ImageView patternImage;

    private SwitchButton explosionSwitch;
    private SwitchButton vibrationSwitch;
    /**
     * Public, but SetPasswordActivity finds the same switch by view id instead.
     */
    public SwitchButton fingerprintSwitch;

    private TextView fingerprintTitle;
    public final String deviceModel = "SM-G9200";

    private HeaderClickListener clickListener;
    private HeaderListener headerListener;
    /**
     * Build.VERSION.SDK is the API level as a string, parsed to an int here.
     */
    final int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
    final int minSdkVersion = 17;

    public void setHeaderClick(HeaderListener listener) {
        this.headerListener = listener;
    }

    public PasswordTypeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public PasswordTypeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PasswordTypeHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_password_type, this, true);

        rootLayout = (FrameLayout) findViewById(R.id.ly_root);

        noneLayout = (RelativeLayout) findViewById(R.id.setting_none_layout);
        numberLayout = (RelativeLayout) findViewById(R.id.setting_number_layout);
        patternLayout = (RelativeLayout) findViewById(R.id.setting_pattern_layout);

        noneImage = (ImageView) findViewById(R.id.none_img);
        numberImage = (ImageView) findViewById(R.id.number_img);
        patternImage = (ImageView) findViewById(R.id.pattern_img);

        explosionLayout = (RelativeLayout) findViewById(R.id.explorsion_layout);
        explosionSwitch = (SwitchButton) findViewById(R.id.explorsion_switch_view);
        vibrationLayout = (RelativeLayout) findViewById(R.id.vibration_layout);
        vibrationSwitch = (SwitchButton) findViewById(R.id.vibration_switch_view);

        fingerprintLayout = (RelativeLayout) findViewById(R.id.fingerprint_layout);
        fingerprintSwitch = (SwitchButton) findViewById(R.id.fingerprint_switch_view);
        fingerprintTitle = (TextView) findViewById(R.id.fingerprint_set_title);

        clickEffectLayout = (LinearLayout) findViewById(R.id.clickeffect_layout);


        // The title gets its own listener, so tapping it opens settings, while tapping the rest of
        // the fingerprint row toggles the preference.
        fingerprintTitle.setClickable(true);
        fingerprintTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLockScreenSettings();
            }
        });

        clickListener = new HeaderClickListener();

        // One shared listener handles all six rows and dispatches on view id.
        noneLayout.setOnClickListener(clickListener);
        numberLayout.setOnClickListener(clickListener);
        patternLayout.setOnClickListener(clickListener);

        explosionLayout.setOnClickListener(clickListener);
        vibrationLayout.setOnClickListener(clickListener);
        fingerprintLayout.setOnClickListener(clickListener);


        // Modes 0, 1 and 2 light the none, number and pattern rows; any other value lights none,
        // and the other images keep their layout defaults.
        final int mode = PreferencesUtils.getInt(getContext(), ActionConstants.KEY_PASSWORD_MODE,0);
        switch (mode) {
            case 0:
                noneImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
                break;
            case 1:
                numberImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
                break;
            case 2:
                patternImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
                break;
            default:
                break;
        }
    }


    /**
     * Targets an explicit activity in com.android.settings. The action given to the constructor is
     * replaced by VIEW before starting. If the device has no such activity, nothing opens.
     */
    private void openLockScreenSettings() {
        String action = "/";
        Intent intent = new Intent(action);
        String className = "com.android.settings.LockscreenMenuSettings";
        ComponentName component =  new ComponentName("com.android.settings", className);
        intent.setComponent(component);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The phone's settings app lacks this activity: nothing opens.
        }
    }

    /**
     * Sets the switch and the stored preference to the inverse of the stored preference, not of
     * the switch's current state.
     */
    private void toggleVibrate() {
        boolean value = PreferencesUtils.getBoolean("ClickPasswordVibrate", false, getContext());
        vibrationSwitch.setChecked(!value);
        PreferencesUtils.putBoolean("ClickPasswordVibrate", !value, getContext());
    }

    private void toggleExplosion() {
        // The key string must be matched exactly, capitalisation included, wherever this setting
        // is read.
        boolean value = PreferencesUtils.getBoolean("CLickPasswordExplosion", false, getContext());
        explosionSwitch.setChecked(!value);
        PreferencesUtils.putBoolean("CLickPasswordExplosion", !value, getContext());
    }

    public void toggleFingerprint() {
        // SetPasswordActivity reads this same key when the none type is chosen.
        boolean value = PreferencesUtils.getBoolean("ClickFingerprintUnlock", false, getContext());
        fingerprintSwitch.setChecked(!value);
        PreferencesUtils.putBoolean("ClickFingerprintUnlock", !value, getContext());
    }

    public RelativeLayout getNoneLayout() {
        return noneLayout;
    }

    public RelativeLayout getNumberLayout() {
        return numberLayout;
    }

    public RelativeLayout getPatternLayout() {
        return patternLayout;
    }

    public ImageView getNoneImageView() {
        return noneImage;
    }
    public ImageView getNumberImageView() {
        return numberImage;
    }
    public ImageView getPatternImageView() {
        return patternImage;
    }




    public class HeaderClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Toggle rows act here, without any listener; the three type rows do nothing unless
            // setHeaderClick supplied a listener.
            switch (view.getId()) {
                case R.id.vibration_layout:
                    toggleVibrate();
                    break;
                case R.id.explorsion_layout:
                    toggleExplosion();

                    break;
                case R.id.fingerprint_layout:
                    toggleFingerprint();
                    break;
                case R.id.setting_none_layout:
                    if (headerListener != null) {
                        headerListener.onNoneSelected();
                    }
                    break;
                case R.id.setting_number_layout:
                    if (headerListener != null) {
                        headerListener.onNumberSelected();
                    }
                    break;
                case R.id.setting_pattern_layout:
                    if (headerListener != null) {
                        headerListener.onPatternSelected();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implementors decide what each choice does; this view does not change the row images on its
     * own.
     */
    public interface HeaderListener {

        public void onPatternSelected();

        public void onNumberSelected();

        public void onNoneSelected();

    }

}
