/*
 * Shows one calendar event, passed in as the Serializable "event" extra, and offers edit and
 * delete from its toolbar menu. A field with empty text has its whole row hidden. Edit opens
 * AddEventActivity with the same event. Delete asks for confirmation, removes the event from the
 * system calendar provider by id, resets that year's CalendarHelper cache entry, and finishes with
 * delete=true and event_id so CalendarMainActivity can drop it from its list.
 */
package com.brinedor.calendarlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.calendarlib.calendar.month.CalendarHelper;
import com.brinedor.calendarlib.calendar.event.EventInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 事件详情
 */
public class EventDetailActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    private EventInfo event;
    private Toolbar toolbar;
    private Context context;
    public final String logTag = getClass().getSimpleName() + "---";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        context = this;
        Intent intent = this.getIntent();
        if (intent != null) {
            // When the extra is missing, event stays null and showEventDetails fills nothing.
            event = (EventInfo) intent.getSerializableExtra("event");
        }

        toolbar = (Toolbar) findViewById(R.id.event_detail_toolbar);
        toolbar.setTitle(R.string.event_detail);
        // The toolbar becomes the action bar, so onCreateOptionsMenu inflates into it, and its
        // item-click listener routes taps to onMenuItemClick.
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);

        showEventDetails();
    }

    /***
     * 展示事件详情
     */
    private void showEventDetails() {
        if (event != null) {

            TextView titleText = (TextView) findViewById(R.id.detail_title_text);
            titleText.setText(event.title);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd EEEE");
            TextView timeText = (TextView) findViewById(R.id.detail_time_text);
            // startTime is read as epoch milliseconds. The pattern gives year.month.day followed
            // by the full weekday name in the default locale.
            timeText.setText(sdf.format(new Date(event.startTime)));

            if (!TextUtils.isEmpty(event.location)) {
                TextView locationText = (TextView) findViewById(R.id.detail_location_text);
                locationText.setText(event.location);
            } else {
                View locLayout = findViewById(R.id.event_detail_location_layout);
                // Hiding the whole row, not just the text, keeps an empty labelled row from
                // showing.
                locLayout.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(event.description)) {
                TextView descText = (TextView) findViewById(R.id.detail_description_text);
                descText.setText(event.description);
            } else {
                View descLayout = findViewById(R.id.event_detail_description_layout);
                descLayout.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(event.organizer)) {
                TextView orgText = (TextView) findViewById(R.id.detail_organizer_text);
                orgText.setText(event.organizer);
            } else {
                View orgLayout = findViewById(R.id.event_detail_organizer_layout);
                orgLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_detail, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {

            Intent intent = new Intent(this, AddEventActivity.class);
            intent.putExtra("event", event);
            startActivity(intent);

        } else if (id == R.id.action_delete) {

            final ConfirmDialog dialog = new ConfirmDialog(this);
            // ConfirmDialog's own layout is replaced here by confirm_dialog, which supplies the
            // yes and no buttons.
            dialog.setContentView(R.layout.confirm_dialog);
            Button yesBtn = (Button) dialog.findViewById(R.id.dialog_yes_btn);
            Button noBtn = (Button) dialog.findViewById(R.id.dialog_no_btn);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除事件
                    Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id);
                    getContentResolver().delete(deleteUri, null, null);
                    dialog.dismiss();

                    // 清除缓存--方便下次加载
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                    // Formatting with yyyy and parsing the result back gives the start time's year
                    // as an int, in the default time zone.
                    int year = Integer.parseInt(sdf.format(new Date(event.startTime)));
                    CalendarHelper.getInstance(context);
                    CalendarHelper.monthCache.put(year, null);

                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    intent.putExtra("event_id", event.id);
                    // RESULT_OK with these extras is what CalendarMainActivity checks under
                    // request code 4003 before removing the row.
                    setResult(Activity.RESULT_OK, intent);
                    EventDetailActivity.this.finish();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, and nothing is deleted.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // Every item click is reported as handled, including ids not matched above.
        return true;
    }
}
