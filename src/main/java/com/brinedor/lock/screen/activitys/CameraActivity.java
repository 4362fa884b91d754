/*
 * Started from the lock screen's toolbox with a mode. For MODE_CALCULATOR it opens the phone's
 * calculator app and takes the lock screen down. When the user comes back here, onRestart brings
 * the lock screen back and closes this activity. Any other mode, or a failed start, just finishes.
 */
package com.brinedor.lock.screen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;

/**
 * Opened from the lock screen's toolbox. It takes the lock screen down, opens the phone's own tool
 * for the mode (the calculator), and puts the lock screen back when the user comes back from it.
 */
public class CameraActivity extends Activity {

    public static final int MODE_CALCULATOR = 1;

    private static final String EXTRA_MODE = "mode";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity.
     */
    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as MODE_CALCULATOR, so only an explicitly different mode skips
        // the calculator.
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_CALCULATOR) == MODE_CALCULATOR) {
            try {
                // The selector intent opens whichever app declares the calculator category.
                startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
                // The lock screen is removed only after the calculator has started; if
                // startActivity throws, this line is skipped.
                LockerService.startLockerWithFlag(this, Constants.ACTION_REMOVE_LOCKER, true);
                // Returning without finish keeps this activity below the calculator, so onRestart
                // runs when the user comes back.
                return;
            } catch (Exception e) {
                // No calculator on the phone: the lock screen stays as it is.
                FrabricUtils.logException(e);
            }
        }
        // Reached for other modes and after a caught failure; the activity closes at once.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the calculator shows the lock screen again before this activity closes.
        LockerService.startLockerWithFlag(this, Constants.ACTION_SHOW_LOCKER, true);
        finish();
    }
}
