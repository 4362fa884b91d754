/*
 * A screen for setting the app-lock password: it binds its toolbar, step header, bottom bar and
 * the PIN and pattern setting views, makes the toolbar's back icon close it, and paints the
 * pattern view's background white.
 */
package com.brinedor.lock.screen.applock;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;

public class ActivityAppLockPasswordSet extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.password_set_step)
    TextView passwordSetStep;

    @BindView(R.id.password_set_step_rl)
    RelativeLayout passwordSetStepRl;

    @BindView(R.id.left_ic)
    ImageView leftIc;

    @BindView(R.id.bottom_choose_rl)
    RelativeLayout bottomChooseRl;

    @BindView(R.id.view_pin_setting)
    ViewPinSetting viewPinSetting;

    @BindView(R.id.view_pattern_setting)
    ViewPatternSetting viewPatternSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applock_passwordset);

        ButterKnife.bind(this);

        // The back arrow closes only this activity. No result is set for the caller.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // Set in code after binding, so it overrides any background the layout gives this view.
        viewPatternSetting.setBackgroundColor(Color.WHITE);
    }


}
