/*
 * Saves Cairo, found through the search, opens the main screen and waits for a temperature to
 * show. It then picks °F in the first-run unit dialog and confirms it. It checks the stored units,
 * that the shown temperature is the Fahrenheit value of the city's current temperature, and that a
 * second launch shows no new dialog.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.UnitFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 20: the first main screen with a real city asks once for the units; °F chosen there shows on the page. */
@RunWith(RobolectricTestRunner.class)
public class UnitDialogTest {

    @Test
    public void firstRunUnitDialogSetsFahrenheit() {
        AppHost.startServer();
        City city = Searched.city("Cairo");
        CityManager.getInstance().addCity(city);
        // 24-hour time and knots, which the dialog's two-way switches don't show, stay when only °F is chosen.
        AppPreferences.getInstance().setInt("unit_time", 0);
        AppPreferences.getInstance().setInt("unit_wind_speed", 3);
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        TextView temperature = main.findViewById(R.id.current_temperature);
        // The text must be digits with an optional minus sign and a degree sign, such as "23°",
        // which shows the weather has arrived; the dialog is looked up only after that.
        AppHost.runUntil(() -> temperature.getText().toString().matches("-?\\d+°"), 15000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("unit dialog shown", dialog.isShowing());
        // One click on the temperature switch moves it to °F, which is stored as unit index 1.
        dialog.findViewById(R.id.temp_switch).performClick();
        dialog.findViewById(R.id.ok).performClick();
        AppHost.run(1000);
        assertFalse(dialog.isShowing());
        assertEquals(1, AppPreferences.getInstance().getUnitSetting("unit_temperature"));
        assertEquals(0, AppPreferences.getInstance().getUnitSetting("unit_time"));
        assertEquals(3, AppPreferences.getInstance().getUnitSetting("unit_wind_speed"));
        // For example, 25 becomes 25 * 9 / 5 + 32 = 77, so the page must read "77°".
        long fahrenheit = Math.round(city.getCurrentWeather().getTemperature() * 9 / 5 + 32);
        assertEquals(fahrenheit + "°", temperature.getText().toString());

        AppHost.launch(MainActivity.class, null);
        AppHost.run(1000);
        // Had the second launch shown the dialog again, the latest dialog would be a new object
        // and this equality would fail.
        assertEquals("asked once", dialog, ShadowDialog.getLatestDialog());
    }
}
