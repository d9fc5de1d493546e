/*
 * Keeps the per-city AccuWeather tasks and routes fetched results back to them. Every task created
 * here shares one fetcher. The three result callbacks find a task by its tag and city, deliver to
 * the first match and stop. requestWeather adds a task only when none matches, while
 * requestWeatherList replaces the whole list.
 */
package app.weather.forecast;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.WeatherUtils;
import com.lzy.okgo.model.Response;

import java.util.List;

import app.weather.base.WeatherSource;
import app.weather.base.WeatherTask;

public class AccuWeatherProvider extends WeatherSource {

    /**
     * One request helper, built with this provider, is handed to every task, so all cities'
     * fetches go through it.
     */
    private final WeatherRequest fetcher = new WeatherRequest(this);

    @Override
    public void requestWeather(String title, City city) {
        // A task matching both tag and city, as judged by isSameCity, is reused instead of
        // duplicated; a differing hash code means the caller's City object differs, so the task
        // takes the newer one.
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                if (task.getCity().hashCode() != city.hashCode()) {
                    task.setCity(city);
                }
                return;
            }
        }
        AccuWeatherTask task = new AccuWeatherTask(this, city, title);
        task.setRequester(fetcher);
        tasks.add(task);
    }

    @Override
    public void updateCache(City city) {
        // The base cache update runs first, then the fetcher is asked to load each of its five
        // cached data sets for the city.
        super.updateCache(city);
        fetcher.loadCachedCurrentWeather(city);
        fetcher.loadCachedHourlyForecast(city);
        fetcher.loadCachedDailyForecast(city);
        fetcher.loadCachedIndices(city);
        fetcher.loadCachedAlerts(city);
    }

    @Override
    public void requestWeatherList(String title, List<City> cities) {
        // Dropping every existing task means a result still arriving for a city outside the new
        // list finds no task and is ignored by the callbacks below.
        tasks.clear();
        for (City city : cities) {
            AccuWeatherTask task = new AccuWeatherTask(this, city, title);
            task.setRequester(fetcher);
            tasks.add(task);
        }
    }

    public void onCurrentWeather(String title, City city, Response<CurrentWeather> result, boolean fromCache) {
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                // A matching task of another type still ends the search, so the result is
                // discarded rather than passed on to a later task.
                if (task instanceof AccuWeatherTask) {
                    ((AccuWeatherTask) task).onCurrentResult(result, fromCache);
                }
                return;
            }
        }
    }

    public void onDailyWeather(String title, City city, Response<List<OneDayWeather>> result, boolean fromCache) {
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                if (task instanceof AccuWeatherTask) {
                    ((AccuWeatherTask) task).onDailyResult(result, fromCache);
                }
                return;
            }
        }
    }

    public void onHourlyWeather(String title, City city, Response<List<OneHoursWeather>> result, boolean fromCache) {
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                if (task instanceof AccuWeatherTask) {
                    ((AccuWeatherTask) task).onHourlyResult(result, fromCache);
                }
                return;
            }
        }
    }

}
