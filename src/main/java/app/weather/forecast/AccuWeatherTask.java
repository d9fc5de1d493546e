/*
 * Carries one city through a chain of AccuWeather requests, each callback starting the next.
 * fetchCached asks for current conditions; the current result asks for hourly data and calls
 * refresh; the hourly result asks for daily data; and the daily result asks for alerts. fetch
 * separately asks for indices. Each result may update the City, marks a cache key when it came
 * from the network, and posts an event tagged with the task's title. The requester must be set
 * before any fetch.
 */
package app.weather.forecast;

import org.greenrobot.eventbus.EventBus;
import app.event.message.CityResult;
import app.event.message.CurrentWeatherResult;
import app.event.message.DailyResult;
import app.event.message.HourlyResult;
import app.weather.base.WeatherCache;
import app.weather.base.WeatherTask;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.model.Response;

import java.util.List;

public class AccuWeatherTask extends WeatherTask {

    private WeatherRequest requester;

    public AccuWeatherTask(AccuWeatherProvider provider, City city, String title) {
        super(provider, "AccuWeatherSource", city, title);
    }

    @Override
    public void fetch(boolean forceRefresh) {
        requester.fetchIndices(city, forceRefresh, tag, getLanguage2());
    }

    @Override
    public void fetchCached(boolean forceRefresh) {
        // The finished flag lets the chain start only once per task; later calls return without
        // sending a request.
        if (finished) {
            return;
        }
        // Stored so that later steps, which run from callbacks, reuse the same refresh choice.
        this.forceRefresh = forceRefresh;
        finished = true;
        requester.fetchCurrentWeather(city, forceRefresh, tag, getLanguage2());
    }

    public void onCurrentResult(Response<CurrentWeather> result, boolean fromCache) {
        CurrentWeather weather = result.body();
        boolean success = weather != null;
        LogUtil.log("JohnDoe_WeatherStep", AccuWeatherTask.class.getSimpleName() + " " + city.getCityName() + " CurrentWeather success = " + success + "; cache = " + fromCache);
        if (success) {
            // A network result always replaces the city's current weather. A cached copy only
            // fills an empty slot, replaces outdated data, or applies while the manager is paused.
            // Example: a cached result, with existing weather that is not outdated and the manager
            // not paused, leaves the city's value unchanged.
            if (city.getCurrentWeather() == null || isOutdated() || !fromCache || manager.isPaused()) {
                city.setCurrentWeather(weather);
            }
        }
        // Only network successes mark the cache key, so reading from the cache does not mark it
        // updated.
        if (success && !fromCache) {
            WeatherCache.getInstance().markUpdated("weather_current_accu", city);
        }
        CityResult eventResult = new CurrentWeatherResult(city, success, result.body());
        // Cached results post a disabled event unless the manager is paused; the event is posted
        // even on failure, with success set to false.
        eventResult.setEnabled(!fromCache || manager.isPaused());
        eventResult.setTitle(tag);
        EventBus.getDefault().post(eventResult);
        // The next step runs whether or not this one succeeded, so a failed current request still
        // goes on to hourly data.
        requester.fetchHourlyForecast(city, forceRefresh, tag, getLanguage2());
        refresh(forceRefresh);
    }

    public void onDailyResult(Response<List<OneDayWeather>> result, boolean fromCache) {
        List<OneDayWeather> weathers = result.body();
        // Success needs at least one element; an empty list counts as failure but still posts an
        // event and continues the chain.
        boolean success = ListUtils.getSize(weathers) > 0;
        LogUtil.log("JohnDoe_WeatherStep", AccuWeatherTask.class.getSimpleName() + " " + city.getCityName() + " DaysWeather success = " + success + "; cache = " + fromCache);
        if (success) {
            if (ListUtils.getSize(city.getM10DayWeather()) == 0 || isOutdated() || !fromCache || manager.isPaused()) {
                city.setM10DayWeather(weathers);
            }
        }
        if (success && !fromCache) {
            WeatherCache.getInstance().markUpdated("weather_days_accu", city);
        }
        CityResult eventResult = new DailyResult(city, success, result.body());
        eventResult.setEnabled(!fromCache || manager.isPaused());
        eventResult.setTitle(tag);
        EventBus.getDefault().post(eventResult);
        requestIndices(forceRefresh);
    }

    public void onHourlyResult(Response<List<OneHoursWeather>> result, boolean fromCache) {
        List<OneHoursWeather> weathers = result.body();
        boolean success = ListUtils.getSize(weathers) > 0;
        LogUtil.log("JohnDoe_WeatherStep", AccuWeatherTask.class.getSimpleName() + " " + city.getCityName() + " HoursWeather success = " + success + "; cache = " + fromCache);
        if (success) {
            if (ListUtils.getSize(city.getM24HoursWeather()) == 0 || isOutdated() || !fromCache || manager.isPaused()) {
                city.setM24HoursWeather(weathers);
            }
        }
        if (success && !fromCache) {
            WeatherCache.getInstance().markUpdated("weather_hours_accu", city);
        }
        CityResult eventResult = new HourlyResult(city, success, result.body());
        eventResult.setEnabled(!fromCache || manager.isPaused());
        eventResult.setTitle(tag);
        EventBus.getDefault().post(eventResult);
        // Hourly results trigger the daily request, so in this chain daily data always follows
        // hourly data.
        requester.fetchDailyForecast(city, forceRefresh, tag, getLanguage2());
    }

    // Uses the task's stored refresh flag, not the argument
    public void requestIndices(boolean forceRefresh) {
        requester.fetchAlerts(city, this.forceRefresh, tag, getLanguage2());
    }

    public void setRequester(WeatherRequest requester) {
        this.requester = requester;
    }

}
