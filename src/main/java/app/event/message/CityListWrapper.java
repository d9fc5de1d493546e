/*
 * Holds a city list, built only through create; the list field is public and can be reassigned
 * later.
 */
package app.event.message;

import com.prisario.weather.entity.City;

import java.util.List;

public class CityListWrapper {
    public List<City> cities;

    private CityListWrapper(List<City> cities) {
        this.cities = cities;
    }

    public static CityListWrapper create(List<City> cities) {
        return new CityListWrapper(cities);
    }
}
