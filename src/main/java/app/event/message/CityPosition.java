/*
 * Bundles a city with a position and a count, all fixed at construction; only the city has a
 * getter.
 */
package app.event.message;

import com.prisario.weather.entity.City;

public class CityPosition {

    private final City city;
    private final int position;
    private final int count;

    public CityPosition(City city, int position, int count) {
        this.city = city;
        this.position = position;
        this.count = count;
    }

    public City getCity() {
        return city;
    }
}
