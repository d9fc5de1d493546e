/*
 * Keeps the Weatherbit-backed tasks for this source and routes responses back to them.
 * requestWeather adds at most one task per tag and city, while requestWeatherList replaces the
 * whole list. updateCache fills a city synchronously from stored data, and each deliver method
 * hands a response to the first task whose tag and city match.
 */
package app.weather.bit;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.model.Response;

import app.weather.base.WeatherSource;
import app.weather.base.WeatherTask;

import java.util.List;

public class BitWeatherManager extends WeatherSource {

  /**
   * One loader and one store are shared by every task this manager creates and are handed to each
   * task through its setters.
   */
  private final BitWeatherRequest bitLoader = new BitWeatherRequest(this);
  private final app.weather.forecast.WeatherRequest cacheStore = new app.weather.forecast.WeatherRequest(this);

  @Override
  public void requestWeather(String title, City city) {
    for (WeatherTask task : tasks) {
      if (title.equals(task.getTag())
          && WeatherUtils.isSameCity(task.getCity(), city)) {
        // An existing task for the same tag and city is kept; only its City object is swapped when
        // the new one hashes differently, so the task works on the caller's latest instance.
        if (task.getCity().hashCode() != city.hashCode()) {
          task.setCity(city);
        }
        return;
      }
    }
    BitWeatherTask task = new BitWeatherTask(this, city, title);
    task.setLoader(bitLoader);
    task.setStore(cacheStore);
    tasks.add(task);
  }

  @Override
  public void requestWeatherList(String title, List<City> cities) {
    // Drops every earlier task, including ones with other tags, before adding one task per city in
    // list order.
    tasks.clear();
    for (City city : cities) {
      BitWeatherTask task = new BitWeatherTask(this, city, title);
      task.setLoader(bitLoader);
      task.setStore(cacheStore);
      tasks.add(task);
    }
  }

  @Override
  public void updateCache(City city) {
    super.updateCache(city);
    long startTime = System.currentTimeMillis();
    bitLoader.ensureCurrentWeather(city);
    bitLoader.ensureHourlyWeather(city);
    // Runs after the hourly load and before the daily load, so when hourly data exists the current
    // conditions are rebuilt from the present hour's entry, replacing what ensureCurrentWeather
    // loaded.
    WeatherDataUtils.fillCurrentFromHours(
        city, city.getM24HoursWeather());
    bitLoader.ensureDailyWeather(city);
    cacheStore.loadCachedAlerts(city);
    // The icon passes come last because they need the daily list for sunrise and sunset; with no
    // daily data they leave icons as loaded.
    WeatherDataUtils.updateCurrentIcon(city);
    WeatherDataUtils.updateHourlyDaytime(city);
    WeatherDataUtils.updateDailyIcons(city);
    LogUtil.debug(
        "AldenLog",
        city.getCityName()
            + " 读取缓存耗时: "
            + (System.currentTimeMillis() - startTime));
  }

  public void deliverCurrentWeather(
      String title,
      City city,
      Response<CurrentWeather> response,
      boolean cache) {
    for (WeatherTask task : tasks) {
      if (!title.equals(task.getTag())
          || !WeatherUtils.isSameCity(task.getCity(), city)) {
        continue;
      }
      if (task instanceof BitWeatherTask) {
        ((BitWeatherTask) task).handleCurrentResponse(response, cache);
      }
      // Stops at the first match even if that task is not a BitWeatherTask, so a response reaches
      // at most one task.
      break;
    }
  }

  public void deliverHoursWeather(
      String title,
      City city,
      Response<List<OneHoursWeather>> response,
      boolean cache) {
    for (WeatherTask task : tasks) {
      if (!title.equals(task.getTag())
          || !WeatherUtils.isSameCity(task.getCity(), city)) {
        continue;
      }
      if (task instanceof BitWeatherTask) {
        ((BitWeatherTask) task).handleHoursResponse(response, cache);
      }
      break;
    }
  }

  public void deliverDaysWeather(
      String title,
      City city,
      Response<List<OneDayWeather>> response,
      boolean cache) {
    for (WeatherTask task : tasks) {
      if (!title.equals(task.getTag())
          || !WeatherUtils.isSameCity(task.getCity(), city)) {
        continue;
      }
      if (task instanceof BitWeatherTask) {
        ((BitWeatherTask) task).handleDaysResponse(response, cache);
      }
      break;
    }
  }
}
