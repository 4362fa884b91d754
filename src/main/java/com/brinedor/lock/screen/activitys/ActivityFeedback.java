/*
 * Takes typed feedback and sends it as the content parameter of the analytics event Feedback, then
 * thanks the user and closes. Views come from the ButterKnife binding made in onCreate, and the
 * submit button is wired to onClickSubmit by @OnClick.
 */
package com.brinedor.lock.screen.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.applock.lockscreen.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback from the drawer: the typed text goes out as an analytics event, then the screen closes.
 * Empty text is refused with a toast and the screen stays.
 */
public class ActivityFeedback extends AppCompatActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.edit_textview_feedback)
    protected EditText editTextFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding needs the layout set first; it fills toolbar and editTextFeedback and connects
        // the submit click.
        ButterKnife.bind(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_feedback_submit)
    protected void onClickSubmit() {
        // trim makes text of spaces only count as empty, and it also strips the edges of the text
        // that is sent.
        String feedback = editTextFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            // Returning keeps the typed text and the screen as they are.
            return;
        }
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("content", feedback);
        // The whole trimmed text goes as one parameter value.
        FlurryAgent.logEvent("Feedback", eventParam);
        Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
        // The thanks toast is shown before finish, so it stays on screen after the activity
        // closes.
        finish();
    }
}
