/*
 * Adds a public current-weather payload to a city result; the city and location flag are stored by
 * the base constructor.
 */
package app.event.message;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;

public class CurrentWeatherResult extends CityResult {

    public CurrentWeather currentWeather;

    public CurrentWeatherResult(City city, boolean isLocation, CurrentWeather currentWeather) {
        super(city, isLocation);
        this.currentWeather = currentWeather;
    }
}
