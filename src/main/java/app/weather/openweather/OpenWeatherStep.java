/*
 * Runs one city's OpenWeather job. fetchCached asks the fetcher for weather; the answer comes back
 * through handleResponse, which updates the city, posts an OpenWeatherResult on EventBus and then
 * asks WeatherRequest for alerts. fetch separately asks WeatherRequest for indices.
 */
package app.weather.openweather;

import app.event.message.CityResult;
import app.event.message.OpenWeatherResult;
import app.weather.base.WeatherCache;
import app.weather.base.WeatherTask;
import app.weather.forecast.WeatherRequest;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.lb.library.LogUtil;
import com.lzy.okgo.model.Response;

public class OpenWeatherStep extends WeatherTask {
    private WeatherRequest database;
    private OpenWeatherFetcher source;

    public OpenWeatherStep(OpenWeatherSource manager, City city, String tag) {
        super(manager, "OpenWeatherSource", city, tag);
    }

    @Override
    public void fetch(boolean isCache) {
        database.fetchIndices(city, isCache, tag, getLanguage2());
    }

    @Override
    public void fetchCached(boolean isCache) {
        // The finished flag makes this run at most once per step; later calls return at once.
        if (finished) {
            return;
        }
        // Kept in the field because finishStep reads it later for the alert request.
        forceRefresh = isCache;
        finished = true;
        source.loadWeather(city, forceRefresh, tag, getLanguage2());
        refresh(forceRefresh);
    }

    public void handleResponse(Response<OpenWeatherEntity> response, boolean isCache) {
        String city;
        boolean hasData = response.body() != null;
        StringBuilder append = new StringBuilder().append(OpenWeatherStep.class.getSimpleName()).append(" ");
        city = this.city.getCityName();
        LogUtil.log("WanKai_WeatherStep", append.append(city).append(" OpenWeather success = ").append(hasData).append("; cache = ").append(isCache).toString());
        // Applied if the city has no weather, is outdated, the result came from the network, or
        // the manager is paused. Example: a cache hit for a city with current, fresh weather while
        // running leaves the city untouched and posts an event with enabled false.
        if (hasData && (this.city.getCurrentWeather() == null || isOutdated() || !isCache || manager.isPaused())) {
            OpenWeatherMapper.applyWeather(this.city, response.body());
        }
        // Only network data marks the city as updated under "open_weather".
        if (hasData && !isCache) {
            WeatherCache.getInstance().markUpdated("open_weather", this.city);
        }
        CityResult cityResult = new OpenWeatherResult(this.city, hasData, response.body());
        // The event is enabled for network results, or for any result while the manager is paused.
        cityResult.setEnabled(!isCache || manager.isPaused());
        cityResult.setTitle(tag);
        org.greenrobot.eventbus.EventBus.getDefault().post(cityResult);
        // Every response, with data or without, ends by requesting alerts.
        finishStep(forceRefresh);
    }

    /**
     * Alerts use the forceRefresh field recorded by fetchCached.
     */
    public void finishStep(boolean forceRefresh) {
        database.fetchAlerts(city, this.forceRefresh, tag, getLanguage2());
    }

    public void setDatabase(WeatherRequest database) {
        this.database = database;
    }

    public void setSource(OpenWeatherFetcher source) {
        this.source = source;
    }
}
