/*
 * Wraps one city, fixed at construction and read back through getCity.
 */
package app.event.message;

import com.prisario.weather.entity.City;

public class CityHolder {

    private final City city;

    public CityHolder(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
