/*
 * Parses the One Call JSON text into an OpenWeatherEntity with a current block, an hourly list and
 * a daily list. parse returns null when the "current" object is absent, and either list is null
 * when its array is absent or empty. Times are converted from seconds to milliseconds, and
 * parseWeather copies the first weather condition's id and text into each item. Missing numbers
 * fall back to org.json defaults: 0 for optInt and optLong, and NaN for optDouble.
 */
package app.weather.openweather;

import com.prisario.weather.entity.openweather.OpenWeatherCurrent;
import com.prisario.weather.entity.openweather.OpenWeatherDay;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.prisario.weather.entity.openweather.OpenWeatherHour;
import com.prisario.weather.entity.openweather.OpenWeatherItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.base.JsonHelper;

/**
 * OpenWeather 解析
 */
public class OpenWeatherParser extends JsonHelper {


    public static OpenWeatherEntity parse(String data) throws JSONException {
        // Text that is not a JSON object makes this constructor throw JSONException, which
        // propagates out of the converter.
        JSONObject jsonObject = new JSONObject(data);
        JSONObject current = jsonObject.optJSONObject("current");
        if (current != null) {
            OpenWeatherEntity entity = new OpenWeatherEntity();
            entity.setCurrentWeather(parseCurrent(current));
            entity.setHoursWeatherList(parseHourly(jsonObject.optJSONArray("hourly")));
            entity.setDaysWeatherList(parseDaily(jsonObject.optJSONArray("daily")));
            return entity;
        }
        return null;
    }

    public static OpenWeatherCurrent parseCurrent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        OpenWeatherCurrent current = new OpenWeatherCurrent();
        // Seconds become milliseconds, e.g. 1,000 becomes 1,000,000; a missing value stays 0,
        // which the mapper treats as an unknown bound.
        current.setDt(jsonObject.optLong("dt") * 1000L);
        current.setSunrise(jsonObject.optLong("sunrise") * 1000L);
        current.setSunset(jsonObject.optLong("sunset") * 1000L);
        current.setTemp(jsonObject.optDouble("temp"));
        current.setFeels_like(jsonObject.optDouble("feels_like"));
        current.setPressure(jsonObject.optInt("pressure"));
        current.setHumidity(jsonObject.optInt("humidity"));
        current.setDew_point(jsonObject.optDouble("dew_point"));
        // UV index is rounded to a whole number, so 2.5 becomes 3 and 2.49 becomes 2; a missing
        // value (NaN) rounds to 0.
        current.setUvi((int) Math.round(jsonObject.optDouble("uvi")));
        current.setClouds(jsonObject.optInt("clouds"));
        // Visibility is divided by 1000, so 10000 becomes 10.0; a missing value stays NaN.
        current.setVisibility(jsonObject.optDouble("visibility") / 1000f);
        current.setWind_speed(jsonObject.optDouble("wind_speed"));
        current.setWind_deg(jsonObject.optDouble("wind_deg"));
        parseWeather(jsonObject, current);
        return current;
    }

    /**
     * Creates one OpenWeatherDay per array element, in array order. Temperatures and feels-like
     * readings come from the nested temp and feels_like objects and are not set when those objects
     * are absent.
     */
    public static List<OpenWeatherDay> parseDaily(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<OpenWeatherDay> result = new ArrayList<>();
        int count = jsonArray.length();
        for (int index = 0; index < count; index++) {
            OpenWeatherDay day = new OpenWeatherDay();
            JSONObject jsonObject = jsonArray.optJSONObject(index);
            day.setDt(jsonObject.optLong("dt") * 1000L);
            day.setSunrise(jsonObject.optLong("sunrise") * 1000L);
            day.setSunset(jsonObject.optLong("sunset") * 1000L);
            day.setMoonrise(jsonObject.optLong("moonrise") * 1000L);
            day.setMoonset(jsonObject.optLong("moonset") * 1000L);
            day.setMoon_phase(jsonObject.optDouble("moon_phase"));

            JSONObject temp = jsonObject.optJSONObject("temp");
            if (temp != null) {
                day.setTempMin(temp.optDouble("min"));
                day.setTempMax(temp.optDouble("max"));
            }

            JSONObject feels_like = jsonObject.optJSONObject("feels_like");
            if (feels_like != null) {
                day.setFeels_like_morning(feels_like.optDouble("morn"));
                day.setFeels_like_day(feels_like.optDouble("day"));
                day.setFeels_like_evening(feels_like.optDouble("eve"));
                day.setFeels_like_night(feels_like.optDouble("night"));

            }
            day.setPressure(jsonObject.optInt("pressure"));
            day.setHumidity(jsonObject.optInt("humidity"));
            day.setDew_point(jsonObject.optDouble("dew_point"));
            day.setUvi((int) Math.round(jsonObject.optDouble("uvi")));
            day.setClouds(jsonObject.optInt("clouds"));
            day.setWind_speed(jsonObject.optDouble("wind_speed"));
            day.setWind_deg(jsonObject.optDouble("wind_deg"));
            day.setWind_gust(jsonObject.optDouble("wind_gust"));
            parseWeather(jsonObject, day);
            // Probability is turned from a 0..1 fraction into a whole percent and rounded, e.g.
            // 0.57 (56.999... once multiplied) becomes 57.
            day.setPop((int) Math.round(jsonObject.optDouble("pop") * 100));
            // Daily rain and snow are plain numbers here and default to 0.0 when absent, whereas
            // hourly amounts sit in nested objects.
            day.setRain(jsonObject.optDouble("rain", 0.0f));
            day.setSnow(jsonObject.optDouble("snow", 0.0f));
            result.add(day);
        }
        return result;
    }

    /**
     * Builds hour items the way parseDaily builds days, from the same flat field names plus
     * visibility.
     */
    public static List<OpenWeatherHour> parseHourly(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<OpenWeatherHour> result = new ArrayList<>();
        int count = jsonArray.length();
        for (int index = 0; index < count; index++) {
            OpenWeatherHour hour = new OpenWeatherHour();
            JSONObject jsonObject = jsonArray.optJSONObject(index);
            hour.setDt(jsonObject.optLong("dt") * 1000L);
            hour.setTemp(jsonObject.optDouble("temp"));
            hour.setFeels_like(jsonObject.optDouble("feels_like"));
            hour.setPressure(jsonObject.optInt("pressure"));
            hour.setHumidity(jsonObject.optInt("humidity"));
            hour.setDew_point(jsonObject.optDouble("dew_point"));
            hour.setUvi((int) Math.round(jsonObject.optDouble("uvi")));
            hour.setClouds(jsonObject.optInt("clouds"));
            hour.setVisibility(jsonObject.optDouble("visibility") / 1000f);
            hour.setWind_speed(jsonObject.optDouble("wind_speed"));
            hour.setWind_deg(jsonObject.optDouble("wind_deg"));
            hour.setWind_gust(jsonObject.optDouble("wind_gust"));
            parseWeather(jsonObject, hour);
            // Uses the same whole-percent conversion as for days, so 0.2 becomes 20; a missing pop
            // gives NaN * 100, which rounds to 0.
            hour.setPop((int) Math.round(jsonObject.optDouble("pop") * 100));

            // Hourly rain and snow are read from the 1h field of nested objects; without the
            // object, the item's amount is not set here.
            JSONObject rain = jsonObject.optJSONObject("rain");
            if (rain != null) {
                hour.setRain(rain.optDouble("1h", 0.0f));
            }

            JSONObject snow = jsonObject.optJSONObject("snow");
            if (snow != null) {
                hour.setSnow(snow.optDouble("1h", 0.0f));
            }
            result.add(hour);
        }
        return result;
    }

    /**
     * Only the first entry of the weather array is read; with no array or an empty one, the item's
     * id and description are left as they were.
     */
    private static void parseWeather(JSONObject json, OpenWeatherItem wcw) {
        JSONArray weatherArray = json.optJSONArray("weather");
        if (weatherArray != null && weatherArray.length() > 0) {
            wcw.setWeatherId(weatherArray.optJSONObject(0).optInt("id"));
            wcw.setWeatherDescription(weatherArray.optJSONObject(0).optString("description"));
        }
    }


}
