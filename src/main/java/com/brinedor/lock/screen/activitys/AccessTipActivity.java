/*
 * Full-screen guide that shows one permission or setting hint, chosen by the operationType string
 * passed to launch. onCreate reads that extra and makes the matching layout section visible. Every
 * section except the usage one also wires a confirm button that finishes the activity. Any touch
 * the activity receives finishes it too. An unknown or missing type makes no section visible here.
 */
package com.brinedor.lock.screen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

/**
 * 操作引导界面
 */
public class AccessTipActivity extends Activity {

    /**
     * Shared by all the sections; only the button of the section being shown is assigned.
     */
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_tip);
        // With no extras, no key or a null value, onCreate returns with the plain layout.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("operationType")) {
            String operationType = b.getString("operationType");
            if (operationType != null) {
                // A switch on a String compares with equals, so a case matches only when the
                // launch argument has exactly the same text.
                switch (operationType) {
                    //显示系统锁屏提示
                    case "closeSysLockAccess":
                        showCloseSysLockAccess();
                        break;
                    //显示显示子窗口提示
                    case "openWindowAccess":
                        showOpenWindowAccess();
                        break;
                    //显示开机自启提示
                    case "bootStartAccess":
                        showBootStartAccess();
                        break;
                    //显示开发者模式提示
                    case "developerOptionsAccess":
                        showDeveloperOptionsAccess();
                        break;
                    //显示应用统计提示
                    case "openUsageAccess":
                        showUsageAccess();
                        break;
                    //通知栏提示
                    case "notificationAccess":
                        showNotificationAccess();
                        break;
                }
            }
        }
    }

    /**
     * No button is wired for this section, so only a touch dismisses it.
     */
    private void showUsageAccess() {
        RelativeLayout usageAccessLayout = ((RelativeLayout) findViewById(R.id.usage_Access_layout));
        usageAccessLayout.setVisibility(View.VISIBLE);
    }

    private void showCloseSysLockAccess() {
        RelativeLayout closeSysLock = (RelativeLayout) findViewById(R.id.close_sys_lock_layout);
        closeSysLock.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_close_sys_lock_confirm);
        // Each confirm button only closes the guide and changes no setting.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showDeveloperOptionsAccess() {
        RelativeLayout openDeveloperOptions = (RelativeLayout) findViewById(R.id.developer_options_layout);
        openDeveloperOptions.setVisibility(View.VISIBLE);
        ImageView guide1 = (ImageView) findViewById(R.id.img_guide1);
        ImageView guide2 = (ImageView) findViewById(R.id.img_guide2);
        // When WTIsChinese returns false, both guide images are replaced with their en_ drawables;
        // otherwise the layout's own images stay.
        if (!PhoneCommonUtils.WTIsChinese()) {
            guide1.setImageResource(R.drawable.en_disable_sys_locker_miui_step1);
            guide2.setImageResource(R.drawable.en_disable_sys_locker_miui_step2);
        }
        confirmButton = (Button) findViewById(R.id.btn_developer_options_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showBootStartAccess() {
        RelativeLayout enableBootStart = (RelativeLayout) findViewById(R.id.boot_start_layout);
        enableBootStart.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_boot_start_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showOpenWindowAccess() {
        RelativeLayout openWindow = (RelativeLayout) findViewById(R.id.open_window_layout);
        openWindow.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_open_window_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showNotificationAccess() {
        RelativeLayout openNotifcation = (RelativeLayout) findViewById(R.id.notification_layout);
        openNotifcation.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_guide_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView desTv = (TextView) findViewById(R.id.txt_tips);
        // The app name is passed as the format argument of the tip string before the text is
        // shown.
        String str = String.format(getResources().getString(
                        R.string.select_accept_read_notify),
                getResources().getString(R.string.app_name));
        // An empty result leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(str)) {
            desTv.setText(str);
        }
    }

    /**
     * Packs the type into a Bundle under operationType, the key onCreate reads; no task flag is
     * added, so context is expected to be an Activity.
     */
    public static void launch(Context context, String operationType) {
        Intent intent = new Intent(context, AccessTipActivity.class);
        Bundle b = new Bundle();
        b.putString("operationType", operationType);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Finishing on every touch event, including the first down, lets a tap on any spot that no
        // view consumes close the guide.
        finish();
        return super.onTouchEvent(e);
    }
}
