/*
 * Adds a public list of per-day weather entries to a city result, beside the base city and
 * location flag.
 */
package app.event.message;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import java.util.List;

public class DailyResult extends CityResult {

    public List<OneDayWeather> daily;

    public DailyResult(City city, boolean isLocation, List<OneDayWeather> daily) {
        super(city, isLocation);
        this.daily = daily;
    }
}
