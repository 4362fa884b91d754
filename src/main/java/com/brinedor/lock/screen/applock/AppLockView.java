/*
 * Shows the password entry used to unlock a locked app and reports the result to a
 * LockStateListener. init inflates the layout, registers the view with EventBus and picks the PIN,
 * pattern or custom entry from the "applock_password_type" preference; with the default
 * "PWD_TYPE_NONE" it shows none of them. onPasswordSettingEvent then handles password events on
 * the main thread. A successful app-lock unlock hides the entry and reports success, a cancel
 * sends the user to the home screen, and some update actions reset "diy_password_mode" to 0.
 */
package com.brinedor.lock.screen.applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.views.ViewPasswordCustom;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read once in init; the event handler uses it to know which entry view to hide.
     */
    private String passwordType;

    public void setAppLockerViewListener(LockStateListener listener) {
        this.listener = listener;
    }

    public interface LockStateListener {
        public void onLockStateChanged(boolean isSuccess);
    }

    /**
     * Set through setAppLockerViewListener; it has to be set before an unlock event arrives, since
     * the unlock branch calls it without a check.
     */
    private LockStateListener listener;
    private ViewPasswordCustom customPasswordView;

    @BindView(R.id.view_lock_pin)
    ViewPasswordPin viewLockPin;
    @BindView(R.id.view_lock_pattern)
    ViewPasswordPattern viewLockPattern;
    @BindView(R.id.view_lock_custom)
    LinearLayout viewLockCustomParentView;

    public AppLockView(Context context) {
        super(context);
        init(context);
    }

    public AppLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When attaching, inflate returns this view itself as the root, so ButterKnife binds the
        // annotated fields of this object to the inflated children.
        ButterKnife.bind(inflater.inflate(R.layout.applock_lockview, this, true));
        // Without this registration onPasswordSettingEvent would receive no PasswordUpdateEvents.
        EventBus.getDefault().register(this);
        passwordType = PreferencesUtils.getString("applock_password_type", "PWD_TYPE_NONE", context);

        if (passwordType.equals("PWD_TYPE_PIN")) {
            viewLockPin.setPasswordForObject("password_for_app_lock");
            viewLockPin.setVisibility(VISIBLE);
            viewLockPin.setTvTitle(context.getString(R.string.unlock_title_present));
        } else if (passwordType.equals("PWD_TYPE_PATTERN")) {
            viewLockPattern.setPasswordForObject("password_for_app_lock");
            viewLockPattern.setVisibility(VISIBLE);
            viewLockPattern.setTvTitle(context.getString(R.string.unlock_title_present));
        } else if (passwordType.equals("PWD_TYPE_CUSTOM")) {
            // Unlike the PIN and pattern views, the custom entry is built in code and added to the
            // bound LinearLayout at the full screen width and height.
            customPasswordView = new ViewPasswordCustom(context);
            customPasswordView.setPasswordForObject("password_for_app_lock");
            viewLockCustomParentView.addView(customPasswordView, new ViewGroup.LayoutParams(PhoneCommonUtils.getScreenWidth(context),
                    PhoneCommonUtils.getScreenHeight(context)));
        }
    }

    public void onLockShown() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordSettingEvent(PasswordUpdateEvent passwordUpdateEvent) {
        // Events that are not successful are ignored. An app-lock unlock hides the entry view in
        // use and then reports success.
        if (passwordUpdateEvent.isSuccess()) {
            if (passwordUpdateEvent.isForAppLock() && passwordUpdateEvent.getAction().equals(Constants.ACTION_UNLOCK)) {
                if (passwordType.equals("PWD_TYPE_PIN")) {
                    viewLockPin.setVisibility(GONE);
                } else if (passwordType.equals("PWD_TYPE_PATTERN")) {
                    viewLockPattern.setVisibility(GONE);
                } else if (passwordType.equals("PWD_TYPE_CUSTOM") || customPasswordView != null) {
                    customPasswordView.setVisibility(GONE);
                }
                listener.onLockStateChanged(true);
            }

            if (passwordUpdateEvent.isForAppLock() && passwordUpdateEvent.getAction().equals("MSG_PWD_CANCEL")) {

                try {
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // context that may not be an activity, such as a view's context.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    getContext().startActivity(home);
                    // A cancel is reported to the listener as true, the same value a successful
                    // unlock reports.
                    if (listener != null) {
                        listener.onLockStateChanged(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This reset runs for any successful event with one of these actions, whether or not
            // the event is for the app lock.
            if (passwordUpdateEvent.getAction().equals("MSG_PWD_PIN_UPDATED") ||
                    passwordUpdateEvent.getAction().equals("MSG_PWD_PATTERN_UPDATED") ||
                    passwordUpdateEvent.getAction().equals("MSG_PWD_NONE_UPDATED") ||
                    passwordUpdateEvent.getAction().equals("MSG_PWD_THEME_UPDATED")) {
                PreferencesUtils.putInt(context, "diy_password_mode", 0);
            }
        }
    }

    public void applyDrawable(Drawable background) {

    }

    public void applyDrawableWithTitle(Drawable background, String title) {

    }
}
