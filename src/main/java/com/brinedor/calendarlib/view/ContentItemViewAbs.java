/*
 * Shows one event as a list row with its time, title, location, description and an optional start
 * countdown. The constructor inflates the layout once. A caller must call setEvent before
 * fillViews, or fillViews throws NullPointerException. fillViews looks up the child views by id on
 * each call and resets their visibility, so the same view can be refilled for another event.
 * buildStartWarning turns the time until the event starts into localized hour and minute text.
 */
package com.brinedor.calendarlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.calendarlib.R;
import com.brinedor.calendarlib.calendar.event.EventInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContentItemViewAbs extends LinearLayout {
    /**
     * Kept so buildStartWarning can reach string and plural resources.
     */
    private Context context;
    private EventInfo event;

    /*holder for abs layout*/
    private static class ViewHolder {

        private TextView startAllDayText;
        private TextView titleText;
        private TextView locationText;
        private TextView descriptionText;
        private TextView notificationText;
        private TextView startWarningText;
    }

    public ContentItemViewAbs(Context context) {

        this(context, null);
        this.context = context;
    }

    public ContentItemViewAbs(Context context, AttributeSet attr) {
        this(context, attr, 0);
        this.context = context;
    }

    public ContentItemViewAbs(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        // With a null parent the inflated view normally has no layout params, which is why the
        // fallback below creates them.
        View view = inflate(context, R.layout.content_list_item_abs, null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Forces the row to the full screen width in pixels, whatever the parent's width. The
        // 4-unit margins are raw pixels, not dp.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.bottomMargin = 4;
        layoutParams.topMargin = 4;
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    public void setEvent(EventInfo event) {
        this.event = event;
    }

    public void fillViews() {
        // A new holder is made on every call, so the views are looked up again each time.
        ViewHolder viewHoder  = new ViewHolder();
        viewHoder.startAllDayText = (TextView)findViewById(R.id.abs_start_allday_text);
        viewHoder.titleText = (TextView)findViewById(R.id.abs_title_text);
        viewHoder.locationText = (TextView)findViewById(R.id.abs_location_text);
        viewHoder.descriptionText = (TextView)findViewById(R.id.abs_description_text);
        viewHoder.notificationText = (TextView)findViewById(R.id.abs_notification_text);
        viewHoder.startWarningText = (TextView)findViewById(R.id.abs_start_warning_text);
        // Hidden first so a refilled view does not keep a warning left over from an earlier event.
        viewHoder.startWarningText.setVisibility(View.GONE);

        // Only the value 1 counts as all-day, and any other value is shown as a timed event.
        if (event.allDay == 1) {
            viewHoder.startAllDayText.setText(R.string.allday);
        }else{

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // Puts start and end on two lines in 24-hour form, using the device's default time
            // zone.
            viewHoder.startAllDayText.setText(sdf.format(new Date(event.startTime)) + "\n" + sdf.format(new Date(event.endTime)));

            // The same now value goes to buildStartWarning, so the window check and the warning
            // text agree.
            long nowTime = System.currentTimeMillis();
            long offsetTime = event.startTime - nowTime;
            // Shown only for events starting within the next two hours: 90 minutes ahead shows it,
            // 3 hours ahead does not, nor 5 minutes or less, which have no warning text.
            if(offsetTime > 5 * 60 * 1000 && offsetTime < 2 * 3600 * 1000){
                viewHoder.startWarningText.setVisibility(View.VISIBLE);
                String warningString = buildStartWarning(nowTime,event.startTime);
                viewHoder.startWarningText.setText(warningString);
            }
        }

        viewHoder.titleText.setText(event.title);

        // Null or empty hides the row. Setting VISIBLE explicitly restores it when a refilled view
        // shows an event that has a location.
        if (TextUtils.isEmpty(event.location)) {
            viewHoder.locationText.setVisibility(View.GONE);
        } else {
            viewHoder.locationText.setText(event.location);
            viewHoder.locationText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(event.description)) {
            viewHoder.descriptionText.setVisibility(View.GONE);
        } else {
            viewHoder.descriptionText.setText(event.description);
            viewHoder.descriptionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the event starts 5 minutes or less from now. More than an hour away, it
     * splits the offset into whole hours and leftover minutes. An offset of exactly 60 minutes
     * falls to the minute branch and reads as 60 minutes.
     */
    public String buildStartWarning(long nowTime,long eventStartTime) {
        String warningString = null;
        long offsetTime = eventStartTime - nowTime;

        if (offsetTime > 60 * 60 * 1000) {
            long offsetHour = offsetTime / (60 * 60 * 1000);
            // Leftover seconds are truncated, so 1 h 1 min 59 s gives hour 1 and minute 1. An
            // exact 2 h gives minute 0 and takes the hours-only string.
            long offsetMinute = offsetTime % (60 * 60 * 1000) / (60 * 1000);
            if(offsetMinute == 0){
                warningString = String.format(context.getResources().getString(R.string.event_start_warn_hour), offsetHour);
            }else {
                // The plural form is chosen by the minute count, not the hour count. For example,
                // 90 minutes passes quantity 30 with arguments 1 and 30.
                warningString = context.getResources().getQuantityString(R.plurals.event_start_warn_hour_minute, (int) offsetMinute, offsetHour, offsetMinute);
            }
        } else if (offsetTime > 5 * 60 * 1000) {
            // Truncates to whole minutes, so 5 min 30 s yields 5.
            long offsetMinute = offsetTime / (60 * 1000);
            warningString = context.getResources().getQuantityString(R.plurals.event_start_warn_minute, (int) offsetMinute, offsetMinute);
        }

        return warningString;
    }
}
