/*
 * Builds a dialog that confirms the lock screen was activated. Its confirm button and a "remove
 * system lock" tip row report to one ActivateSuccessDialogClickListener. Callers set the listener
 * on Builder and then call create().
 */
package com.brinedor.lock.screen.activitys.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinedor.applock.lockscreen.R;

public class DialogActivateSuccess extends Dialog {
    public DialogActivateSuccess(Context context, int theme) {
        super(context, theme);
    }

    /**
     * onConfirm comes from the confirm button, and onRemoveSystemLock from a tap anywhere on the
     * tip row.
     */
    public interface ActivateSuccessDialogClickListener {
        void onConfirm();

        void onRemoveSystemLock();
    }

    public static class Builder {
        private Context context;
        private RelativeLayout layout = null;
        private Button button = null;
        private ActivateSuccessDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setActivateSuccessDialogClickListener(ActivateSuccessDialogClickListener listener) {
            this.listener = listener;
        }

        /**
         * The listener field is read when the click happens, so it may be set after create().
         * Neither tap closes the dialog, so the listener must dismiss it.
         */
        public DialogActivateSuccess create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DialogActivateSuccess dialog = new DialogActivateSuccess(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_activate_success, null);
            dialog.setContentView(layout);
            button = (Button) layout.findViewById(R.id.btn_confirm);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            // "this." is needed because a local variable shares the name layout. The field keeps
            // the tip row, while the local keeps the inflated root.
            this.layout = (RelativeLayout) layout.findViewById(R.id.layout_remove_system_lock_tip);
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemoveSystemLock();
                    }
                }
            });
            return dialog;
        }
    }
}
