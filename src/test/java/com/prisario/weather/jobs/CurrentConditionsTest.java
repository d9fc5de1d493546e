/*
 * Saves one city and waits up to fifteen seconds for its current weather. Then it taps the menu's
 * now entry and launches the activity from the intent that tap started. That screen must show the
 * temperature in the formatter's text, the weather phrase, more than five detail rows and a
 * sunrise text that starts with a time.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.UnitFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 8: the menu's "now" entry shows the city's current temperature, phrase, detail rows and sunrise. */
@RunWith(RobolectricTestRunner.class)
public class CurrentConditionsTest {

    @Test
    public void showsTheCurrentConditions() {
        AppHost.startServer();
        City london = SavedCities.add("London");
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        // The expected values below are read from this city, so its weather must be loaded before
        // the screen is opened.
        assertTrue(AppHost.runUntil(() -> london.getCurrentWeather() != null, 15000));
        main.findViewById(R.id.menu_nowadays).performClick();
        AppHost.run(300);
        // The tap only records the started intent, so the test builds the screen from it here.
        Activity screen = AppHost.launch(AppHost.nextStarted()).get();
        AppHost.run(300);

        assertEquals(CurrentWeatherActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
        // The expected text is made by the same formatter with false as its second argument, so
        // the check follows the current unit settings.
        assertEquals(UnitFormatter.getInstance().formatTemperature(london.getCurrentWeather().getTemperature(), false),
                text(screen, R.id.current_weather_temperature));
        assertEquals(london.getCurrentWeather().getWeatherPhrase(), text(screen, R.id.current_weather_description));
        assertTrue(((RecyclerView) screen.findViewById(R.id.current_weather_recycler)).getChildCount() > 5);
        // The pattern needs two digits, a colon and two digits at the start; anything may follow,
        // such as a period mark.
        assertTrue(text(screen, R.id.hours_sun_rise).matches("\\d\\d:\\d\\d.*"));
    }

    /**
     * Reads a TextView's text by id, so each check compares plain strings.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
