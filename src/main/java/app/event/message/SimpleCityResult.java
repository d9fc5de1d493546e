package app.event.message;

import com.prisario.weather.entity.City;

/**
 * Carries only a city and its location flag.
 */
public class SimpleCityResult extends CityResult {

    public SimpleCityResult(City city, boolean isLocation) {
        super(city, isLocation);
    }
}
