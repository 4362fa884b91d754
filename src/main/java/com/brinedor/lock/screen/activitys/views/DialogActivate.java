/*
 * Builds a dialog in R.style.Dialog that asks whether to activate the lock screen, with one button
 * for yes and one for no. Callers set the listeners on Builder and call create().
 */
package com.brinedor.lock.screen.activitys.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brinedor.applock.lockscreen.R;

public class DialogActivate extends Dialog {
    public DialogActivate(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each click handler reads the listener fields when the click happens, so a listener set after
     * create() still takes effect. Neither button dismisses the dialog, so the listener has to do
     * that.
     */
    public static class Builder {
        private Context context;
        private Button positiveButton;
        private Button negativeButton;
        private View.OnClickListener positiveButtonClickListener;
        private View.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }


        public void setPositiveButtonClickListener(View.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
        }


        public void setNegativeButtonClickListener(View.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
        }

        public DialogActivate create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DialogActivate dialog = new DialogActivate(context, R.style.Dialog);
            // Inflated with a null root and then handed to the dialog, so it becomes the dialog's
            // whole content.
            final View layout = inflater.inflate(R.layout.dialog_activate_lock_screen, null);
            dialog.setContentView(layout);
            positiveButton = (Button) layout.findViewById(R.id.btn_do_activate_locker);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // The listener receives the dialog's root layout, not the button, so code
                        // that needs the clicked id cannot get it from this argument.
                        positiveButtonClickListener.onClick(layout);
                    }
                }
            });

            negativeButton = (Button) layout.findViewById(R.id.btn_not_activate_locker);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        // Without a negative listener this button does nothing, and the dialog
                        // stays open.
                        negativeButtonClickListener.onClick(layout);
                    }
                }
            });
            return dialog;
        }
    }
}
