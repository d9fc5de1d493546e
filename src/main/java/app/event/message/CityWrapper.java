/*
 * Wraps one city, fixed at construction and returned unchanged by getCity.
 */
package app.event.message;

import com.prisario.weather.entity.City;

public class CityWrapper {
    private final City city;

    public CityWrapper(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
