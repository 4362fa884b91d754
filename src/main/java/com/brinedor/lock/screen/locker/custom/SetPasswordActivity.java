/*
 * Full-screen screen for choosing the phone lock type or a custom password style. setupHeader puts
 * a PasswordTypeHeaderView and a 10 dp spacer above the custom style list. The number and pattern
 * rows launch PasswordDetailActivity. The none row stores mode 0 and refreshes the screen, and a
 * style tap opens the photo picker. A broadcast receiver, registered from onCreate to onDestroy,
 * calls refreshSelection on each ACTION_PASSWORD_CHANGED broadcast. refreshSelection redraws the
 * list rows and the three type images.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedor.applock.lockscreen.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;

public class SetPasswordActivity  extends FullscreenActivity {

    private ImageView cancelButton;
    private BroadcastReceiver receiver;
    private PasswordTypeHeaderView headerView;
    private PasswordStyleAdapter adapter;

    private ListView styleList;
    private CustomPassword selectedStyle;

    private boolean exitRequested = false;
    private SwitchButton fingerprintSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        WallPaperBlurView blurView = (WallPaperBlurView)findViewById(R.id.blur_bg);
        blurView.loadBlurWallpaper();
        this.styleList = (ListView) findViewById(R.id.list_customer_style);
        setupCancel();
        setupHeader();
        // The owner is set before registration because onReceive calls owner.refreshSelection.
        Receiver passwordReceiver = new Receiver();
        passwordReceiver.owner = this;
        receiver = passwordReceiver;
        // Registered after setupHeader, so adapter and headerView already exist when
        // refreshSelection runs.
        registerReceiver(receiver, new IntentFilter(ActionConstants.ACTION_PASSWORD_CHANGED));
    }

    private void openStyleDetail( CustomPassword password ) {
        if (password!=null) {
            StyleInfo styleInfo = CustomPasswordManager.getInstance().getStyleInfo(password.styleId);
            if (styleInfo!=null) {
                // Same lookup as in SetCustomPasswordActivity: without StyleInfo for the style
                // nothing opens.
                Intent intent = new Intent(SetPasswordActivity.this, PasswordPhotoSelectorActivity.class);
                intent.putExtra("SelectedComposeInfoImageCount", styleInfo.imageCount);
                intent.putExtra("SelectedStyleId", password.styleId);
                startActivity(intent);
            }
        }
    }


    private void setupHeader() {
        CustomPasswordManager manager = CustomPasswordManager.getInstance();
        ArrayList<CustomPassword> list = manager.getCustomPasswords();

        this.adapter = new PasswordStyleAdapter(this, list );

        this.adapter.setStyleClickListener(new PasswordStyleAdapter.StyleClickListener() {
            @Override
            public void onStyleClick(CustomPassword model) {
                if (model!=null) {
                    selectedStyle = model;
                    openStyleDetail(model);
                }
            }
        });
        this.headerView = new PasswordTypeHeaderView(this);
        headerView.setHeaderClick(new PasswordTypeHeaderView.HeaderListener() {

            @Override
            public void onPatternSelected() {
                // The type argument 2 matches the pattern mode that refreshSelection lights; the
                // number row passes 1.
                PasswordDetailActivity.start(SetPasswordActivity.this,2,false,101,"password_for_phone_lock");
            }

            @Override
            public void onNumberSelected() {
                PasswordDetailActivity.start(SetPasswordActivity.this,1,false,101,"password_for_phone_lock");
            }

            @Override
            public void onNoneSelected() {
                // Only the visible switch is cleared; the stored fingerprint preference is not
                // changed here.
                final boolean fingState = PreferencesUtils.getBoolean("ClickFingerprintUnlock", false, getBaseContext());
                        fingerprintSwitch = (SwitchButton)findViewById(R.id.fingerprint_switch_view);
                if (fingState) {
                    if (fingerprintSwitch != null) {
                        fingerprintSwitch.setChecked(false);
                    }
                }



                // PasswordStyleItemView compares this key with each row's styleId, so after the
                // rebind below, rows whose styleId is not 0 drop their in-use icon (when PWD_TYPE
                // is custom).
                PreferencesUtils.putInt(getBaseContext(), "diy_password_mode", 0);
                refreshSelection();
            }
        });


        LinearLayout padding = new LinearLayout(this);
        // A 10 dp blank row separating the header from the style rows.
        padding.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PhoneCommonUtils.dip2px(this, 10.0F)));
        padding.setEnabled(false);

        // Headers go in before setAdapter, which older Android versions require; the type header
        // comes first, then the spacer.
        this.styleList.addHeaderView(headerView);
        this.styleList.addHeaderView(padding);
        this.styleList.setAdapter(this.adapter);
    }

    private void setupCancel() {
        this.cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Applied after finish so the closing uses the hold and fade_out animations.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);

        if (exitRequested) {
        }

    }



    private void refreshSelection() {
        // Rebinding the rows makes each PasswordStyleItemView re-read the stored style id for its
        // in-use icon.
        adapter.notifyDataSetChanged();

        // Mode 0, 1 or 2 lights only the none, number or pattern image, e.g. 2 gives off, off, on;
        // any other value turns all three off.
        int mode = PreferencesUtils.getUserDefaultInteger(ActionConstants.KEY_PASSWORD_MODE, 0, getApplication());

        if( mode==0) {
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        } else if( mode == 1) {
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        } else if (mode == 2) {
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
        } else  {
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch stops that
            // from escaping onDestroy.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // receiver was not registered
        }
    }

    public class Receiver extends BroadcastReceiver {
        SetPasswordActivity owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check guards against any
            // other intent reaching onReceive.
            if (intent.getAction().equals(ActionConstants.ACTION_PASSWORD_CHANGED)) {
                owner.refreshSelection();
            }

        }
    }

}
