/*
 * Stand-in for MaterialDateRangePicker's time-range picker (com.borax12.materialdaterangepicker,
 * not served by a registry): a dialog with a start and an end time; OK hands both to the listener,
 * cancel reaches the cancel listener. Only the members the app calls.
 */
package com.borax12.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ScrollView;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    private OnTimeSetListener callback;
    private DialogInterface.OnCancelListener onCancelListener;
    /**
     * These fields never go into a Bundle. So a dialog that the system re-creates opens at 0:00,
     * in 12-hour mode, with no callbacks. The library's dialog saves its times across re-creation.
     */
    private int initialHour;
    private int initialMinute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.initialHour = hourOfDay;
        dialog.initialMinute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity(), initialHour, initialMinute, is24HourMode);
        // Two clock faces are taller than a small phone's dialog: the user scrolls to the end time.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(picker);
        // A plain AlertDialog with OK and cancel buttons stands in for the library's own layout,
        // which switches between start and end on tabs.
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onTimeSet(picker, picker.getStartPicker().getHour(), picker.getStartPicker().getMinute(),
                                    picker.getEndPicker().getHour(), picker.getEndPicker().getMinute());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
