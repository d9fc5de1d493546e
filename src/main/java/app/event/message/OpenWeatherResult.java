/*
 * Adds an OpenWeatherEntity payload to a city result, held in a private final field that is set at
 * construction.
 */
package app.event.message;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;

public class OpenWeatherResult extends CityResult {

    private final OpenWeatherEntity openWeather;

    public OpenWeatherResult(City city, boolean isLocation, OpenWeatherEntity openWeather) {
        super(city, isLocation);
        this.openWeather = openWeather;
    }
}
