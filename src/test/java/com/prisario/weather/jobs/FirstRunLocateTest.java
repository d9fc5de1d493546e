/*
 * Covers first run with no saved city. A location is given, the main screen's locate panel is
 * confirmed, and a fix for the same coordinates is sent. The test waits for a whole-degree
 * temperature such as "18°" or "-3°". It then checks the title, that the locate panel is gone,
 * that the first city is marked as located, and the key stored in the city database.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.city.CityManager;
import testhost.AppHost;
import weather.citydb.CityDao;
import weather.forecast.live.weather.R;

/** Job 2: with no city, the locate panel locates the device and the main screen shows that city's weather. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunLocateTest {

    @Test
    public void locatePanelFindsTheCityAndShowsItsWeather() {
        AppHost.startServer();
        // These coordinates are given to the device before launch and are sent again as the fix
        // after the panel is confirmed.
        AppHost.giveLocation(51.5074, -0.1278);
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        AppHost.run(500);
        main.findViewById(R.id.location_confirm).performClick();
        AppHost.run(500);
        // The device's providers answer the app's location request with a fix.
        AppHost.sendLocation(51.5074, -0.1278);
        TextView temperature = main.findViewById(R.id.current_temperature);
        assertTrue("weather shown", AppHost.runUntil(() -> temperature.getText().toString().matches("-?\\d+°"), 20000));
        // An extra 2.5 seconds after the temperature appears lets the title and the panel's
        // visibility update before they are read.
        AppHost.run(2500);

        assertEquals("London", ((TextView) main.findViewById(R.id.title_city)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.location_layout).getVisibility());
        City city = CityManager.getInstance().getCities().get(0);
        assertTrue(city.isLocation());
        // The city database is read directly, so this checks what was persisted and not only the
        // in-memory manager.
        List<City> stored = CityDao.getInstance().getAllCities();
        assertEquals("100001", stored.get(0).getCityKey());
    }
}
