/*
 * Final setup step: checks usage-access permission, prompts the user to grant it, and on
 * confirmation turns app locking on. If the prompt is needed, onCreate shows the permission
 * dialog. Otherwise it hides the settings row and activates the button. onResume re-checks after
 * the user returns from system settings. The confirm button repeats the same check, then saves the
 * unlock flag, posts APPLOCK_SET_SUCCESS on EventBus and starts AppLockService.
 */
package com.brinedor.lock.screen.applock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.AccessTipActivity;
import com.brinedor.lock.screen.applock.service.AppLockService;
import com.brinedor.lock.screen.applock.views.ApplockThirdDialog;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.JudgeUsageAccessUntils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class ActivityAppLockThirdStep extends AppCompatActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_go_covermain)
    Button btnGoCovermain;
    @BindView(R.id.ly_bottom)
    LinearLayout lyBottom;
    @BindView(R.id.textView4)
    TextView textView4;

    @BindView(R.id.enterImage4)
    ImageView enterImage4;
    @BindView(R.id.enterText4)
    TextView enterText4;
    @BindView(R.id.img_step4)
    ImageView imgStep4;
    @BindView(R.id.rel_set_notification)
    RelativeLayout relSetNotification;
    @BindView(R.id.img_step3)
    ImageView imgStep3;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.enterImage3)
    ImageView enterImage3;
    @BindView(R.id.enterText3)
    TextView enterText3;
    @BindView(R.id.rel_set_window)
    RelativeLayout relSetWindow;
    @BindView(R.id.ll_tips)
    LinearLayout llTips;
    @BindView(R.id.lin_steps)
    LinearLayout linSteps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_third_step);
        ButterKnife.bind(this);

        // The dialog is shown only when hasModule is true and usage stats are not enabled.
        // Otherwise the settings row is hidden and the confirm button gets its active look at
        // once.
        if (JudgeUsageAccessUntils.hasModule(this) && !JudgeUsageAccessUntils.usageStatsEnable(this)) {
            showUsageAccessDialog();
        } else {
            relSetNotification.setVisibility(View.GONE);
            btnGoCovermain.setBackgroundResource(R.drawable.applock_next_step_action_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the settings screen resumes this activity, so a granted permission
        // activates the button here. The settings row keeps its current visibility.
        if (!JudgeUsageAccessUntils.hasModule(this) || JudgeUsageAccessUntils.usageStatsEnable(this)) {
            btnGoCovermain.setBackgroundResource(R.drawable.applock_next_step_action_bg);
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so one of its two buttons must close it. The
     * positive button opens usage-access settings and, 500 ms later, launches AccessTipActivity
     * with "openUsageAccess". The negative button only dismisses.
     */
    private void showUsageAccessDialog() {
        ApplockThirdDialog.Builder dialogBuilder = new ApplockThirdDialog.Builder(this);
        dialogBuilder.setPositiveButton(getResources().getString(R.string.set_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccessTipActivity.launch(ActivityAppLockThirdStep.this,"openUsageAccess");
                        }
                    }, 500);
                    // Reached only if opening settings did not throw; on failure the dialog stays
                    // open.
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.not_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        ApplockThirdDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 85% of the screen width, so a screen 1080 wide gives 918, with the height
        // fitted to the content.
        params.width = (int) (PhoneCommonUtils.getScreenWidth(this) * 0.85);
        dialogWindow.setAttributes(params);
        dialog.show();
    }

    /**
     * Same action as the dialog's positive button. It lets the settings row reach usage-access
     * settings again after the dialog was declined.
     */
    private void openUsageAccessSettings(){
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessTipActivity.launch(ActivityAppLockThirdStep.this,"openUsageAccess");
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.btn_go_covermain, R.id.rel_set_notification})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_covermain:
                // The click does nothing until access is usable, matching the button's inactive
                // look. finish is called first, and the remaining steps still run in this same
                // call.
                if (!JudgeUsageAccessUntils.hasModule(this) || JudgeUsageAccessUntils.usageStatsEnable(this)) {
                    finish();
                    PreferencesUtils.putBoolean(Constants.APPLOCK_NEED_UNLOCK, true, this);
                    EventBus.getDefault().post(Constants.APPLOCK_SET_SUCCESS);

                    AppLockService.start(getApplicationContext());
                }
                break;
            case R.id.rel_set_notification:
                openUsageAccessSettings();
                break;
        }
    }




}
