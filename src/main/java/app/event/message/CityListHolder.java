/*
 * Wraps a city list, built only through create; the public list field can still be reassigned
 * after construction.
 */
package app.event.message;

import com.prisario.weather.entity.City;

import java.util.List;

public class CityListHolder {

    public List<City> cities;

    private CityListHolder(List<City> cities) {
        this.cities = cities;
    }

    public static CityListHolder create(List<City> cities) {
        return new CityListHolder(cities);
    }
}
