/*
 * A bottom-anchored chooser that returns the wallpaper target the user picked: just_theme,
 * just_phone and theme_and_phone finish with RESULT_OK and set_wallpaper_type 1, 2 and 3. Touching
 * outside the window finishes without setting a result, so the caller gets the default canceled
 * result.
 */
package com.brinedor.lock.screen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.applock.lockscreen.R;

public class ActivityWallPaperSetChoose extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The touch-outside close goes through finish(), so it also plays the custom exit
        // animation.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_set_wallpaper_choose);
        ButterKnife.bind(this);

        //窗口显示在屏幕底部
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.just_theme, R.id.just_phone, R.id.theme_and_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.just_theme: {
                Intent data = new Intent();
                data.putExtra("set_wallpaper_type", 1);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
            case R.id.just_phone: {
                Intent data = new Intent();
                data.putExtra("set_wallpaper_type", 2);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
            case R.id.theme_and_phone: {
                Intent data = new Intent();
                data.putExtra("set_wallpaper_type", 3);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this transition replaces the default one: no animation
        // for the screen underneath, and the close animation for this one.
        overridePendingTransition(0,R.anim
                .activity_set_wallpaper_choose_close);
    }
}
