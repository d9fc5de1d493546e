package com.prisario.weather.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.NumberPicker;

/**
 * Gives the reminder dialog's number pickers dark text; the picker may be null when the framework
 * lookup failed.
 */
public class PickerStyler {

    public static void applyStyle(Context context, NumberPicker picker) {
        if (picker == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(Color.BLACK);
        }
    }
}
