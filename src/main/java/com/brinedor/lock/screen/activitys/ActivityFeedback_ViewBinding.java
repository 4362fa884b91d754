/*
 * Binds the toolbar, the feedback text field and a submit button for an ActivityFeedback. A click
 * on submit calls onClickSubmit through a debouncing listener. unbind detaches that listener and
 * clears every field.
 */
package com.brinedor.lock.screen.activitys;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.applock.lockscreen.R;

public class ActivityFeedback_ViewBinding<T extends ActivityFeedback> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener, which holds the target.
     */
    private View submitButton;

    public ActivityFeedback_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.editTextFeedback = Utils.findRequiredViewAsType(source, R.id.edit_textview_feedback, "field 'editTextFeedback'", EditText.class);
        submitButton = Utils.findRequiredView(source, R.id.btn_feedback_submit, "method 'onClickSubmit'");
        // The debouncing listener drops clicks that come too close after an accepted one, so a
        // double tap submits once.
        submitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.editTextFeedback = null;

        // Removing the listener drops the reference the button holds to the target through it.
        submitButton.setOnClickListener(null);
        submitButton = null;

        this.target = null;
    }
}
