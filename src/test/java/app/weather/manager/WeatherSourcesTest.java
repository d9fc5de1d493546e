/*
 * Loops over the four source names, giving each its own top city and switching the manager to that
 * source. Each city is then registered and fetched, and the test waits up to 20 seconds for
 * current, hourly, daily and air-quality data to all be present.
 */
package app.weather.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.city.CityManager;
import testhost.AppHost;

/** Issue 6: each of the four weather sources fills a City (current, hourly, daily, air quality) from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSourcesTest {

    @Test
    public void everySourceFillsTheCity() {
        AppHost.startServer();
        List<String> sources = WeatherManager.getInstance().getSourceNames();
        // Source i is paired with top city i, so getTopCities must hold at least as many cities as
        // there are sources.
        assertTrue(sources.size() == 4);
        for (int i = 0; i < sources.size(); i++) {
            City city = CityManager.getInstance().getTopCities().get(i);
            WeatherManager.getInstance().setSource(sources.get(i));
            WeatherManager.getInstance().requestWeather("test", city);
            WeatherManager.getInstance().fetchWeather("test", city, true);
            // The source name labels each assertion, so a failure says which source broke.
            String source = sources.get(i);
            assertTrue(source, AppHost.runUntil(() -> city.getCurrentWeather() != null && city.getAirQuality() != null
                    && city.getM24HoursWeather().size() > 0 && city.getM10DayWeather().size() > 0, 20000));
            assertNotNull(source, city.getCurrentWeather().getWeatherPhrase());
        }
    }
}
