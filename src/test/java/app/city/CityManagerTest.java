/*
 * Adds a located city and Paris, opens MainActivity, then adds Tokyo and Paris again. The checks
 * are that the located city stays first, a new city takes index 1 ahead of older ones, the
 * duplicate is dropped, and the main screen's stored index follows the new city.
 */
package app.city;

import static org.junit.Assert.assertEquals;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.jobs.Searched;
import com.prisario.weather.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testhost.AppHost;
import weather.citydb.CityDao;

/** CityManager's order (a located city stays first, a new city goes next, a duplicate is ignored) and its IndexHolder reaching the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {

    @Test
    public void addKeepsTheLocatedCityFirstAndTellsTheMainScreen() {
        AppHost.startServer();
        CityManager manager = CityManager.getInstance();
        manager.addCity(Searched.located("51.5074,-0.1278"));
        manager.addCity(Searched.city("Paris"));
        // MainActivity has to be running to hear the IndexHolder; run(1000) lets its startup
        // settle at index 0.
        AppHost.launch(MainActivity.class, null);
        AppHost.run(1000);
        assertEquals(0, AppPreferences.getInstance().getMainIndex());

        manager.addCity(Searched.city("Tokyo"));
        // Paris is already present, so this add leaves the list at three cities.
        manager.addCity(Searched.city("Paris"));
        List<City> cities = manager.getCities();
        assertEquals("London", cities.get(0).getCityName());
        assertEquals("Tokyo", cities.get(1).getCityName());
        assertEquals("Paris", cities.get(2).getCityName());
        assertEquals(3, cities.size());
        assertEquals("Tokyo", CityDao.getInstance().getAllCities().get(1).getCityName());
        // The main screen heard IndexHolder(1) for Tokyo.
        assertEquals(1, AppPreferences.getInstance().getMainIndex());
    }
}
