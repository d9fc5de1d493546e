/*
 * Runs one city's Weatherbit load as a chain: fetchCached asks for current weather, and each
 * handler stores its result and requests the next part, going current, hourly, daily, then alerts
 * through the store. fetch takes a separate route through the store for indices. Each handler
 * applies data only when it arrived and is needed, marks fresh network data in WeatherCache, and
 * the hourly and daily handlers post a result event on EventBus.
 */
package app.weather.bit;

import app.event.message.CityResult;
import app.event.message.DailyResult;
import app.event.message.HourlyResult;
import app.weather.base.WeatherCache;

import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.model.Response;

import app.weather.base.WeatherTask;

import java.util.List;

public class BitWeatherTask extends WeatherTask {

  /**
   * Set by the manager right after construction; fetch, fetchCached and the handlers use these
   * fields without null checks.
   */
  private BitWeatherRequest loader;
  private app.weather.forecast.WeatherRequest store;

  public BitWeatherTask(
      BitWeatherManager manager, City city, String title) {
    super(manager, "WeatherBitSource", city, title);
  }

  public void setLoader(BitWeatherRequest loader) {
    this.loader = loader;
  }

  public void setStore(app.weather.forecast.WeatherRequest store) {
    this.store = store;
  }

  @Override
  public void fetch(boolean forceRefresh) {
    store.fetchIndices(city, forceRefresh, tag, getLanguage2());
  }

  @Override
  public void fetchCached(boolean checkOutdated) {
    // The finished flag lets only the first call per task start the chain; later calls return at
    // once.
    if (finished) {
      return;
    }
    // The flag is kept in forceRefresh and reused by the hourly, daily and alert requests further
    // down the chain.
    this.forceRefresh = checkOutdated;
    finished = true;
    loader.fetchCurrentWeather(
        city, checkOutdated, tag, getLanguage2());
  }

  public void handleCurrentResponse(
      Response<CurrentWeather> response, boolean cache) {
    CurrentWeather current = response.body();
    boolean success = current != null;
    LogUtil.debug(
        "Alden_WeatherStep",
        BitWeatherTask.class.getSimpleName()
            + " "
            + city.getCityName()
            + " CurrentWeather success = "
            + success
            + "; cache = "
            + cache);
    // Data replaces the city's value only when there is none yet, the existing data is outdated,
    // it came from the network rather than the cache, or the manager is paused. For example, a
    // cached reply for a city that already holds up-to-date current weather is ignored while the
    // manager is not paused.
    if (success
        && (city.getCurrentWeather() == null
            || isOutdated()
            || !cache
            || manager.isPaused())) {
      city.setCurrentWeather(current);
    }
    if (success && !cache) {
      WeatherCache.getInstance().markUpdated(
          "weather_current_bit", city);
    }
    // The next step runs whether or not this one succeeded, so a failed current request still
    // moves on to hourly data.
    loader.fetchHourlyWeather(
        city, forceRefresh, tag, getLanguage2());
    refresh(forceRefresh);
  }

  public void handleHoursResponse(
      Response<List<OneHoursWeather>> response, boolean cache) {
    List<OneHoursWeather> data = response.body();
    boolean success = ListUtils.getSize(data) > 0;
    LogUtil.debug(
        "Alden_WeatherStep",
        BitWeatherTask.class.getSimpleName()
            + " "
            + city.getCityName()
            + " HoursWeather success = "
            + success
            + "; cache = "
            + cache);
    if (success) {
      if (ListUtils.getSize(city.getM24HoursWeather()) == 0
          || isOutdated()
          || !cache
          || manager.isPaused()) {
        city.setM24HoursWeather(data);
      }
      // Current conditions are rebuilt from the received list even when that list was not stored
      // on the city, then icons are remapped.
      WeatherDataUtils.fillCurrentFromHours(city, data);
      WeatherDataUtils.updateCurrentIcon(city);
      WeatherDataUtils.updateHourlyDaytime(city);
    }
    if (success && !cache) {
      WeatherCache.getInstance().markUpdated(
          "weather_hours_bit", city);
    }
    CityResult result =
        new HourlyResult(city, success, response.body());
    // Cached results are posted disabled unless the manager is paused; failed results are still
    // posted, with success false.
    result.setEnabled(!cache || manager.isPaused());
    result.setTitle(tag);
    EventBus.getDefault().post(result);
    loader.fetchDailyWeather(
        city, forceRefresh, tag, getLanguage2());
  }

  public void handleDaysResponse(
      Response<List<OneDayWeather>> response, boolean cache) {
    List<OneDayWeather> data = response.body();
    boolean success = ListUtils.getSize(data) > 0;
    LogUtil.debug(
        "Alden_WeatherStep",
        BitWeatherTask.class.getSimpleName()
            + " "
            + city.getCityName()
            + " DaysWeather success = "
            + success
            + "; cache = "
            + cache);
    if (success
        && (ListUtils.getSize(city.getM10DayWeather()) == 0
            || isOutdated()
            || !cache
            || manager.isPaused())) {
      city.setM10DayWeather(data);
      WeatherDataUtils.updateCurrentIcon(city);
      WeatherDataUtils.updateHourlyDaytime(city);
      WeatherDataUtils.updateDailyIcons(city);
    }
    if (success && !cache) {
      WeatherCache.getInstance().markUpdated(
          "weather_days_bit", city);
    }
    CityResult result =
        new DailyResult(city, success, response.body());
    result.setEnabled(!cache || manager.isPaused());
    result.setTitle(tag);
    EventBus.getDefault().post(result);
    // Ends the chain by asking the store for alerts.
    finishRequest(forceRefresh);
  }

  // The argument is ignored; the task's own refresh flag is used.
  public void finishRequest(boolean force) {
    store.fetchAlerts(city, this.forceRefresh, tag, getLanguage2());
  }
}
