/*
 * Turns AccuWeather JSON response bodies into the app's weather entities: alerts, satellite cloud
 * maps, current conditions, daily and hourly forecasts, and indices. Each public method parses one
 * response on its own and returns a new object or list. Malformed JSON, or a top-level type other
 * than the one expected, raises JSONException from the org.json constructors. Most fields use the
 * opt readers, so missing keys become 0, empty strings or NaN rather than errors, and nested
 * values are read through the inherited getDouble and getInt helpers with a key path. Epoch-second
 * timestamps are multiplied by 1000 to give milliseconds.
 */
package app.weather.forecast;

import android.text.TextUtils;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.CloudMap;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.city.CityManager;
import app.weather.base.JsonHelper;

public class WeatherJsonParser extends JsonHelper {

    /**
     * Expects a top-level array; each element becomes one Alert, and an empty array yields an
     * empty list.
     */
    public static List<Alert> parseAlerts(String json) throws JSONException {
        List<Alert> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            Alert info = new Alert();
            JSONObject object = array.optJSONObject(i);
            info.setAlertId(object.optLong("AlertID"));
            JSONObject description = object.optJSONObject("Description");
            if (description != null) {
                info.setDescription(description.optString("Localized"));
                // A localized description that is empty or the literal text null falls back to the
                // English one; if both are absent, the description stays empty.
                if ((TextUtils.isEmpty(info.getDescription()) || "null".equalsIgnoreCase(info.getDescription()))) {
                    info.setDescription(description.optString("English"));
                }
            }
            info.setTypeName(object.optString("Category"));
            info.setType(object.optString("Type"));
            info.setPriority(object.optInt("Priority"));
            info.setLevel(object.optString("Level"));
            JSONObject color = object.optJSONObject("Color");
            if (color != null) {
                info.setColorRed(color.optInt("Red"));
                info.setColorGreen(color.optInt("Green"));
                info.setColorBlue(color.optInt("Blue"));
            }
            info.setSource(object.optString("Source"));
            JSONArray areaArray = object.optJSONArray("Area");
            // Only the first area entry supplies the name, times, text and summary, so alerts with
            // several areas keep just that one, and alerts without areas leave these fields unset.
            if (areaArray != null && areaArray.length() > 0) {
                JSONObject area = areaArray.optJSONObject(0);
                info.setArea(area.optString("Name"));
                // Epoch seconds become milliseconds; for example, 60 becomes 60000.
                info.setStartTime(area.optLong("EpochStartTime") * 1000);
                info.setEndTime(area.optLong("EpochEndTime") * 1000);
                info.setText(area.optString("Text"));
                info.setSummery(area.optString("Summary"));
            }
            list.add(info);
        }
        // The two sorts work together because Collections.sort is stable: the second sort orders
        // by ascending priority and keeps the first sort's newest-start-first order among equal
        // priorities. Example: A (priority 1, start 100), B (priority 1, start 200) and C
        // (priority 2, start 300) give C, B, A after the first sort and B, A, C after the second.
        Collections.sort(list, new Comparator<Alert>() {
            @Override
            public int compare(Alert lhs, Alert rhs) {
                return Long.compare(rhs.getStartTime(), lhs.getStartTime());
            }
        });
        Collections.sort(list, new Comparator<Alert>() {
            @Override
            public int compare(Alert o1, Alert o2) {
                return Integer.compare(o1.getPriority(), o2.getPriority());
            }
        });
        return list;
    }

    public static List<CloudMap> parseCloudMaps(String json) throws JSONException {
        List<CloudMap> maps = new ArrayList<>();
        // A response without a Satellite object or an Images array yields an empty list instead of
        // an error.
        JSONObject object = new JSONObject(json).optJSONObject("Satellite");
        if (object != null) {
            JSONArray array = object.optJSONArray("Images");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject image = array.optJSONObject(i);
                    CloudMap map = new CloudMap();
                    // The date string is stored as given, without parsing.
                    map.setIso8601Time(image.optString("Date"));
                    map.setUrl(image.optString("Url"));
                    maps.add(map);
                }
            }
        }
        return maps;
    }

    public static CurrentWeather parseCurrentWeather(String json) throws JSONException {
        CurrentWeather weather = new CurrentWeather();
        JSONArray array = new JSONArray(json);
        // Only the first array element is read, so the response is expected to hold a single
        // observation.
        JSONObject object = array.optJSONObject(0);
        weather.setWeatherIcon(object.optInt("WeatherIcon"));
        weather.setWeatherPhrase(object.optString("WeatherText"));
        // Unlike the opt readers, getBoolean throws JSONException when IsDayTime is missing or
        // cannot be read as a boolean, so the whole parse fails.
        weather.setDaytime(object.getBoolean("IsDayTime"));
        // Current readings carry a Metric level, so their key path is name, then Metric, then
        // Value; the forecast parsers below omit that level.
        weather.setTemperature(getDouble(object, "Temperature", "Metric", "Value"));
        weather.setFeelTemperature(getDouble(object, "RealFeelTemperature", "Metric", "Value"));
        weather.setWetBulbTemperature(getDouble(object, "WetBulbTemperature", "Metric", "Value"));
        weather.setRelativeHumidity(object.optInt("RelativeHumidity"));
        weather.setIndoorRelativeHumidity(object.optInt("IndoorRelativeHumidity"));
        weather.setDewPoint(getDouble(object, "DewPoint", "Metric", "Value"));
        JSONObject wind = object.optJSONObject("Wind");
        if (wind != null) {
            weather.setWindSpeed(getDouble(wind, "Speed", "Metric", "Value"));
            JSONObject windDirection = wind.optJSONObject("Direction");
            if (windDirection != null) {
                weather.setWindDirection(windDirection.optDouble("Degrees"));
                weather.setWindDirectionName(windDirection.optString("Localized"));
                weather.setWindDirectionNameEN(windDirection.optString("English"));
            }
        }
        // Gust speed sits one level deeper than the other readings, under WindGust and then Speed.
        weather.setWindGust(getDouble(object, "WindGust", "Speed", "Metric", "Value"));
        weather.setUVIndexValue(object.optInt("UVIndex"));
        weather.setUVIndexCategory(object.optString("UVIndexText"));
        weather.setVisibility(getDouble(object, "Visibility", "Metric", "Value"));
        weather.setCloudCover(object.optInt("CloudCover"));
        weather.setCeiling(getDouble(object, "Ceiling", "Metric", "Value"));
        // Pressure is read as an int, unlike the other Metric readings.
        weather.setPressure(getInt(object, "Pressure", "Metric", "Value"));
        weather.setPast24HoursRainSummary(getDouble(object, "PrecipitationSummary", "Past24Hours", "Metric", "Value"));
        JSONObject temperatureSummary = object.optJSONObject("TemperatureSummary");
        if (temperatureSummary != null) {
            // Both extremes come from the same Past24HourRange object and are left unset when it
            // is absent.
            if (temperatureSummary.optJSONObject("Past24HourRange") != null) {
                weather.setPast24HoursMaxTemp(getDouble(temperatureSummary.optJSONObject("Past24HourRange"), "Maximum", "Metric", "Value"));
                weather.setPast24HoursMinTemp(getDouble(temperatureSummary.optJSONObject("Past24HourRange"), "Minimum", "Metric", "Value"));
            }
        }
        return weather;
    }

    public static List<OneDayWeather> parseDailyWeather(String json) throws JSONException {
        List<OneDayWeather> list = new ArrayList<>();
        // Expects a top-level object; the days come from its DailyForecasts array, and a missing
        // array yields an empty list.
        JSONObject object = new JSONObject(json);
        JSONObject headline = object.optJSONObject("Headline");
        String weatherTip = null;
        if (headline != null) {
            weatherTip = headline.optString("Text");
        }
        JSONArray array = object.optJSONArray("DailyForecasts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                OneDayWeather weather = new OneDayWeather();
                // The headline text is attached only to the first day, and only when non-empty;
                // the other days get no tip.
                if (i == 0 && !TextUtils.isEmpty(weatherTip)) {
                    weather.setWeatherTip(weatherTip);
                }
                JSONObject dayForecast = array.optJSONObject(i);
                weather.setIso8601Time(dayForecast.optString("Date"));
                // Date, sunrise, sunset, moonrise and moonset all convert epoch seconds to
                // milliseconds; a missing Sun or Moon object leaves those times unset.
                weather.setDate(dayForecast.optLong("EpochDate") * 1000);
                JSONObject sun = dayForecast.optJSONObject("Sun");
                if (sun != null) {
                    weather.setSunRise(sun.optLong("EpochRise") * 1000);
                    weather.setSunSet(sun.optLong("EpochSet") * 1000);
                }
                JSONObject moon = dayForecast.optJSONObject("Moon");
                if (moon != null) {
                    weather.setMoonRise(moon.optLong("EpochRise") * 1000);
                    weather.setMoonSet(moon.optLong("EpochSet") * 1000);
                }
                JSONObject temperature = dayForecast.optJSONObject("Temperature");
                if (temperature != null) {
                    // Forecast temperatures have no Metric level, so the path is Minimum or
                    // Maximum, then Value.
                    weather.setMinTemperature(getDouble(temperature, "Minimum", "Value"));
                    weather.setMaxTemperature(getDouble(temperature, "Maximum", "Value"));
                }
                JSONObject feelTemperature = dayForecast.optJSONObject("RealFeelTemperature");
                if (feelTemperature != null) {
                    weather.setMinFeelTemperature(getDouble(feelTemperature, "Minimum", "Value"));
                    weather.setMaxFeelTemperature(getDouble(feelTemperature, "Maximum", "Value"));
                }
                JSONArray arrayAndPollen = dayForecast.optJSONArray("AirAndPollen");
                if (arrayAndPollen != null) {
                    for (int j = 0; j < arrayAndPollen.length(); j++) {
                        JSONObject airAndPollen = arrayAndPollen.optJSONObject(j);
                        String name = airAndPollen.optString("Name");
                        // Scanning stops at the UVIndex entry, so an AirQuality entry is read only
                        // when it comes before UVIndex in the array.
                        if (name.equals("AirQuality")) {
                            weather.setAirQuality(airAndPollen.optInt("Value"));
                            weather.setAirQualityCategory(airAndPollen.optString("Category"));
                        } else if (name.equals("UVIndex")) {
                            weather.setUVIndexValue(airAndPollen.optInt("Value"));
                            weather.setUVILevelValue(airAndPollen.optInt("CategoryValue"));
                            weather.setUVIndexCategory(airAndPollen.optString("Category"));
                            break;
                        }
                    }
                }
                JSONObject dayWeatherJson = dayForecast.optJSONObject("Day");
                // Day and night objects are always created and attached, even when the JSON lacks
                // Day or Night; parseDayNight then leaves them as constructed.
                DayNightWeather dayWeather = new DayNightWeather(true);
                parseDayNight(dayWeatherJson, dayWeather);
                weather.setDaytimeWeather(dayWeather);
                JSONObject eveningWeatherJson = dayForecast.optJSONObject("Night");
                DayNightWeather eveningWeather = new DayNightWeather(false);
                parseDayNight(eveningWeatherJson, eveningWeather);
                weather.setEveningWeather(eveningWeather);
                list.add(weather);
            }
        }
        return list;
    }

    /**
     * Fills one day or night half in place; a null JSON object is skipped, so the caller's object
     * keeps its defaults.
     */
    private static void parseDayNight(JSONObject json, DayNightWeather dayNightWeather) {
        if (json != null) {
            dayNightWeather.setWeatherIcon(json.optInt("Icon"));
            dayNightWeather.setWeatherPhrase(json.optString("IconPhrase"));
            dayNightWeather.setWeatherDescribe(json.optString("ShortPhrase"));
            dayNightWeather.setWeatherDescribeLong(json.optString("LongPhrase"));
            dayNightWeather.setPrecipitationProbability(json.optInt("PrecipitationProbability"));
            dayNightWeather.setRainProbability(json.optInt("RainProbability"));
            dayNightWeather.setSnowProbability(json.optInt("SnowProbability"));
            dayNightWeather.setIceProbability(json.optInt("IceProbability"));
            JSONObject wind = json.optJSONObject("Wind");
            if (wind != null) {
                dayNightWeather.setWindSpeed(getDouble(wind, "Speed", "Value"));
                JSONObject windDirection = wind.optJSONObject("Direction");
                if (windDirection != null) {
                    dayNightWeather.setWindDirection(windDirection.optDouble("Degrees"));
                    dayNightWeather.setWindDirectionName(windDirection.optString("Localized"));
                    dayNightWeather.setWindDirectionNameEN(windDirection.optString("English"));
                }
            }
            // Gust is nested under WindGust and then Speed; the liquid total and each
            // precipitation kind use the name, then Value.
            dayNightWeather.setWindGust(getDouble(json, "WindGust", "Speed", "Value"));
            dayNightWeather.setPrecipitation(getDouble(json, "TotalLiquid", "Value"));
            dayNightWeather.setRainfall(getDouble(json, "Rain", "Value"));
            dayNightWeather.setSnowfall(getDouble(json, "Snow", "Value"));
            dayNightWeather.setIcefall(getDouble(json, "Ice", "Value"));
            dayNightWeather.setCloudCover(json.optInt("CloudCover"));
        }
    }

    /**
     * Expects a top-level array with one element per hour; an empty array yields an empty list.
     */
    public static List<OneHoursWeather> parseHourlyWeather(String json) throws JSONException {
        List<OneHoursWeather> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            OneHoursWeather weather = new OneHoursWeather();
            JSONObject hourForecast = array.optJSONObject(i);
            weather.setIso8601Time(hourForecast.optString("DateTime"));
            // Hour timestamps are also converted from epoch seconds to milliseconds.
            weather.setDate(hourForecast.optLong("EpochDateTime") * 1000);
            weather.setWeatherIcon(hourForecast.optInt("WeatherIcon"));
            weather.setWeatherPhrase(hourForecast.optString("IconPhrase"));
            weather.setTemperature(getDouble(hourForecast, "Temperature", "Value"));
            weather.setFeelTemperature(getDouble(hourForecast, "RealFeelTemperature", "Value"));
            weather.setWetBulbTemperature(getDouble(hourForecast, "WetBulbTemperature", "Value"));
            weather.setDewPoint(getDouble(hourForecast, "DewPoint", "Value"));
            JSONObject windObject = hourForecast.optJSONObject("Wind");
            if (windObject != null) {
                weather.setWindSpeed(getDouble(windObject, "Speed", "Value"));
                JSONObject direction = windObject.optJSONObject("Direction");
                if (direction != null) {
                    // optDouble returns NaN when Degrees is absent, so a direction object without
                    // it yields NaN rather than 0.
                    weather.setWindDirection(direction.optDouble("Degrees"));
                    weather.setWindDirectionName(direction.optString("Localized"));
                    weather.setWindDirectionNameEN(direction.optString("English"));
                }
            }
            weather.setWindGust(getDouble(hourForecast, "WindGust", "Speed", "Value"));
            weather.setRelativeHumidity(hourForecast.optInt("RelativeHumidity"));
            weather.setIndoorRelativeHumidity(hourForecast.optInt("IndoorRelativeHumidity"));
            weather.setVisibility(getDouble(hourForecast, "Visibility", "Value"));
            weather.setCeiling(getDouble(hourForecast, "Ceiling", "Value"));
            weather.setUVIndexValue(hourForecast.optInt("UVIndex"));
            weather.setUVIndexCategory(hourForecast.optString("UVIndexText"));
            // These four probabilities use getInt, which throws when a key is missing or not
            // numeric. One incomplete hour therefore aborts the whole list, while the other fields
            // fall back to defaults.
            weather.setPrecipitationProbability(hourForecast.getInt("PrecipitationProbability"));
            weather.setRainProbability(hourForecast.getInt("RainProbability"));
            weather.setSnowProbability(hourForecast.getInt("SnowProbability"));
            weather.setIceProbability(hourForecast.getInt("IceProbability"));
            weather.setPrecipitation(getDouble(hourForecast, "TotalLiquid", "Value"));
            weather.setRainfall(getDouble(hourForecast, "Rain", "Value"));
            weather.setSnowfall(getDouble(hourForecast, "Snow", "Value"));
            weather.setIcefall(getDouble(hourForecast, "Ice", "Value"));
            weather.setCloudCover(hourForecast.optInt("CloudCover"));
            list.add(weather);
        }
        return list;
    }

    /**
     * Each array element becomes one Indices entry with its id, name, category and text.
     */
    public static List<Indices> parseIndices(String json) throws JSONException {
        List<Indices> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            Indices indices = new Indices();
            JSONObject object = array.optJSONObject(i);
            indices.setId(object.optInt("ID"));
            indices.setName(object.optString("Name"));
            indices.setCategory(object.optString("Category"));
            indices.setDescription(object.optString("Text"));
            list.add(indices);
        }
        // The list passes through CityManager's reorderIndices before it is returned, so callers
        // get the list as that call leaves it, not necessarily in response order.
        CityManager.getInstance().reorderIndices(list);
        return list;
    }
}
