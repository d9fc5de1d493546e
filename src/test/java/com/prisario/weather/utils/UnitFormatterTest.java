/*
 * Sets each unit preference through the units helper and checks the strings and values that the
 * UnitFormatter singleton gives for it. Settings carry over between calls, so the assertions
 * depend on their order.
 */
package com.prisario.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.weather.entity.OneDayWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testhost.AppHost;

/** Unit conversions and formats for each unit the Settings dialogs store. */
@RunWith(RobolectricTestRunner.class)
public class UnitFormatterTest {

    /**
     * Stores the index under the key and reloads every unit. Earlier choices stay set, so
     * temperature stays at index 1 through the wind speed checks.
     */
    private static UnitFormatter units(String key, int index) {
        AppPreferences.getInstance().setInt(key, index);
        UnitFormatter.getInstance().loadUnits(AppHost.app());
        return UnitFormatter.getInstance();
    }

    @Test
    public void convertsAndFormatsEachUnit() {
        OneDayWeather day = new OneDayWeather();
        day.setMaxTemperature(20);
        day.setMinTemperature(-10.4);
        // Index 0: 20 stays 20, and -10.4 rounds to -10.
        assertEquals("20/-10", units("unit_temperature", 0).formatDayTemperatureRange(day, true, 0, true));
        UnitFormatter f = units("unit_temperature", 1);
        // Index 1 is Fahrenheit: 20 × 9/5 + 32 = 68.
        assertEquals("68℉", f.formatTemperature(20, true));
        // -10.4 × 1.8 + 32 = 13.28, shown with one decimal as 13.3.
        assertEquals("13.3°", f.formatTemperature(-10.4, false, false));
        assertEquals("13℉/68℉", f.formatDayTemperatureRange(day, false, 2, true));
        assertEquals("68°/13°", f.formatDayTemperature(day));

        // 36 / 3.6 = 10, so the input is km/h.
        assertEquals("10m/s", units("unit_wind_speed", 2).formatWindSpeed(36, true));
        // 100 × 0.54 ≈ 53.996, which rounds to 54 knots.
        assertEquals("54kn", units("unit_wind_speed", 3).formatWindSpeed(100, true));
        assertEquals("1013hPa", units("unit_pressure", 0).formatPressure(1013));
        // 1013 × 0.02953 ≈ 29.914, with three decimals for inHg and one for mmHg (1013 × 0.75006 ≈
        // 759.8).
        assertEquals("29.914inHg", units("unit_pressure", 4).formatPressure(1013));
        assertEquals("759.8mmHg", units("unit_pressure", 3).formatPressure(1013));
        // 10 mm / 25.4 = 0.3937, giving 0.394 in. The next line gives 25 mm / 10 = 2.5 cm.
        assertEquals("0.394in", units("unit_precipitation", 2).formatPrecipitation(10));
        assertEquals("2.5cm", units("unit_precipitation", 1).formatPrecipitation(25));
        // 10 km × 0.6214 ≈ 6.21, shown as 6.2.
        assertEquals("6.2", units("unit_visibility", 1).formatVisibilityOneDecimal(10));
        assertEquals("1500m", units("unit_visibility", 2).formatVisibility(1.5));

        assertTrue(units("unit_time", 1).is12HourFormat());
        assertFalse(units("unit_time", 0).is12HourFormat());
        assertEquals(1.1f, units("unit_font_size", 3).getFontScale(), 0f);
        // Index 0 is expected to give this static value, so it is set before units() reloads.
        UnitFormatter.defaultScale = 0.9f;
        assertEquals(0.9f, units("unit_font_size", 0).getFontScale(), 0f);
    }
}
