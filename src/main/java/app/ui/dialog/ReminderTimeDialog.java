/*
 * Shows a 24-hour time picker for the daily reminder, starting from the stored push hour and
 * minute. The hour and minute fields track every picker change. OK passes them to the listener,
 * the not-remind button passes -1 and -1, and Cancel reports nothing. The picker's inner hour and
 * minute NumberPickers are found through platform resource ids and given a shared style.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.PickerStyler;

import weather.forecast.live.weather.R;

public class ReminderTimeDialog {
    private final Context context;
    private TimePicker timePicker;
    /**
     * These fields mirror the picker. show seeds them, the change listener updates them, and the
     * OK handler reads them.
     */
    private int hour, minute;
    private final ReminderTimeListener listener;

    public interface ReminderTimeListener {
        void onTimeSet(int hour, int minute);
    }

    public ReminderTimeDialog(Context context, ReminderTimeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        hour = AppPreferences.getInstance().getDailyPushHours();
        // -1 means no time is stored. With neither value stored, the picker opens at 20:00.
        if (hour == -1) {
            hour = 20;
        }
        minute = AppPreferences.getInstance().getDailyPushMinutes();
        if (minute == -1) {
            minute = 0;
        }

        timePicker = view.findViewById(R.id.time_picker);
        // Child views of the picker cannot take focus, which keeps its inner fields from being
        // focused for editing.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                ReminderTimeDialog.this.hour = hourOfDay;
                ReminderTimeDialog.this.minute = minute;
            }
        });

        // getIdentifier looks up the "hour" and "minute" ids in the android package at runtime and
        // returns 0 when a name is not found.
        Resources system = Resources.getSystem();
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");

        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        PickerStyler.applyStyle(context, hourNumberPicker);
        PickerStyler.applyStyle(context, minuteNumberPicker);

        view.findViewById(R.id.not_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the same -1 value that the preferences use to mean no time is set.
                    listener.onTimeSet(-1, -1);
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the tracked fields, not a fresh read from the picker. They match
                    // because every change is copied into them.
                    listener.onTimeSet(hour, minute);
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            // Any exception from show is printed and swallowed.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
