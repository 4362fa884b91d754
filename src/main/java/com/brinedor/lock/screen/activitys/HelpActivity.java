/*
 * Shows the static help layout, with a toolbar whose navigation button closes it.
 */
package com.brinedor.lock.screen.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brinedor.applock.lockscreen.R;

/**
 * Help from the drawer: how to use the lock screen, in one page of text.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Looked up directly, so activity_help must contain R.id.toolbar, or the next line throws.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
