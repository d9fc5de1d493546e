/*
 * Weather source that keeps one WorldWeatherTask per tag and city in the inherited task list.
 * Every task shares the same forecast loader and the same WeatherRequest, which is used for
 * indices and alerts. Loader responses come back through onWeatherResult, which routes each one to
 * the matching task.
 */
package app.weather.worldmap;

import app.weather.base.WeatherSource;
import app.weather.base.WeatherTask;
import app.weather.forecast.WeatherRequest;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;
import com.prisario.weather.utils.WeatherUtils;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * WorldWeatherOnline的天气数据源类
 */

public class WorldWeatherProvider extends WeatherSource {
    private final WorldWeatherOnlineLoader loader = new WorldWeatherOnlineLoader(this);
    private final WeatherRequest fallbackLoader = new WeatherRequest(this);

    @Override
    public void requestWeather(String title, City city) {
        // A repeat request for a tag and city that is already queued adds no task. If the city
        // object differs by hash code, it replaces the task's city so later results fill the newer
        // object.
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                if (task.getCity().hashCode() != city.hashCode()) {
                    task.setCity(city);
                }
                return;
            }
        }
        WorldWeatherTask worldWeatherTask = new WorldWeatherTask(this, city, title);
        worldWeatherTask.setLoader(loader);
        worldWeatherTask.setFallback(fallbackLoader);
        tasks.add(worldWeatherTask);
    }

    @Override
    public void updateCache(City city) {
        super.updateCache(city);
        // After the base cache update, the stored forecast response is mapped into the city, and
        // then loadCachedAlerts runs for it.
        loader.updateWeatherSync(city);
        fallbackLoader.loadCachedAlerts(city);
    }

    @Override
    public void requestWeatherList(String title, List<City> cities) {
        // Replaces every pending task with one new task per listed city, so earlier requests are
        // dropped.
        tasks.clear();
        for (City city : cities) {
            WorldWeatherTask worldWeatherTask = new WorldWeatherTask(this, city, title);
            worldWeatherTask.setLoader(loader);
            worldWeatherTask.setFallback(fallbackLoader);
            tasks.add(worldWeatherTask);
        }
    }

    public void onWeatherResult(String title, City city, Response<WorldWeatherOnline> response, boolean isCache) {
        for (WeatherTask task : tasks) {
            // Only the first task matching both tag and city receives the response; a response
            // with no matching task is dropped.
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                if (task instanceof WorldWeatherTask) {
                    ((WorldWeatherTask) task).onResponse(response, isCache);
                }
                break;
            }
        }
    }
}
