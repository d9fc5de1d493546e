/*
 * Turns the JSON bodies of the current, hourly and daily endpoints into the app's weather
 * entities. Each parser reads the top-level "data" array, returns null when it is absent or empty,
 * and maps one entry (current) or every entry (hourly, daily) field by field. The org.json opt
 * getters turn missing keys into NaN, 0 or an empty string rather than exceptions. Speeds are
 * scaled by 3.6, epoch fields by 1000, UV and pressure rounded to int, and fields not read from
 * the JSON get the fixed value 33333. Daily entries copy their own values into a daytime and an
 * evening part.
 */
package app.weather.bit;

import android.content.Context;

import app.weather.base.JsonHelper;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ApplicationHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser extends JsonHelper {
    /**
     * Supplies the UV-category text lookup with an application Context from ApplicationHolder,
     * since these parsers are static.
     */
    public static Context getAppContext() {
        return ApplicationHolder.getInstance().getContext();
    }

    /**
     * Only the first entry of "data" is used. A null return reaches fetchCurrentWeather as a null
     * body, which triggers its English retry for non-English requests.
     */
    public static CurrentWeather parseCurrentWeather(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null || data.length() == 0) {
            return null;
        }
        CurrentWeatherBit weather = new CurrentWeatherBit();
        JSONObject item = data.optJSONObject(0);
        weather.setWeatherIcon(getInt(item, "weather", "code"));
        weather.setWeatherPhrase(getString(item, "weather", "description"));
        // Daytime is set true for every answer, whatever the JSON holds.
        weather.setDaytime(true);
        weather.setTemperature(item.optDouble("temp"));
        weather.setFeelTemperature(item.optDouble("app_temp"));
        weather.setWetBulbTemperature(33333.0);
        weather.setRelativeHumidity(item.optInt("rh"));
        // Indoor humidity and the English wind-direction name copy the values set just before
        // them, so they must follow those setters.
        weather.setIndoorRelativeHumidity(weather.getRelativeHumidity());
        weather.setDewPoint(item.optDouble("dewpt"));
        // Speeds are scaled by 3.6, so 5.0 gives roughly 18.0; a missing key reads as NaN and
        // stays NaN after scaling.
        weather.setWindSpeed(item.optDouble("wind_spd") * 3.6f);
        weather.setWindDirection(item.optInt("wind_dir"));
        weather.setWindDirectionName(item.optString("wind_cdir"));
        weather.setWindDirectionNameEN(weather.getWindDirectionName());
        weather.setWindGust(item.optDouble("gust") * 3.6f);
        // Math.round returns a long, cast to int here: 5.5 becomes 6, 5.4 becomes 5, and a missing
        // "uv" (NaN) becomes 0. The category text is derived from the rounded value, so it is set
        // afterwards.
        weather.setUVIndexValue((int) Math.round(item.optDouble("uv")));
        weather.setUVIndexCategory(WeatherUtils.getUviLevelText(getAppContext(), weather.getUVIndexValue()));
        weather.setVisibility(item.optDouble("vis"));
        weather.setCloudCover(item.optInt("clouds"));
        weather.setCeiling(33333.0);
        // Pressure is rounded the same way, e.g. 1013.6 becomes 1014.
        weather.setPressure((int) Math.round(item.optDouble("pres")));
        weather.setPast24HoursRainSummary(33333.0);
        weather.setPast24HoursMaxTemp(33333.0);
        weather.setPast24HoursMinTemp(33333.0);
        return weather;
    }

    /**
     * Builds one OneDayWeatherBit per entry in array order; an empty array yields null, not an
     * empty list.
     */
    public static List<OneDayWeather> parseDailyWeather(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null || data.length() == 0) {
            return null;
        }
        List<OneDayWeather> weathers = new ArrayList();
        for (int i = 0; i < data.length(); i++) {
            OneDayWeatherBit weather = new OneDayWeatherBit();
            JSONObject item = data.optJSONObject(i);
            weather.setWeatherTip(null);
            weather.setIso8601Time("33333");
            // Epoch fields are multiplied by 1000, so a ts of 1234 becomes 1234000; a missing key
            // reads as 0 and stays 0.
            weather.setDate(item.optLong("ts") * 1000);
            weather.setSunRise(item.optLong("sunrise_ts") * 1000);
            weather.setSunSet(item.optLong("sunset_ts") * 1000);
            weather.setMoonRise(item.optLong("moonrise_ts") * 1000);
            weather.setMoonSet(item.optLong("moonset_ts") * 1000);
            weather.setMinTemperature(item.optDouble("min_temp"));
            weather.setMaxTemperature(item.optDouble("max_temp"));
            weather.setMinFeelTemperature(item.optDouble("app_min_temp"));
            weather.setMaxFeelTemperature(item.optDouble("app_max_temp"));
            weather.setAirQuality(33333);
            weather.setAirQualityCategory("33333");
            weather.setUVIndexValue((int) Math.round(item.optDouble("uv")));
            weather.setUVILevelValue(33333);
            weather.setUVIndexCategory(WeatherUtils.getUviLevelText(getAppContext(), weather.getUVIndexValue()));
            weather.setWeatherIcon(getInt(item, "weather", "code"));
            weather.setWeatherPhrase(getString(item, "weather", "description"));
            weather.setRelativeHumidity(item.optInt("rh"));
            weather.setWindSpeed(item.optDouble("wind_spd") * 3.6f);
            weather.setVisibility(item.optDouble("vis"));
            weather.setCloudCover(item.optInt("clouds"));
            weather.setDewPoint(item.optDouble("dewpt"));
            weather.setWindDirection(item.optInt("wind_dir"));
            weather.setWindDirectionName(item.optString("wind_cdir"));
            // Daily and hourly gusts read "wind_gust_spd", whereas the current parser reads
            // "gust".
            weather.setWindGust(item.optDouble("wind_gust_spd") * 3.6f);
            weather.setPrecipitation(item.optDouble("precip"));
            weather.setPrecipitationProbability(item.optInt("pop"));
            weather.setSnowfall(item.optDouble("snow"));
            weather.setPressure((int) Math.round(item.optDouble("pres")));
            // Day and evening parts are filled from fields already set on the day, so this must
            // follow every setter above. Both parts end up with identical values apart from the
            // boolean given to DayNightWeather.
            weather.setDaytimeWeather(new DayNightWeather(true));
            fillDayNightWeather(weather, weather.getDaytimeWeather());
            weather.setEveningWeather(new DayNightWeather(false));
            fillDayNightWeather(weather, weather.getEveningWeather());
            weathers.add(weather);
        }
        return weathers;
    }

    /**
     * Copies the day-level phrase into phrase, short description and long description alike, plus
     * wind, precipitation, snowfall and cloud cover. Rain, snow and ice probability, rainfall and
     * icefall get 33333.
     */
    private static void fillDayNightWeather(OneDayWeatherBit source, DayNightWeather target) {
        target.setWeatherIcon(source.getWeatherIcon());
        target.setWeatherPhrase(source.getWeatherPhrase());
        target.setWeatherDescribe(source.getWeatherPhrase());
        target.setWeatherDescribeLong(source.getWeatherPhrase());
        target.setPrecipitationProbability(source.getPrecipitationProbability());
        target.setRainProbability(33333);
        target.setSnowProbability(33333);
        target.setIceProbability(33333);
        target.setWindSpeed(source.getWindSpeed());
        target.setWindDirection(source.getWindDirection());
        target.setWindDirectionName(source.getWindDirectionName());
        target.setWindDirectionNameEN(source.getWindDirectionNameEN());
        target.setWindGust(source.getWindGust());
        target.setPrecipitation(source.getPrecipitation());
        target.setRainfall(33333.0);
        target.setSnowfall(source.getSnowfall());
        target.setIcefall(33333.0);
        target.setCloudCover(source.getCloudCover());
    }

    /**
     * Same shape as parseDailyWeather: one OneHoursWeatherBit per entry, with no day or evening
     * parts.
     */
    public static List<OneHoursWeather> parseHourlyWeather(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null || data.length() == 0) {
            return null;
        }
        List<OneHoursWeather> weathers = new ArrayList();
        for (int i = 0; i < data.length(); i++) {
            OneHoursWeatherBit weather = new OneHoursWeatherBit();
            JSONObject item = data.optJSONObject(i);
            weather.setIso8601Time("33333");
            weather.setDate(item.optLong("ts") * 1000);
            weather.setWeatherIcon(getInt(item, "weather", "code"));
            weather.setWeatherPhrase(getString(item, "weather", "description"));
            weather.setTemperature(item.optDouble("temp"));
            weather.setFeelTemperature(item.optDouble("app_temp"));
            weather.setWetBulbTemperature(33333.0);
            weather.setDewPoint(item.optDouble("dewpt"));
            weather.setWindSpeed(item.optDouble("wind_spd") * 3.6f);
            weather.setWindDirection(item.optInt("wind_dir"));
            weather.setWindDirectionName(item.optString("wind_cdir"));
            weather.setWindDirectionNameEN(weather.getWindDirectionName());
            weather.setWindGust(item.optDouble("wind_gust_spd") * 3.6f);
            weather.setRelativeHumidity(item.optInt("rh"));
            weather.setIndoorRelativeHumidity(weather.getRelativeHumidity());
            weather.setVisibility(item.optDouble("vis"));
            weather.setCeiling(33333.0);
            weather.setUVIndexValue((int) Math.round(item.optDouble("uv")));
            weather.setUVIndexCategory(WeatherUtils.getUviLevelText(getAppContext(), weather.getUVIndexValue()));
            weather.setPrecipitationProbability(item.optInt("pop"));
            // Rain probability and rainfall mirror the values read from "pop" and "precip", so
            // they must come after those setters.
            weather.setRainProbability(weather.getPrecipitationProbability());
            weather.setSnowProbability(33333);
            weather.setIceProbability(33333);
            weather.setPrecipitation(item.optDouble("precip"));
            weather.setRainfall(weather.getPrecipitation());
            weather.setSnowfall(item.optDouble("snow"));
            weather.setIcefall(33333.0);
            weather.setCloudCover(item.optInt("clouds"));
            weather.setPressure((int) Math.round(item.optDouble("pres")));
            weathers.add(weather);
        }
        return weathers;
    }
}
