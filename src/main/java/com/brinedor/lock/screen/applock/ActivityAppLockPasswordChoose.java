/*
 * Lets the user choose how the app lock is protected: pattern, PIN, one of four custom styles, or
 * none. Each time the activity comes to the front it reads the stored type from preferences and
 * marks the current choice. A tap opens the setting screen or the photo selector with extras that
 * say which type to set and that it is for app lock. When those screens report success over
 * EventBus, the handler stores the new type and marks it again. The activity is registered with
 * EventBus from onCreate to onDestroy, and the custom password list loaded in onCreate is what the
 * click handler indexes into.
 */
package com.brinedor.lock.screen.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityPasswordSetting;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.custom.CustomPassword;
import com.brinedor.lock.screen.locker.custom.CustomPasswordManager;
import com.brinedor.lock.screen.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAppLockPasswordChoose extends AppCompatActivity {

    private String className = ActivityAppLockPasswordChoose.class.getName();

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.password_pattern_shapeiv)
    ImageView passwordPatternImageView;

    @BindView(R.id.password_pattern_showimage)
    ImageView passwordPatternShowimage;

    @BindView(R.id.password_pattern)
    RelativeLayout passwordPattern;

    @BindView(R.id.password_digital_showimage)
    ImageView passwordDigitalShowimage;

    @BindView(R.id.password_digital)
    RelativeLayout passwordDigital;

    @BindView(R.id.diy_password1_showimage)
    ImageView diyPassword1Showimage;

    @BindView(R.id.password_diy_tv)
    TextView passwordDiyTextView;

    @BindView(R.id.diy_password1)
    RelativeLayout diyPassword1;

    @BindView(R.id.diy_password2_showimage)
    ImageView diyPassword2Showimage;

    @BindView(R.id.diy_password2)
    RelativeLayout diyPassword2;

    @BindView(R.id.diy_password3_showimage)
    ImageView diyPassword3Showimage;

    @BindView(R.id.diy_password3)
    RelativeLayout diyPassword3;

    @BindView(R.id.diy_password4_showimage)
    ImageView diyPassword4Showimage;

    @BindView(R.id.diy_password4)
    RelativeLayout diyPassword4;

    @BindView(R.id.password_none_ll)
    LinearLayout passwordLineLayout;

    @BindView(R.id.password_none_showimage)
    ImageView passwordNoneShowimage;

    @BindView(R.id.password_none)
    RelativeLayout passwordNone;

    @BindView(R.id.password_none_title)
    TextView passwordNoneTitle;

    /**
     * Cached copy of the stored type. The refresh and the event handler set it, and onClick reads
     * it to choose between the photo selector and the setting screen.
     */
    private String passwordType;

    /**
     * Loaded once in onCreate. onClick reads indices 0 to 3, so the list must hold at least four
     * entries or a tap throws IndexOutOfBoundsException.
     */
    private ArrayList<CustomPassword> customPasswords = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_password_fragment);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so this must not move to a method that can run more than once per
        // instance.
        EventBus.getDefault().register(this);

        // Fetched before any row can be tapped, because every custom-option branch of onClick
        // indexes into this list.
        customPasswords = CustomPasswordManager.getInstance().getCustomPasswords();

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.applock_changepassword_head);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // Runs after ButterKnife.bind, because the listener reads the bound image views and
        // changes the bound label and row.
        setupLayoutListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the preference again on every resume, so the mark also follows changes stored
        // while this screen was in the background.
        refreshPasswordIndicators();

    }

    /**
     * Clears every choice mark before one is set again, so at most one option shows as selected.
     * The none row's own image is not touched here.
     */
    private void hideAllShowImages() {
        passwordLineLayout.setVisibility(View.GONE);
        passwordDigitalShowimage.setVisibility(View.INVISIBLE);
        passwordPatternShowimage.setVisibility(View.INVISIBLE);
        diyPassword1Showimage.setVisibility(View.INVISIBLE);
        diyPassword2Showimage.setVisibility(View.INVISIBLE);
        diyPassword3Showimage.setVisibility(View.INVISIBLE);
        diyPassword4Showimage.setVisibility(View.INVISIBLE);
    }

    /**
     * The missing key falls back to "PWD_TYPE_NONE", which matches no branch, so nothing is
     * marked. Example: type "PWD_TYPE_CUSTOM" with stored mode 5 makes only the second custom
     * option's mark visible. A custom type with a mode outside 3 to 6 also leaves all marks
     * hidden.
     */
    private void refreshPasswordIndicators() {
        hideAllShowImages();

        passwordType = PreferencesUtils.getString("applock_password_type", "PWD_TYPE_NONE", ActivityAppLockPasswordChoose.this.getApplicationContext());
        if (passwordType.equals("PWD_TYPE_PIN")) {
            passwordDigitalShowimage.setVisibility(View.VISIBLE);
        } else if (passwordType.equals("PWD_TYPE_PATTERN")) {
            passwordPatternShowimage.setVisibility(View.VISIBLE);
        } else if (passwordType.equals("PWD_TYPE_CUSTOM")) {
            // The default of 0 matches no case, so a custom type without a stored mode marks no
            // option.
            int diyStyleId = PreferencesUtils.getInt(this.getApplicationContext(), "applock_diy_password_mode", 0);
            switch (diyStyleId) {
                case 6:
                    diyPassword1Showimage.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    diyPassword2Showimage.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    diyPassword3Showimage.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    diyPassword4Showimage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Aligns the DIY heading and the fourth custom row once the real widths are known. Sizes read
     * in onCreate would still be zero at that point.
     */
    private void setupLayoutListener() {
        ViewTreeObserver vto = passwordPatternShowimage.getViewTreeObserver();
        // The listener runs after the first layout pass, when the pattern icon has a measured
        // width, and is then removed: the layout params it sets ask for another pass, which would
        // run it again without end.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                passwordPatternShowimage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Indent the DIY label and the fourth DIY option relative to the pattern icon
                int availableWidth = PhoneCommonUtils.getScreenWidth(getApplicationContext()) - PhoneCommonUtils.dip2px(getApplicationContext(), 20.0F);
                // Example: a 1080 px screen minus 20 dp at density 3 (60 px) gives availableWidth =
                // 1020. Then 1020 / 6 = 170, and with a 120 px icon margin = 170 - 60 = 110 px. The
                // margin goes negative if the icon is wider than availableWidth / 3.
                int margin = (availableWidth / 6 - passwordPatternImageView.getWidth()/2);


                // The heading spans the row width and the fourth option wraps its content. Both
                // get the same left margin so they line up.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, 0, 0);

                passwordDiyTextView.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams diy4LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                diy4LayoutParams.setMargins(margin, 0, 0, 0);
                diyPassword4.setLayoutParams(diy4LayoutParams);

                // Hides the none row again after the first layout, matching what hideAllShowImages
                // does.
                passwordLineLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Delivered on the main thread. Failed events and those of the phone lock change nothing. PIN and pattern messages match
     * by suffix, but the custom message must match exactly. The stored type is written before the
     * refresh so the refresh reads the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppLockPasswordUpdateEvent(PasswordUpdateEvent event) {

        if (event.isSuccess() && event.isForAppLock()) {
            if (event.getMessage().endsWith("MSG_PWD_PIN_UPDATED")) {
                PreferencesUtils.putString(getApplicationContext(), "applock_password_type", "PWD_TYPE_PIN");
                passwordType = "PWD_TYPE_PIN";
            } else if (event.getMessage().endsWith("MSG_PWD_PATTERN_UPDATED")) {
                PreferencesUtils.putString(getApplicationContext(), "applock_password_type", "PWD_TYPE_PATTERN");
                passwordType = "PWD_TYPE_PATTERN";
            } else if (event.getMessage().equals("MSG_PWD_CUSTOM_UPDATED")) {
                PreferencesUtils.putString(getApplicationContext(), "applock_password_type", "PWD_TYPE_CUSTOM");
                passwordType = "PWD_TYPE_CUSTOM";
            }
            // Runs for any successful app-lock event, even when the message matched none of the
            // three branches. In that case it just re-reads the stored type.
            refreshPasswordIndicators();
        }
    }

    /**
     * Maps each custom row to a fixed list index: row 1 uses 3, row 2 uses 2, row 3 uses 0 and row
     * 4 uses 1. Changing the order of the list means changing these indices too.
     */
    @OnClick({R.id.password_pattern, R.id.password_digital,
            R.id.diy_password1, R.id.diy_password2, R.id.diy_password3,
            R.id.diy_password4, R.id.password_none
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.password_pattern:
                Intent patternSet = new Intent(this, ActivityPasswordSetting.class);
                patternSet.putExtra("RE_PWD_TYPE", "PWD_TYPE_PATTERN");
                patternSet.putExtra("PWD_FOR_OBJECT", "password_for_app_lock");
                startActivity(patternSet);
                break;
            case R.id.password_digital:
                Intent pinSet = new Intent(this, ActivityPasswordSetting.class);
                pinSet.putExtra("RE_PWD_TYPE", "PWD_TYPE_PIN");
                pinSet.putExtra("PWD_FOR_OBJECT", "password_for_app_lock");
                startActivity(pinSet);
                break;
            case R.id.diy_password1:
                // With no app-lock password yet, a custom option goes first to the photo selector
                // for its style. Otherwise it opens the setting screen with the custom password
                // passed as a Serializable extra.
                if (passwordType.equals("PWD_TYPE_NONE")) {
                    openPhotoSelector(customPasswords.get(3));
                } else {
                    Intent customSet = new Intent(this, ActivityPasswordSetting.class);
                    customSet.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    customSet.putExtra("PWD_FOR_OBJECT", "password_for_app_lock");
                    Bundle bundle = new Bundle();
                    CustomPassword customPassword = customPasswords.get(3);
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPassword);
                    customSet.putExtras(bundle);
                    startActivity(customSet);
                }
                break;
            case R.id.diy_password2:
                if (passwordType.equals("PWD_TYPE_NONE")) {
                    openPhotoSelector(customPasswords.get(2));
                } else {
                    Intent customSet = new Intent(this, ActivityPasswordSetting.class);
                    customSet.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    customSet.putExtra("PWD_FOR_OBJECT", "password_for_app_lock");
                    Bundle bundle = new Bundle();
                    CustomPassword customPassword = customPasswords.get(2);
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPassword);
                    customSet.putExtras(bundle);
                    startActivity(customSet);
                }
                break;
            case R.id.diy_password3:

                if (passwordType.equals("PWD_TYPE_NONE")) {
                    openPhotoSelector(customPasswords.get(0));
                } else {
                    Intent customSet = new Intent(this, ActivityPasswordSetting.class);
                    customSet.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    customSet.putExtra("PWD_FOR_OBJECT", "password_for_app_lock");
                    Bundle bundle = new Bundle();
                    CustomPassword customPassword = customPasswords.get(0);
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPassword);
                    customSet.putExtras(bundle);
                    startActivity(customSet);
                }
                break;

            case R.id.diy_password4:
                if (passwordType.equals("PWD_TYPE_NONE")) {
                    openPhotoSelector(customPasswords.get(1));
                } else {
                    Intent customSet = new Intent(this, ActivityPasswordSetting.class);
                    customSet.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    customSet.putExtra("PWD_FOR_OBJECT", "password_for_app_lock");
                    Bundle bundle = new Bundle();
                    CustomPassword customPassword = customPasswords.get(1);
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPassword);
                    customSet.putExtras(bundle);
                    startActivity(customSet);
                }
                break;
            case R.id.password_none:
                // Tapping "none" while no password is set does nothing. Otherwise the setting
                // screen opens with the type to clear.
                if (!passwordType.equals("PWD_TYPE_NONE")) {
                    Intent cancelPassword = new Intent(this, ActivityPasswordSetting.class);
                    cancelPassword.putExtra("RE_PWD_TYPE", "PWD_TYPE_NONE");
                    startActivity(cancelPassword);
                }
                break;
        }
    }

    /**
     * Starts the photo selector with the style's image count, the app-lock target and the style
     * id. Nothing starts when the manager finds no style for the id. Any exception, such as a null
     * entry in the list, is logged through FrabricUtils and swallowed, so the tap then has no
     * visible effect.
     */
    private void openPhotoSelector(CustomPassword customPassword) {
        try {
            StyleInfo styleInfo = CustomPasswordManager.getInstance().getStyleInfo(customPassword.styleId);
            if (styleInfo != null) {
                Intent photoSelectIntent = new Intent(this, PasswordPhotoSelectorActivity.class);
                photoSelectIntent.putExtra("SelectedComposeInfoImageCount", styleInfo.imageCount);
                photoSelectIntent.putExtra("PWD_FOR_OBJECT", "password_for_app_lock");
                photoSelectIntent.putExtra("SelectedStyleId", customPassword.styleId);
                startActivity(photoSelectIntent);
            }
        } catch (Exception e) {
            FrabricUtils.logException(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to an activity that is being destroyed, so the handler never
        // touches views after this point.
        EventBus.getDefault().unregister(this);
    }
}
