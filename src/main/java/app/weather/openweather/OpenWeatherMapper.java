/*
 * Maps a parsed OpenWeather entity onto a City's current, hourly and daily weather objects.
 * applyWeather runs the three steps in that order; each leaves its City field untouched when its
 * source data is missing and otherwise replaces it as a whole. Hours and days are matched by
 * formatted date text in the city's time zone, and day or night is decided from sunrise and
 * sunset. mapIconCode and windDirectionName turn OpenWeather codes and degrees into the app's icon
 * numbers and compass labels, and fields not filled from the data get the constant 55555.
 */
package app.weather.openweather;

import android.content.Context;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherOpen;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherOpen;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherOpen;
import com.prisario.weather.entity.openweather.OpenWeatherCurrent;
import com.prisario.weather.entity.openweather.OpenWeatherDay;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.prisario.weather.entity.openweather.OpenWeatherHour;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OpenWeatherMapper {

    /**
     * A shared formatter whose time zone findDay resets on every call, so its zone is whatever the
     * last findDay call set.
     */
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static Context getContext() {
        return ApplicationHolder.getInstance().getContext();
    }

    /**
     * Returns the day whose date, formatted in the city's time zone, equals the date of time; for
     * example, a time at 23:30 local matches that local day even if UTC has passed midnight. With
     * no match the first day is returned, and an empty list gives null.
     */
    public static OpenWeatherDay findDay(City city, List<OpenWeatherDay> openDayList, long time) {
        if (ListUtils.getSize(openDayList) == 0) {
            return null;
        }
        DAY_FORMAT.setTimeZone(city.getTimeZone());
        for (OpenWeatherDay day : openDayList) {
            if (DAY_FORMAT.format(day.getDt()).equals(DAY_FORMAT.format(time))) {
                return day;
            }
        }
        return openDayList.get(0);
    }

    /**
     * Largest of the four feels-like readings; for example, morning 12, day 18, evening 15 and
     * night 9 give 18. Math.max returns NaN if any reading is NaN.
     */
    private static double maxFeelsLike(OpenWeatherDay day) {
        return Math.max(Math.max(Math.max(day.getFeels_like_morning(),
                day.getFeels_like_day()), day.getFeels_like_evening()),
                day.getFeels_like_night());
    }

    /**
     * Smallest of the same four readings; the example above gives 9.
     */
    private static double minFeelsLike(OpenWeatherDay day) {
        return Math.min(Math.min(Math.min(day.getFeels_like_morning(),
                day.getFeels_like_day()), day.getFeels_like_evening()),
                day.getFeels_like_night());
    }

    /**
     * Picks the hour entry whose local date and hour equal the present ones in the city's time
     * zone, so 14:05 local matches the 14:00 entry. Without a match it falls back to the first
     * entry, and an empty list gives null.
     */
    public static OpenWeatherHour findCurrentHour(City city,
                                                  List<OpenWeatherHour> openHourList) {
        if (ListUtils.getSize(openHourList) == 0) {
            return null;
        }
        // Unlike findDay, this uses its own formatter, so DAY_FORMAT's zone is left as it was.
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
        hourFormat.setTimeZone(city.getTimeZone());
        for (OpenWeatherHour hour : openHourList) {
            if (hourFormat.format(hour.getDt()).equals(hourFormat.format(System.currentTimeMillis()))) {
                return hour;
            }
        }
        return openHourList.get(0);
    }

    // 将 OpenWeather 天气代码映射为应用的图标编号
    private static int mapIconCode(int code, boolean daytime) {
        // Several OpenWeather codes share one app icon. Only the 500–504 group, 800 and 801 depend
        // on daytime; for example, 801 at night gives 35.
        switch (code) {
            case 200:
            case 201:
            case 202:
            case 230:
            case 231:
            case 232:
            case 210:
            case 211:
            case 212:
            case 221:
                return 15;
            case 300:
            case 301:
            case 302:
            case 321:
            case 313:
            case 314:
                return 12;
            case 310:
            case 311:
            case 312:
            case 520:
            case 521:
            case 522:
            case 531:
                return 18;
            case 500:
            case 501:
            case 502:
                return daytime ? 14 : 39;
            case 503:
            case 504:
                return daytime ? 14 : 39;
            case 511:
                return 26;
            case 600:
            case 620:
            case 601:
            case 621:
            case 602:
            case 622:
                return 22;
            case 611:
            case 612:
            case 613:
                return 25;
            case 615:
            case 616:
                return 29;

            case 701:
            case 711:
            case 721:
            case 731:
            case 741:
            case 751:
            case 761:
            case 762:
            case 771:
            case 781:
                return 11;
            case 800:
                return daytime ? 1 : 33;
            case 801:
                return daytime ? 3 : 35;
            case 802:
                return 7;
            case 803:
            case 804:
                return 8;
        }
        // Codes not listed fall through to here, are logged as errors, and get the same icon as
        // code 800.
        LogUtil.logError("AlexBitMapping", "OpenWeatherIcon未找到对应图标");
        return daytime ? 1 : 33;
    }

    /**
     * Splits the circle into 16 sectors of 22.5 degrees, each centred on its label; for example,
     * 45 falls in 33.75..56.25 and gives "NE". North wraps around zero, so 350 and 5 both give
     * "N". NaN fails every comparison, reaches the final return, and also gives "N".
     */
    public static String windDirectionName(double angle) {
        if ((angle >= 348.75) || (angle < 11.25)) {
            return "N";
        } else if (angle >= 11.25f && angle < 33.75f) {
            return "NNE";
        } else if (angle >= 33.75f && angle < 56.25f) {
            return "NE";
        } else if (angle >= 56.25f && angle < 78.75f) {
            return "ENE";
        } else if (angle >= 78.75f && angle < 101.25f) {
            return "E";
        } else if (angle >= 101.25f && angle < 123.75f) {
            return "ESE";
        } else if (angle >= 123.75f && angle < 146.25f) {
            return "SE";
        } else if (angle >= 146.25f && angle < 168.75f) {
            return "SSE";
        } else if (angle >= 168.75f && angle < 191.25f) {
            return "S";
        } else if (angle >= 191.25f && angle < 213.75f) {
            return "SSW";
        } else if (angle >= 213.75f && angle < 236.25f) {
            return "SW";
        } else if (angle >= 236.25f && angle < 258.75f) {
            return "WSW";
        } else if (angle >= 258.75f && angle < 281.25f) {
            return "W";
        } else if (angle >= 281.25f && angle < 303.75f) {
            return "WNW";
        } else if (angle >= 303.75f && angle < 326.25f) {
            return "NW";
        } else if (angle >= 326.25f && angle < 348.75f) {
            return "NNW";
        }
        return "N";
    }

    /**
     * Bounds of zero or less count as unknown. With both bounds known, time must lie between them
     * inclusive; with one known, only that side is checked; with neither, the result is true. The
     * parser leaves absent times at 0, so they arrive here as unknown.
     */
    public static boolean isInRange(long time, long sunrise, long sunset) {
        if (sunrise > 0L) {
            if (sunset > 0L) {
                return time >= sunrise && time <= sunset;
            }
            return time >= sunrise;
        }
        if (sunset > 0L) {
            return time <= sunset;
        }
        return true;
    }

    public static boolean isDaytime(long time, OpenWeatherDay day) {
        // Without a matching day the time counts as daytime.
        if (day == null) {
            return true;
        }
        return isInRange(time, day.getSunrise(), day.getSunset());
    }

    public static boolean isDaytimeInCity(City city, long sunrise, long sunset) {
        // The city's clock from DateTimeUtils is compared with the given sunrise and sunset.
        long time = DateTimeUtils.getCurrentTimeMillis(city);
        return isInRange(time, sunrise, sunset);
    }

    /**
     * Copies one daily item into a day or night half. The icon uses the half's own daytime flag,
     * so that flag must be set before this call. Total precipitation is rain plus snow, e.g. 2.5 +
     * 0.5 = 3.0, and the wind label is derived from the degrees just stored.
     */
    private static void fillDayNight(DayNightWeather weather, OpenWeatherDay daily) {
        weather.setWeatherIcon(mapIconCode(daily.getWeatherId(), weather.isDayTime()));
        weather.setWeatherPhrase(daily.getWeatherDescription());
        weather.setWeatherDescribe(daily.getWeatherDescription());
        weather.setWeatherDescribeLong(daily.getWeatherDescription());
        weather.setPrecipitationProbability(daily.getPop());
        weather.setRainProbability(daily.getPop());
        weather.setSnowProbability(55555);
        weather.setIceProbability(55555);
        weather.setWindSpeed(daily.getWind_speed());
        weather.setWindDirection(daily.getWind_deg());
        weather.setWindDirectionName(windDirectionName(weather.getWindDirection()));
        // The English label equals the compass label, since windDirectionName returns only English
        // abbreviations.
        weather.setWindDirectionNameEN(weather.getWindDirectionName());
        weather.setWindGust(daily.getWind_gust());
        weather.setPrecipitation(daily.getRain() + daily.getSnow());
        weather.setRainfall(daily.getRain());
        weather.setSnowfall(daily.getSnow());
        weather.setIcefall(55555.0);
        weather.setCloudCover(daily.getClouds());
    }

    /**
     * A step that finds no data returns early without stopping the later steps.
     */
    public static void applyWeather(City city, OpenWeatherEntity weather) {
        applyCurrent(city, weather);
        applyHourly(city, weather);
        applyDaily(city, weather);
    }

    /**
     * Needs both the current block and a matched hour. Most values come from the matched hour
     * entry; the current block supplies only sunrise and sunset for the day/night flag.
     */
    public static void applyCurrent(City city, OpenWeatherEntity openWeather) {
        OpenWeatherCurrent entity = openWeather.getCurrentWeather();
        OpenWeatherHour currentHour = findCurrentHour(city, openWeather.getHoursWeatherList());
        if (null == entity || null == currentHour) {
            return;
        }
        CurrentWeatherOpen weatherObj = new CurrentWeatherOpen();
        weatherObj.setDaytime(isDaytimeInCity(city, entity.getSunrise(), entity.getSunset()));
        // The icon depends on the daytime flag, so the flag must be set first.
        weatherObj.setWeatherIcon(mapIconCode(currentHour.getWeatherId(), weatherObj.isDaytime()));
        weatherObj.setWeatherPhrase(currentHour.getWeatherDescription());

        weatherObj.setTemperature(currentHour.getTemp());
        weatherObj.setFeelTemperature(currentHour.getFeels_like());
        weatherObj.setWetBulbTemperature(55555.0);

        weatherObj.setRelativeHumidity(currentHour.getHumidity());
        weatherObj.setIndoorRelativeHumidity(currentHour.getHumidity());
        weatherObj.setDewPoint(currentHour.getDew_point());

        weatherObj.setWindSpeed(currentHour.getWind_speed());
        weatherObj.setWindDirection(currentHour.getWind_deg());
        weatherObj.setWindDirectionName(windDirectionName(weatherObj.getWindDirection()));
        weatherObj.setWindDirectionNameEN(weatherObj.getWindDirectionName());
        weatherObj.setWindGust(currentHour.getWind_gust());
        weatherObj.setUVIndexValue(currentHour.getUvi());
        // The UV category text comes from the value stored just above, which the parser rounded to
        // a whole number.
        weatherObj.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), weatherObj.getUVIndexValue()));

        weatherObj.setVisibility(currentHour.getVisibility());

        weatherObj.setCloudCover(currentHour.getClouds());
        weatherObj.setCeiling(55555.0);
        weatherObj.setPressure(currentHour.getPressure());
        weatherObj.setPast24HoursRainSummary(55555.0);
        weatherObj.setPast24HoursMaxTemp(55555.0);
        weatherObj.setPast24HoursMinTemp(55555.0);
        weatherObj.setPrecipitationProbability(currentHour.getPop());

        city.setCurrentWeather(weatherObj);
    }

    /**
     * Builds one entry per daily item in list order and replaces the city's whole day list; an
     * empty or missing list leaves the old one.
     */
    public static void applyDaily(City city, OpenWeatherEntity openWeather) {
        if (ListUtils.getSize(openWeather.getDaysWeatherList()) == 0) {
            return;
        }
        List<OneDayWeather> weatherList = new ArrayList<>();
        for (OpenWeatherDay daily : openWeather.getDaysWeatherList()) {
            OneDayWeatherOpen weather = new OneDayWeatherOpen();
            weather.setWeatherTip(null);
            weather.setIso8601Time("55555");
            weather.setDate(daily.getDt());
            weather.setSunRise(daily.getSunrise());
            weather.setSunSet(daily.getSunset());
            weather.setMoonRise(daily.getMoonrise());
            weather.setMoonSet(daily.getMoonset());
            weather.setMinTemperature(daily.getTempMin());
            weather.setMaxTemperature(daily.getTempMax());
            // Feels-like bounds come from the four part-of-day readings, not from a separate
            // minimum and maximum in the data.
            weather.setMinFeelTemperature(minFeelsLike(daily));
            weather.setMaxFeelTemperature(maxFeelsLike(daily));
            weather.setAirQuality(55555);
            weather.setAirQualityCategory("55555");
            weather.setUVIndexValue(daily.getUvi());
            weather.setUVILevelValue(55555);
            weather.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), weather.getUVIndexValue()));
            // Day and night halves get the same daily data; the flag passed to the constructor
            // picks the day or night icon.
            weather.setDaytimeWeather(new DayNightWeather(true));
            fillDayNight(weather.getDaytimeWeather(), daily);
            weather.setEveningWeather(new DayNightWeather(false));
            fillDayNight(weather.getEveningWeather(), daily);

            // The day's summary icon always uses the daytime variant of the code.
            weather.setWeatherIcon(mapIconCode(daily.getWeatherId(), true));
            weather.setWeatherPhrase(daily.getWeatherDescription());

            weather.setHumidity(daily.getHumidity());
            weather.setWindSpeed(daily.getWind_speed());
            weather.setVisibility(daily.getVisibility());
            weather.setCloudCover(daily.getClouds());
            weather.setDewPoint(daily.getDew_point());
            weather.setWindDirection(daily.getWind_deg());
            weather.setWindDirectionName(windDirectionName(weather.getWindDirection()));
            weather.setWindGust(daily.getWind_gust());
            weather.setPrecipitation(daily.getRain() + daily.getSnow());
            weather.setPrecipitationProbability(daily.getPop());
            weather.setRainfall(daily.getRain());
            weather.setSnowfall(daily.getSnow());
            weather.setPressure(daily.getPressure());
            weatherList.add(weather);
        }
        city.setM10DayWeather(weatherList);
    }

    /**
     * Keeps hours from one hour before now onward, in the order received, and replaces the city's
     * hour list. An empty or missing source list leaves the old list, while a list whose hours are
     * all too old becomes an empty list.
     */
    public static void applyHourly(City city, OpenWeatherEntity openWeather) {
        if (ListUtils.getSize(openWeather.getHoursWeatherList()) == 0) {
            return;
        }
        List<OneHoursWeather> weatherList = new ArrayList<>();
        // An entry is kept while dt + 3,600,000 ms is at least this time. With now at 10:30, an
        // entry at 09:00 gives 10:00 and is dropped, while 09:30 gives exactly 10:30 and is kept.
        long time = DateTimeUtils.getCurrentTimeMillis(city);
        for (OpenWeatherHour hour : openWeather.getHoursWeatherList()) {
            // 跳过一小时之前的数据
            if (hour.getDt() + 3600_000L >= time) {
                OneHoursWeatherOpen weather = new OneHoursWeatherOpen();
                // Day or night comes from the sunrise and sunset of the day whose local date holds
                // this hour, or of the first day if none does; with no days at all the hour counts
                // as daytime.
                weather.setDaytime(isDaytime(hour.getDt(), findDay(city, openWeather.getDaysWeatherList(), hour.getDt())));
                weather.setPressure(hour.getPressure());
                weather.setIso8601Time("55555");
                weather.setDate(hour.getDt());
                weather.setWeatherIcon(mapIconCode(hour.getWeatherId(), weather.isDaytime()));
                weather.setWeatherPhrase(hour.getWeatherDescription());

                weather.setTemperature(hour.getTemp());
                weather.setFeelTemperature(hour.getFeels_like());
                weather.setWetBulbTemperature(55555.0);
                weather.setDewPoint(hour.getDew_point());

                weather.setWindSpeed(hour.getWind_speed());
                weather.setWindDirection(hour.getWind_deg());
                weather.setWindDirectionName(windDirectionName(weather.getWindDirection()));
                weather.setWindDirectionNameEN(weather.getWindDirectionName());
                weather.setWindGust(hour.getWind_gust());

                weather.setRelativeHumidity(hour.getHumidity());
                weather.setIndoorRelativeHumidity(hour.getHumidity());
                weather.setVisibility(hour.getVisibility());

                weather.setCeiling(55555.0);

                weather.setUVIndexValue(hour.getUvi());
                weather.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), weather.getUVIndexValue()));
                weather.setPrecipitationProbability(hour.getPop());
                weather.setRainProbability(hour.getPop());
                weather.setSnowProbability(55555);
                weather.setIceProbability(55555);

                // The hourly total sums the 1h rain and snow amounts that the parser read when
                // they were present, e.g. 0.4 + 0 = 0.4.
                weather.setPrecipitation(hour.getRain() + hour.getSnow());
                weather.setRainfall(hour.getRain());
                weather.setSnowfall(hour.getSnow());
                weather.setIcefall(55555.0);
                weather.setCloudCover(hour.getClouds());
                weatherList.add(weather);
            }
        }
        city.setM24HoursWeather(weatherList);
    }

}
