/*
 * Shows the About screen: the layout, the app's version filled into a string resource, and a
 * toolbar whose navigation button closes it.
 */
package com.brinedor.lock.screen.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;

/**
 * About from the drawer: the app's name and version.
 */
public class ActivityAbout extends AppCompatActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Bind must follow setContentView, because it looks up toolbar in the inflated layout.
        ButterKnife.bind(this);

        // Stays empty when the package info cannot be read, so the label still shows, with a blank
        // version.
        String version = "";
        try {
            // Flags 0 ask only for the basic package info, which includes versionName.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));

        // The navigation button only finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
