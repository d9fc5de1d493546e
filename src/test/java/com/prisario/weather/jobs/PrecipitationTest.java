/*
 * Opens the main screen with one top city, taps the rainfall menu to reach the 24-hour chart
 * screen and then its daily-detail button, and checks the detail list's row count against the
 * focus city's ten-day forecast. The expected count is worked out here from the same forecast
 * objects the screen reads, so it follows whatever the server returned.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.RainFallDetailActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import weather.forecast.live.weather.R;

/** Job 12: menu "precipitation" shows the 24 h and daily chances; its detail lists the rainy days. */
@RunWith(RobolectricTestRunner.class)
public class PrecipitationTest {

    @Test
    public void precipitationOpensTheRainyDays() {
        MainActivity main = Screens.mainWithTopCities(1);
        City city = CityManager.getInstance().getFocusCity();

        Activity charts = Screens.tap(main.findViewById(R.id.menu_hours_rainfall));
        assertTrue(charts instanceof TwentyHourRainFallActivity);
        assertTrue(Screens.text(charts).contains("Precipitation · " + city.getCityName()));

        Activity days = Screens.tap(charts.findViewById(R.id.days_rainfall_detail));
        assertTrue(days instanceof RainFallDetailActivity);
        // A day counts once even when both its daytime and evening phrases are rainy, because the
        // two checks are joined with or before the single increment.
        int rainy = 0;
        for (OneDayWeather day : city.getM10DayWeather()) {
            if (rainy(day.getDaytimeWeather().getWeatherPhrase()) || rainy(day.getEveningWeather().getWeatherPhrase())) {
                rainy++;
            }
        }
        RecyclerView rows = days.findViewById(R.id.recycler_view);
        assertEquals(rainy, rows.getAdapter().getItemCount());
    }

    /**
     * Lower-cases the phrase and looks for any precipitation word as a substring, so "Light Snow
     * Showers" matches on "snow" and "Mostly Sunny" matches nothing; "flurr" covers both "flurry"
     * and "flurries".
     */
    private static boolean rainy(String phrase) {
        String p = phrase.toLowerCase();
        return p.contains("rain") || p.contains("shower") || p.contains("storm") || p.contains("snow") || p.contains("sleet") || p.contains("ice") || p.contains("flurr") || p.contains("drizzle");
    }
}
