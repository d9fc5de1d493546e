/*
 * Runs once per upgrade when the stored version was below 170, and sets the saved
 * "waqi_weather_aqi" update time to 0 for every known city. Any exception is swallowed, so a
 * subclass's execute continues after super.
 */
package app.update.task;

import app.city.CityManager;
import app.weather.base.WeatherCache;

import com.prisario.weather.entity.City;

import java.util.List;

public class AqiUpdateTask extends BaseUpdateTask {
    @Override
    public void execute() {
        super.execute();
        try {
            if (isApplicable(170)) {
                List<City> cities = CityManager.getInstance().getCities();
                if (cities != null) {
                    for (City city : cities) {
                        WeatherCache.getInstance().saveUpdateTime("waqi_weather_aqi", city, 0L);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
