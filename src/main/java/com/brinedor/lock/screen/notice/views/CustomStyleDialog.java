/*
 * Dialog with a fixed layout of a title, a message and two buttons. The nested Builder collects
 * texts and listeners, then fills the dialog's views in build. build is generic and protected, so
 * a subclass of the dialog can reuse the same filling step on its own instance.
 */
package com.brinedor.lock.screen.notice.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;

/**
 * Dialog in the app's style: a title, a message and up to two buttons, made by its Builder.
 */
public class CustomStyleDialog extends Dialog {

    public CustomStyleDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_style);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomStyleDialog create() {
            // Each call makes a new dialog, so every create returns an independent dialog built
            // from the current settings.
            return build(new CustomStyleDialog(context));
        }

        /** Fills the dialog's views; a part that was not set stays hidden. */
        protected <D extends CustomStyleDialog> D build(D dialog) {
            // The casts expect these ids in dialog_custom_style with these view types. A missing
            // id makes setText throw a NullPointerException.
            setText((TextView) dialog.findViewById(R.id.dialog_title), title);
            setText((TextView) dialog.findViewById(R.id.dialog_message), message);
            setButton(dialog, (Button) dialog.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) dialog.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void setText(TextView view, String text) {
            view.setText(text);
            // A null text hides the view, while an empty string keeps it visible but blank.
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        private void setButton(final Dialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Button extends TextView, so buttons follow the same hide-when-null rule.
            setText(button, text);
            // The click handler does not dismiss the dialog, so a listener that wants it closed
            // must call dismiss itself.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
                        // both buttons.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
