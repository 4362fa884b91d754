/*
 * Screen that EventDetailActivity's edit action opens with the event extra; here it only shows the
 * activity_add_event layout.
 */
package com.brinedor.calendarlib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AddEventActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
    }
}
