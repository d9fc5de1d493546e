/*
 * Keeps the list of OpenWeatherStep tasks, one per tag and city. Every step is wired to this
 * source's single OpenWeatherFetcher for weather and its single WeatherRequest for indices and
 * alerts. Fetched weather returns through onCurrentWeatherLoaded, which routes it to the matching
 * step.
 */
package app.weather.openweather;

import app.weather.base.WeatherSource;
import app.weather.base.WeatherTask;
import app.weather.forecast.WeatherRequest;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.prisario.weather.utils.WeatherUtils;
import com.lzy.okgo.model.Response;

import java.util.List;

public class OpenWeatherSource extends WeatherSource {
    private final OpenWeatherFetcher fetcher;
    private final WeatherRequest request;

    public OpenWeatherSource() {
        this.fetcher = new OpenWeatherFetcher(this);
        this.request = new WeatherRequest(this);
    }

    @Override
    public void requestWeather(String tag, City city) {
        for (WeatherTask task : tasks) {
            if (tag.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                if (task.getCity().hashCode() != city.hashCode()) {
                    task.setCity(city);
                }
                return;
            }
        }
        OpenWeatherStep step = new OpenWeatherStep(this, city, tag);
        step.setSource(fetcher);
        step.setDatabase(request);
        tasks.add(step);
    }

    @Override
    public void updateCache(City city) {
        super.updateCache(city);
        fetcher.refreshWeather(city);
        request.loadCachedAlerts(city);
    }

    @Override
    public void requestWeatherList(String tag, List<City> cities) {
        tasks.clear();
        for (City city : cities) {
            OpenWeatherStep step = new OpenWeatherStep(this, city, tag);
            step.setSource(fetcher);
            step.setDatabase(request);
            tasks.add(step);
        }
    }

    public void onCurrentWeatherLoaded(String tag, City city, Response<OpenWeatherEntity> response, boolean isCache) {
        // Only the first task matching tag and city receives the response; if that task is not an
        // OpenWeatherStep, nothing handles it.
        for (WeatherTask task : tasks) {
            if (tag.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                if (task instanceof OpenWeatherStep) {
                    ((OpenWeatherStep) task).handleResponse(response, isCache);
                }
                return;
            }
        }
    }
}
