package app.event.message;

import com.prisario.weather.entity.City;

/**
 * Carries only a city and whether its request succeeded, read through isLocation.
 */
public class SimpleCityResult extends CityResult {

    public SimpleCityResult(City city, boolean success) {
        super(city, success);
    }
}
