/*
 * Plugin entry that describes the calendar to the host. createView supplies a new CalendarView
 * each time, and initInfo fills the inherited display fields from bundled asset URIs and string
 * resources.
 */
package com.brinedor.calendarlib;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.welvolio.lockerboxlib.plugin.Plugin;

public class CalendarPlugin extends Plugin {

    public CalendarPlugin(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        return new CalendarView(context);
    }

    @Override
    public void initInfo(Context context) {
        backgroundUri = Uri.parse("asset:///home_calendar_bg.png");
        iconUri = Uri.parse("asset:///home_ic_calendar.png");
        name = context.getString(R.string.plugin_calendar_name);
        brief = context.getString(R.string.plugin_calendar_brief);
        flurryName = context.getString(R.string.flurry_plugin_calendar);
        // The version is a fixed string, not read from build settings.
        version = "2016082303";
    }
}
