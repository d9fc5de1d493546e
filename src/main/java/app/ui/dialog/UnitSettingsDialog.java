/*
 * Shows five two-way switches for temperature, time format, wind speed, notification and
 * precipitation, preset from AppPreferences, and writes them back when OK is pressed. show()
 * inflates the layout, then setupViews turns the stored values into switch indexes and wires the
 * buttons, and finally the dialog is shown and resized. Any switch change or a press of the swap
 * button sets the shared changed flag. OK writes only when that flag is set, then refreshes the
 * notification, reloads UnitFormatter's units and posts the focus city as a CityHolder event.
 * Every close, whether by OK or by back, runs the DismissListener if one is set.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import app.city.CityManager;
import app.event.message.CityHolder;

import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.lb.library.ApplicationHolder;
import com.lb.library.DisplayUtils;
import com.lb.library.ScreenUtils;

import weather.forecast.live.weather.R;

public class UnitSettingsDialog implements HorizontalRadioLayout.OnCheckChangeListener {
    private AlertDialog dialog;
    /**
     * Starts false for each instance, so OK saves nothing unless a switch was changed or the swap
     * button was pressed.
     */
    private boolean changed = false;
    private HorizontalRadioLayout tempSwitch;
    private HorizontalRadioLayout timeSwitch;
    private HorizontalRadioLayout windSwitch;
    private HorizontalRadioLayout notificationSwitch;
    private HorizontalRadioLayout precipitationSwitch;
    /**
     * Run from the dialog's dismiss listener on every close, but only when non-null.
     */
    private DismissListener dismissListener;
    private final Context context;

    public UnitSettingsDialog(Context context) {
        this.context = context;
    }

    private void setupViews(View root) {
        tempSwitch = root.findViewById(R.id.temp_switch);
        styleRadioLayout(tempSwitch);
        String[] tempUnits = new String[]{"F", "C"};
        int currentTempUnit = AppPreferences.getInstance().getUnitSetting("unit_temperature");
        // Temperature stores 0 for "C" (index 1) and 1 for "F" (index 0), and any stored value
        // other than 0 shows as "F". OK writes the value back by the reverse rule.
        tempSwitch.setItems(tempUnits, (currentTempUnit == 0 ? 1 : 0));
        tempSwitch.setOnCheckChangeListener(this);

        timeSwitch = root.findViewById(R.id.time_format_switch);
        styleRadioLayout(timeSwitch);
        String[] timeFormats = new String[]{"12", "Auto"};
        int currentTimeFormat = AppPreferences.getInstance().getUnitSetting("unit_time");
        // A stored time value of -1 maps to "Auto" (index 1); any other value shows "12". If the
        // switch differs from the stored value, OK writes 1 for index 0 and -1 for index 1.
        timeSwitch.setItems(timeFormats, (currentTimeFormat == -1 ? 1 : 0));
        timeSwitch.setOnCheckChangeListener(this);

        windSwitch = root.findViewById(R.id.wind_speed_switch);
        styleRadioLayout(windSwitch);
        String[] windSpeeds = new String[]{"KM", "Mi"};
        int currentWindUnit = AppPreferences.getInstance().getUnitSetting("unit_wind_speed");
        // Wind speed uses matching values: 0 ↔ index 0, and any non-zero value is shown as index
        // 1. As with time, OK writes only a switch that differs from the stored value.
        windSwitch.setItems(windSpeeds, (currentWindUnit == 0 ? 0 : 1));
        windSwitch.setOnCheckChangeListener(this);

        notificationSwitch = root.findViewById(R.id.notification_switch);
        styleRadioLayout(notificationSwitch);
        String[] notificationStates = new String[]{"OFF", "ON"};
        boolean notificationEnabled = AppPreferences.getInstance().isNotificationSwitch();
        // Notification is a boolean rather than a unit code: true shows "ON" at index 1.
        notificationSwitch.setItems(notificationStates, (notificationEnabled ? 1 : 0));
        notificationSwitch.setOnCheckChangeListener(this);

        precipitationSwitch = root.findViewById(R.id.precipitation_switch);
        styleRadioLayout(precipitationSwitch);
        String[] precipitationUnits = new String[]{"in", "mm"};
        int currentPrecipitationUnit = AppPreferences.getInstance().getUnitSetting("unit_precipitation");
        // Precipitation stores 2 for "in" (index 0) and 0 for "mm". Any stored value other than 2
        // shows as "mm", and is kept unless the switch is changed.
        precipitationSwitch.setItems(precipitationUnits, (currentPrecipitationUnit == 2 ? 0 : 1));
        precipitationSwitch.setOnCheckChangeListener(this);

        // The swap button moves every switch to its other index and sets changed. For example, F,
        // 12, KM, OFF, in becomes C, Auto, Mi, ON, mm, and OK then saves that state.
        root.findViewById(R.id.unit_dialog_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
                tempSwitch.setCheckedIndex((tempSwitch.getCheckedIndex() == 0 ? 1 : 0));
                timeSwitch.setCheckedIndex((timeSwitch.getCheckedIndex() == 0 ? 1 : 0));
                windSwitch.setCheckedIndex((windSwitch.getCheckedIndex() == 0 ? 1 : 0));
                notificationSwitch.setCheckedIndex((notificationSwitch.getCheckedIndex() == 0 ? 1 : 0));
                precipitationSwitch.setCheckedIndex((precipitationSwitch.getCheckedIndex() == 0 ? 1 : 0));
            }
        });
        root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing changed, OK only dismisses.
                if (changed) {
                    // Temperature is written on every save, unlike the three compared keys. A
                    // stored 2 therefore shows as "F" and becomes 1 even when "F" is kept.
                    AppPreferences.getInstance().setInt("unit_temperature", tempSwitch.getCheckedIndex() == 0 ? 1 : 0);
                    int storedTime = AppPreferences.getInstance().getUnitSetting("unit_time");
                    if (timeSwitch.getCheckedIndex() != (storedTime == -1 ? 1 : 0)) {
                        AppPreferences.getInstance().setInt("unit_time", timeSwitch.getCheckedIndex() == 0 ? 1 : -1);
                    }
                    int storedWind = AppPreferences.getInstance().getUnitSetting("unit_wind_speed");
                    if (windSwitch.getCheckedIndex() != (storedWind == 0 ? 0 : 1)) {
                        AppPreferences.getInstance().setInt("unit_wind_speed", windSwitch.getCheckedIndex() == 0 ? 0 : 1);
                    }

                    // Notification is likewise written on every save, with no comparison to the
                    // stored flag.
                    boolean notificationChecked = notificationSwitch.getCheckedIndex() == 1;
                    AppPreferences.getInstance().setNotificationSwitch(notificationChecked);
                    int storedPrecipitation = AppPreferences.getInstance().getUnitSetting("unit_precipitation");
                    if (precipitationSwitch.getCheckedIndex() != (storedPrecipitation == 2 ? 0 : 1)) {
                        AppPreferences.getInstance().setInt("unit_precipitation", precipitationSwitch.getCheckedIndex() == 0 ? 2 : 0);
                    }
                    // These three calls run after all preference writes, so the refreshed
                    // notification and reloaded units read the new settings. The event is posted
                    // last.
                    NotificationService.refreshNotification();
                    UnitFormatter.getInstance().loadUnits(ApplicationHolder.getInstance().getContext());
                    EventBus.getDefault().post(new CityHolder(CityManager.getInstance().getFocusCity()));
                }
                // Runs whether or not anything was saved, and triggers the dismiss listener set in
                // show().
                dialog.dismiss();
            }
        });
    }

    private void styleRadioLayout(HorizontalRadioLayout layout) {
        // Applied to each of the five switches before its items are set.
        layout.setBackgroundColor(-2960686);
        layout.setThemeColor(context.getResources().getColor(R.color.activity_theme));
        layout.setTextSelectedColor(Color.WHITE);
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout radioLayout, int index) {
        changed = true;
    }

    /**
     * Sets the window width: 360dp in landscape, otherwise ScreenUtils.getScreenWidth with factor
     * 0.9f. A null window leaves everything unchanged.
     */
    public void adjustWidth(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DisplayUtils.dpToPx(context, 360)
                : ScreenUtils.getScreenWidth(context, 0.9f);
        window.setAttributes(layoutParams);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_unit_init, null);
        // Runs before the dialog exists. The OK handler reads dialog only when clicked, and by
        // then create() below has assigned it.
        setupViews(layoutView);
        builder.setView(layoutView);
        dialog = builder.create();
        // Touches outside do not close the dialog, but back still does because it stays
        // cancelable. Both paths run the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        try {
            dialog.show();
            // Resized only after show() returns without throwing; an exception from either call is
            // swallowed.
            adjustWidth(dialog.getWindow());
        } catch (Exception ignored) {
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
