/*
 * Loads one city's weather for one tag. fetchCached starts the forecast request. Each response
 * from the provider is mapped into the city and posted on the EventBus as a WorldWeatherResult,
 * and an alerts request through the fallback WeatherRequest follows. fetch requests only indices.
 * setLoader and setFallback must be called before either fetch method.
 */
package app.weather.worldmap;

import app.event.message.CityResult;
import app.event.message.WorldWeatherResult;
import app.weather.base.WeatherCache;
import app.weather.base.WeatherTask;
import app.weather.forecast.WeatherRequest;

import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;
import com.lb.library.LogUtil;
import com.lzy.okgo.model.Response;

public class WorldWeatherTask extends WeatherTask {
    private WorldWeatherOnlineLoader loader;
    private WeatherRequest fallbackLoader;

    public WorldWeatherTask(WorldWeatherProvider manager, City city, String title) {
        super(manager, "WorldWeatherOnlineSource", city, title);
    }

    @Override
    public void fetch(boolean forceRefresh) {
        fallbackLoader.fetchIndices(city, forceRefresh, this.tag, getLanguage2());
    }

    @Override
    public void fetchCached(boolean forceRefresh) {
        // The finished flag is set before the request starts, so a second call on the same task
        // does nothing.
        if (finished) {
            return;
        }
        this.forceRefresh = forceRefresh;
        finished = true;
        loader.loadWeather(city, forceRefresh, tag, getLanguage2());
        refresh(forceRefresh);
    }

    public void onResponse(Response<WorldWeatherOnline> response, boolean isCache) {
        WorldWeatherOnline online = response.body();
        boolean success =(online!=null);
        LogUtil.log("Lumen_WeatherStep", WorldWeatherTask.class.getSimpleName() + " " + city.getCityName() +" WorldWeather success = " + success + "; cache = " + isCache);
        // Data is written when the load succeeded and one of these holds: the city has no current
        // weather, the task is outdated, the result came from the network, or the manager is
        // paused. Otherwise a cached result leaves the city's existing data in place.
        if (success && (city.getCurrentWeather() == null || isOutdated() || !isCache || manager.isPaused())) {
            WorldWeatherMapper.fillWeatherData(city, response.body());
        }
        // Only network results are recorded with markUpdated, so a cache hit never counts as an
        // update.
        if (success && !isCache) {
            WeatherCache.getInstance().markUpdated("world_weather_online", city);
        }

        CityResult result = new WorldWeatherResult(city, success, response.body());
        // Cached results are posted disabled unless the manager is paused.
        result.setEnabled(!isCache || manager.isPaused());
        result.setTitle(tag);
        EventBus.getDefault().post(result);

        this.notifyUpdated(forceRefresh);
    }

    public void notifyUpdated(boolean isSuccess) {
        fallbackLoader.fetchAlerts(city, this.forceRefresh, this.tag, getLanguage2());
    }

    public void setLoader(WorldWeatherOnlineLoader loader) {
        this.loader = loader;
    }

    public void setFallback(WeatherRequest fallbackLoader) {
        this.fallbackLoader = fallbackLoader;
    }

}
