/*
 * Adds a WorldWeatherOnline payload to a city result, held in a private final field that is set at
 * construction.
 */
package app.event.message;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

public class WorldWeatherResult extends CityResult {

    private final WorldWeatherOnline weather;

    public WorldWeatherResult(City city, boolean isLocation, WorldWeatherOnline weather) {
        super(city, isLocation);
        this.weather = weather;
    }
}
