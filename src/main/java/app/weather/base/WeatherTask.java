/*
 * Holds one city's weather work under a tag and turns loaded air quality, alerts and indices into
 * EventBus results. Each load handler keeps the new data only if it holds something and one more
 * condition is met: the city has none of it, the city's current weather is outdated, or the data
 * came from the network. Network results also stamp the update time in WeatherCache. A result is
 * posted as enabled when it is fresh, or when the source is paused. Subclasses supply fetch and
 * fetchCached.
 */
package app.weather.base;

import org.greenrobot.eventbus.EventBus;
import app.event.message.AlertResult;
import app.event.message.CityResult;
import app.event.message.IndicesResult;
import app.event.message.SimpleCityResult;
import app.event.message.TextResult;
import lib.app.locale.AppLocale;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.model.Response;

import java.util.List;

public abstract class WeatherTask {
    protected City city;
    protected boolean forceRefresh = false;
    protected boolean finished = false;
    protected final WeatherSource manager;
    /**
     * Sent as the text of the TextResult posted by onCurrentLoaded.
     */
    protected final String weatherType;
    /**
     * Together with the city, the tag is how WeatherSource finds this task.
     */
    protected final String tag;

    public City getCity() {
        return city;
    }

    public String getLanguage2() {
        return AppLocale.getLocale().getLanguage();
    }

    public String getTag() {
        return tag;
    }

    public WeatherTask(WeatherSource manager, String type, City city, String title) {
        this.manager = manager;
        this.weatherType = type;
        this.city = city;
        this.tag = title;
    }

    /**
     * Outdated means there is no current weather, or WeatherUtils.isCurrentWeatherLanguage rejects
     * it. Either case lets cached data replace what the city holds.
     */
    public boolean isOutdated() {
        return city.getCurrentWeather() == null || !WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather());
    }

    public boolean isFinished() {
        return finished;
    }


    public void onAirQualityLoaded(Response<AirQuality> response, boolean fromCache) {
        AirQuality airQuality = response.body();
        boolean success = airQuality != null;
        LogUtil.log("WanKai_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " AirQuality success = " + success + "; cache = " + fromCache);
        // Example: a cached response is kept only if the city has no air quality or is outdated,
        // while a network response always replaces it.
        if (success && (city.getAirQuality() == null || isOutdated() || !fromCache)) city.setAirQuality(airQuality);
        if (response.body() != null && !fromCache) {
            WeatherCache.getInstance().markUpdated(WeatherCache.AIR_QUALITY_WAQI, city);
        }
        CityResult result = new SimpleCityResult(city, success);
        // A cached result is enabled only while the source is paused; a network result is always
        // enabled.
        result.setEnabled(!fromCache || manager.isPaused());
        result.setTitle(tag);
        EventBus.getDefault().post(result);
    }


    public void onAlertsLoaded(Response<List<Alert>> response, boolean fromCache) {
        List<Alert> datas = response.body();
        // An empty or null list counts as failure, so it neither replaces the city's alerts nor
        // stamps an update time.
        boolean success = ListUtils.getSize(datas) > 0;
        LogUtil.log("WanKai_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " AlertsWeather success = " + success + "; cache = " + fromCache);
        if (success && (ListUtils.getSize(city.getAlerts()) == 0 || isOutdated() || !fromCache))
            city.setAlerts(datas);
        if (success && !fromCache) {
            WeatherCache.getInstance().markUpdated(WeatherCache.WEATHER_ALERT_ACCU, city);
        }
        CityResult result = new AlertResult(city, success, response.body());
        result.setEnabled(!fromCache || manager.isPaused());
        result.setTitle(tag);
        EventBus.getDefault().post(result);
    }

    public void onCurrentLoaded(boolean fromCache, boolean fetchAll) {
        // Resets finished, so isFinished reports false for this task after a current-weather
        // result.
        finished = false;
        TextResult result = new TextResult(city, fromCache);
        result.setText(weatherType);
        // Here the switch is fetchAll, not the cache flag: the result is disabled only when
        // fetchAll is set and the source is not paused.
        result.setEnabled(!fetchAll || manager.isPaused());
        result.setTitle(tag);
        EventBus.getDefault().post(result);
    }


    /**
     * WeatherSource passes the fromCache flag as success, so !success means a network result.
     * newSuccess holds whether the list has data.
     */
    public void onIndicesLoaded(Response<List<Indices>> response, boolean success) {
        List<Indices> datas = response.body();
        boolean newSuccess = ListUtils.getSize(datas) > 0;
        LogUtil.log("WanKai_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " IndicesWeather success = " + newSuccess + "; cache = " + success);
        if (newSuccess && (ListUtils.getSize(city.getIndices()) == 0 || isOutdated() || !success))
            city.setIndices(datas);
        if (newSuccess && !success) {
            WeatherCache.getInstance().markUpdated(WeatherCache.WEATHER_INDICES_ACCU, city);
        }
        CityResult result = new IndicesResult(city, newSuccess, response.body());
        result.setEnabled(!success || manager.isPaused());
        result.setTitle(tag);
        EventBus.getDefault().post(result);
    }

    public abstract void fetch(boolean fromCache);

    public void refresh(boolean fromCache) {
        // The true flag and the tag go to the source's AirQualityRequest, which answers through
        // WeatherSource.handleAirQuality.
        manager.getCache().fetchAirQuality(city, fromCache, true, tag);
    }

    public abstract void fetchCached(boolean fromCache);

    /**
     * Replaces the city that lookups by tag and city compare against.
     */
    public void setCity(City city) {
        this.city = city;
    }
}
