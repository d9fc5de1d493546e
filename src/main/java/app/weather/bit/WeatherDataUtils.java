/*
 * Finds the day and hour entries that match a time in the city's own time zone, turns Weatherbit
 * icon codes into the app's icon ids, and decides day or night from the matching day's sunrise and
 * sunset. fillCurrentFromHours builds current conditions from the present hour; updateCurrentIcon,
 * updateHourlyDaytime and updateDailyIcons then remap icons in place. The icon passes return
 * without change when the daily list is empty.
 */
package app.weather.bit;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeatherDataUtils {

  /**
   * Shared formatter whose time zone is set to the target city's just before each use, so dates
   * compare as local calendar days.
   */
  public static final SimpleDateFormat dayFormat =
      new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

  /**
   * Returns the day whose local date equals that of time, or the first day when none matches; null
   * only when the city has no daily entries.
   */
  public static OneDayWeather findDayWeather(City city, long time) {
    if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
      return null;
    }
    dayFormat.setTimeZone(city.getTimeZone());
    for (OneDayWeather oneDayWeather : city.getM10DayWeather()) {
      if (dayFormat.format(oneDayWeather.getDate()).equals(
          dayFormat.format(time))) {
        return oneDayWeather;
      }
    }
    return city.getM10DayWeather().get(0);
  }

  /**
   * Compares entries to the present moment at hour precision in the city's zone; for example 14:05
   * local matches the entry dated 14:00 that day. Falls back to the first entry, and returns null
   * when the list has no entries.
   */
  public static OneHoursWeather findCurrentHourWeather(
      City city, List<OneHoursWeather> list) {
    if (ListUtils.getSize(list) == 0) {
      return null;
    }
    SimpleDateFormat formatter =
        new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
    formatter.setTimeZone(city.getTimeZone());
    for (OneHoursWeather hoursWeather : list) {
      if (formatter.format(hoursWeather.getDate()).equals(
          formatter.format(System.currentTimeMillis()))) {
        return hoursWeather;
      }
    }
    return list.get(0);
  }

  /**
   * Same matching as findDayWeather, using the present moment as the time.
   */
  public static OneDayWeather findTodayWeather(City city) {
    if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
      return null;
    }
    dayFormat.setTimeZone(city.getTimeZone());
    String todayText = dayFormat.format(System.currentTimeMillis());
    for (OneDayWeather day : city.getM10DayWeather()) {
      if (dayFormat.format(day.getDate()).equals(todayText)) {
        return day;
      }
    }
    return city.getM10DayWeather().get(0);
  }

  // Maps a Weatherbit icon code to the app's icon id; values up to 44 are kept as they are.
  private static int mapBitIcon(int bitIcon, boolean daytime) {
    // Every value this method returns is at most 44, so running an already mapped icon through it
    // again leaves it unchanged; this lets the icon passes run more than once on the same city.
    if (bitIcon <= 44) {
      return bitIcon;
    }
    switch (bitIcon) {
      case 200:
        return daytime ? 17 : 41;
      case 201:
      case 202:
        return daytime ? 16 : 41;
      case 211:
        return 26;
      case 230:
      case 231:
      case 232:
      case 233:
        return 15;
      case 300:
      case 301:
      case 302:
        return 12;
      case 500:
      case 501:
      case 502:
        return 18;
      case 520:
      case 522:
        return daytime ? 18 : 40;
      case 521:
        return daytime ? 13 : 40;
      case 600:
        return daytime ? 23 : 44;
      case 601:
      case 602:
        return 22;
      case 610:
        return 29;
      case 611:
      case 612:
        return 25;
      case 621:
        return daytime ? 23 : 44;
      case 622:
        return 22;
      case 623:
        return 19;
      case 700:
        return 11;
      case 711:
        return 11;
      case 721:
        return 11;
      case 731:
        return 11;
      case 741:
        return 11;
      case 751:
        return 11;
      case 900:
        return 18;
      case 800:
        return daytime ? 1 : 33;
      case 801:
      case 802:
        return daytime ? 4 : 36;
      case 803:
        return daytime ? 6 : 38;
      case 804:
        return 8;
      // Unknown codes log a warning and fall back to the same result as 800.
      default:
        LogUtil.warn("AldenBitMapping", "WeatherBitIcon未找到对应图标");
        return daytime ? 1 : 33;
    }
  }

  // A bound that is not positive is treated as open.
  public static boolean isBetween(long check, long low, long high) {
    // Example: low 0 and high 100 leave the lower bound open, so check 50 gives true and check 150
    // gives false; with both bounds at or below zero every value passes.
    if (low > 0) {
      if (high > 0) {
        return check >= low && check <= high;
      }
      return check >= low;
    }
    if (high > 0) {
      return check <= high;
    }
    return true;
  }

  /**
   * Without a day entry the time counts as daytime.
   */
  public static boolean isDaytimeAt(long millis, OneDayWeather today) {
    if (today == null) {
      return true;
    }
    return isBetween(millis, today.getSunRise(), today.getSunSet());
  }

  public static boolean isDaytimeInCity(City city, OneDayWeather today) {
    if (today == null) {
      return true;
    }
    // Judges the city's present local time rather than a given instant.
    long cityTime = DateTimeUtils.getCurrentTimeMillis(city);
    return isBetween(cityTime, today.getSunRise(), today.getSunSet());
  }

  public static void fillCurrentFromHours(
      City city, List<OneHoursWeather> list) {
    OneHoursWeather current = findCurrentHourWeather(city, list);
    if (current == null) {
      return;
    }
    CurrentWeatherBit currentWeather = new CurrentWeatherBit();
    currentWeather.setWeatherIcon(current.getWeatherIcon());
    currentWeather.setWeatherPhrase(current.getWeatherPhrase());
    // Daytime starts as true; updateCurrentIcon later sets the real value from sunrise and sunset.
    currentWeather.setDaytime(true);
    currentWeather.setTemperature(current.getTemperature());
    currentWeather.setFeelTemperature(current.getFeelTemperature());
    currentWeather.setWetBulbTemperature(
        33333.0);
    currentWeather.setRelativeHumidity(
        current.getRelativeHumidity());
    currentWeather.setIndoorRelativeHumidity(
        current.getRelativeHumidity());
    currentWeather.setDewPoint(current.getDewPoint());
    currentWeather.setWindSpeed(current.getWindSpeed());
    currentWeather.setWindDirection(current.getWindDirection());
    currentWeather.setWindDirectionName(current.getWindDirectionName());
    currentWeather.setWindDirectionNameEN(
        current.getWindDirectionName());
    currentWeather.setWindGust(current.getWindGust());
    currentWeather.setUVIndexValue(current.getUVIndexValue());
    currentWeather.setUVIndexCategory(current.getUVIndexCategory());
    currentWeather.setVisibility(current.getVisibility());
    currentWeather.setCloudCover(current.getCloudCover());
    currentWeather.setCeiling(
        33333.0);
    // Pressure is copied only from Weatherbit hour entries; other hour types leave it unset.
    if (current instanceof OneHoursWeatherBit) {
      currentWeather.setPressure(
          ((OneHoursWeatherBit) current).getPressure());
    }
    currentWeather.setPrecipitation(current.getPrecipitation());
    currentWeather.setPrecipitationProbability(
        current.getPrecipitationProbability());
    currentWeather.setSnowfall(current.getSnowfall());
    // Replaces the city's current weather object outright, discarding whatever was there before.
    city.setCurrentWeather(currentWeather);
  }

  public static void updateCurrentIcon(City city) {
    CurrentWeather current = city.getCurrentWeather();
    if (current == null) {
      return;
    }
    // Day or night comes from today's sunrise and sunset, so without daily data the icon is left
    // unmapped.
    if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
      return;
    }
    OneDayWeather today = findTodayWeather(city);
    boolean daytime = isDaytimeInCity(city, today);
    current.setDaytime(daytime);
    current.setWeatherIcon(
        mapBitIcon(current.getWeatherIcon(), current.isDaytime()));
  }

  public static void updateDailyIcons(City city) {
    if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
      return;
    }
    // Each day's icon is mapped as daytime and then copied to its daytime and evening parts, so
    // all three carry the same id.
    for (OneDayWeather one : city.getM10DayWeather()) {
      one.setWeatherIcon(mapBitIcon(one.getWeatherIcon(), true));
      one.getDaytimeWeather().setWeatherIcon(one.getWeatherIcon());
      one.getEveningWeather().setWeatherIcon(one.getWeatherIcon());
    }
  }

  public static void updateHourlyDaytime(City city) {
    if (ListUtils.getSize(city.getM24HoursWeather()) == 0) {
      return;
    }
    if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
      return;
    }
    for (OneHoursWeather one : city.getM24HoursWeather()) {
      // Each hour is judged against the sunrise and sunset of its own local day, falling back to
      // the first day's times when that date is not in the daily list.
      if (one instanceof OneHoursWeatherBit) {
        OneDayWeather day =
            findDayWeather(city, one.getDate());
        boolean daytime = isDaytimeAt(one.getDate(), day);
        ((OneHoursWeatherBit) one).setDaytime(daytime);
        ((OneHoursWeatherBit) one).setWeatherIcon(
            mapBitIcon(one.getWeatherIcon(), daytime));
      }
    }
    // Flags the first hourly entry for a refresh once all hours are remapped.
    city.getM24HoursWeather().get(0).setRefreshWeather(true);
  }
}
