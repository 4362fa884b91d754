/*
 * Shows a guide panel chosen by the PLUGIN_GUIDE_TYPE extra: 1 (also the default) shows the add
 * panel, and 2 shows the use panel with the icon of the first plugin being applied. The screen
 * closes on a touch it handles itself or when the string PLUGIN_GUIDE_CLOSE is posted on EventBus.
 */
package com.brinedor.lock.screen.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.plugin.PlugInManager;
import com.welvolio.lockerboxlib.plugin.Plugin;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请插件时的提示
 */

public class ActivityPluginGuide extends Activity {

    @BindView(R.id.guide_applying_plugin_ic)
    ImageView applyPlugin;

    @BindView(R.id.guide_add_rl)
    RelativeLayout guideAddRl;

    @BindView(R.id.guide_use_rl)
    RelativeLayout guideUseRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plugin_guide);

        ButterKnife.bind(this);
        EventBus.getDefault().register(this);


        int intExtra = getIntent().getIntExtra("PLUGIN_GUIDE_TYPE", 1);

        // Any other value leaves both panels as the layout declares them.
        if(intExtra == 1){
            guideAddRl.setVisibility(View.VISIBLE);
        }
        else if(intExtra == 2){
            guideUseRl.setVisibility(View.VISIBLE);

            List<Plugin> list = PlugInManager.getInstance().getApplyingPlugins();

            // An empty list keeps the icon the layout sets.
            if (list.size() > 0) {
                Plugin plugin = list.get(0);
                applyPlugin.setImageURI(plugin.iconUri);
            }
        }
    }

    /**
     * Receives every String posted on the default bus, and ignores all of them except
     * PLUGIN_GUIDE_CLOSE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginGuideEvent(String msg) {
        if(msg.equals("PLUGIN_GUIDE_CLOSE")){
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finishes on the first touch event that no child view consumes, including the initial
        // down.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
