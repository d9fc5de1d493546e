/*
 * Runs one scenario against CityManager's saved-city order. A lone default city gives way to the
 * first real one, and later cities go in front. Re-adding a saved city changes nothing, and the
 * database keeps the same order. Once a city carries the location flag, new cities go after it.
 */
package app.city;

import static org.junit.Assert.assertEquals;

import com.prisario.weather.entity.City;
import com.prisario.weather.jobs.SavedCities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testhost.AppHost;
import weather.citydb.CityDao;

/** CityManager's order of saved cities: new ones first, after the location city; duplicates ignored; a lone default gives way. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerOrderTest {

    @Test
    public void newCitiesGoFirstButAfterTheLocationCity() {
        AppHost.startServer();
        CityManager manager = CityManager.getInstance();
        manager.addCity(City.getDefault());
        City london = SavedCities.add("London");
        // With only the default present, adding London leaves London by itself rather than two
        // cities.
        assertEquals("a lone default city gives way", List.of("London"), names(manager.getCities()));
        SavedCities.add("Paris");
        // London is already saved, so this add is ignored and Paris stays first.
        manager.addCity(london);
        assertEquals(List.of("Paris", "London"), names(manager.getCities()));
        assertEquals(List.of("Paris", "London"), names(CityDao.getInstance().getAllCities()));

        // Removing Paris and flagging London as the location puts Tokyo behind London instead of
        // in front.
        manager.removeCity(manager.getCities().get(0));
        london.setLocation(true);
        SavedCities.add("Tokyo");
        assertEquals(List.of("London", "Tokyo"), names(manager.getCities()));
    }

    private static List<String> names(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getCityName());
        }
        return names;
    }
}
