/*
 * Stand-in for MaterialDateRangePicker's time-range picker (com.borax12.materialdaterangepicker,
 * not served by a registry): the picker's body, two platform TimePickers, one for the start of the
 * range and one for its end.
 */
package com.borax12.materialdaterangepicker.time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * One layout here holds both ends of the range, while the library's time-range dialog keeps a
 * separate RadialPickerLayout for each end.
 */
public class RadialPickerLayout extends LinearLayout {

    private final TimePicker start;
    private final TimePicker end;

    public RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        setOrientation(VERTICAL);
        start = newPicker(context, hourOfDay, minute, is24HourMode);
        end = newPicker(context, hourOfDay, minute, is24HourMode);
        addView(start);
        addView(end);
    }

    private static TimePicker newPicker(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        return picker;
    }

    public TimePicker getStartPicker() {
        return start;
    }

    public TimePicker getEndPicker() {
        return end;
    }
}
