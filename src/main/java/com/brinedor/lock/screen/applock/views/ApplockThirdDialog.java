/*
 * Builds the dialog for the third app-lock step: its Builder fills in a fixed title and message
 * from string resources when it is made, and create hands a new ApplockThirdDialog to the base
 * builder's build.
 */
package com.brinedor.lock.screen.applock.views;

import android.content.Context;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.notice.views.CustomStyleDialog;

/**
 * Asks, in the third app-lock step, for the usage access that app lock needs.
 */
public class ApplockThirdDialog extends CustomStyleDialog {

    public ApplockThirdDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomStyleDialog.Builder {

        public Builder(Context context) {
            super(context);
            setTitle(context.getString(R.string.applock_usage_access_title));
            setMessage(context.getString(R.string.applock_usage_access_tip));
        }

        @Override
        public ApplockThirdDialog create() {
            // Each call makes a new dialog, so one builder can create more than one.
            return build(new ApplockThirdDialog(getContext()));
        }
    }
}
