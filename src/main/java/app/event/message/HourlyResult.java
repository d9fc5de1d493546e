/*
 * Adds a public list of per-hour weather entries to a city result; the city and location flag are
 * held by the base class.
 */
package app.event.message;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

public class HourlyResult extends CityResult {

    public List<OneHoursWeather> hourly;

    public HourlyResult(City city, boolean isLocation, List<OneHoursWeather> hourly) {
        super(city, isLocation);
        this.hourly = hourly;
    }
}
