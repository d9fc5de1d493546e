/*
 * Maps the JSON forecast text into WorldWeatherOnline, WorldWeatherCurrent, WorldWeatherDays and
 * WorldWeatherHours objects. parseOnline is the entry point: it passes the first current_condition
 * entry to parseCurrent and the weather array to parseDays, which calls parseAstronomy and
 * parseHours for each day. Fields are read with org.json opt methods, so an absent number becomes
 * NaN for doubles or 0 for ints, and an absent string becomes empty, instead of throwing.
 * Localised descriptions come from the key lang_ plus the current app language, so the result
 * depends on AppLocale at parse time.
 */
package app.weather.worldmap;

import app.weather.base.JsonHelper;

import lib.app.locale.AppLocale;

import com.prisario.weather.entity.worldonline.WorldWeatherCurrent;
import com.prisario.weather.entity.worldonline.WorldWeatherDays;
import com.prisario.weather.entity.worldonline.WorldWeatherHours;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WorldWeatherOnline的天气数据解析类
 */

public class WorldWeatherParser  extends JsonHelper {
    /**
     * Only malformed JSON throws. A missing data object, or a current_condition array that is
     * missing or empty, yields null, and the task then reports the load as unsuccessful.
     */
    public static WorldWeatherOnline parseOnline(String json) throws JSONException {
        JSONObject jsonRoot = new JSONObject(json);
        JSONObject jsonObject = jsonRoot.optJSONObject("data");
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("current_condition");
        if (jsonArray==null || jsonArray.length() == 0) {
            return null;
        }
        WorldWeatherOnline online = new WorldWeatherOnline();
        // Only the first current_condition entry is used; if it is not an object, current is null
        // but the result is still returned.
        WorldWeatherCurrent current = parseCurrent(jsonArray.optJSONObject(0));
        jsonArray=jsonObject.optJSONArray("weather");
        // The day list is null when the weather array is missing or empty; the object is still
        // returned with the current conditions.
        List<WorldWeatherDays> list = parseDays(jsonArray);
        online.setWorldWeatherCurrent(current);
        online.setWorldWeatherDaysList(list);
        return online;
    }

    /**
     * Copies each current-condition field one to one. Doubles are narrowed to float, so a missing
     * value is stored as NaN, and a missing int is stored as 0.
     */
    public static WorldWeatherCurrent parseCurrent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        WorldWeatherCurrent current = new WorldWeatherCurrent();
        current.setObservation_time(jsonObject.optString("observation_time"));
        current.setTemp_C((float)jsonObject.optDouble("temp_C"));
        current.setTemp_F((float)jsonObject.optDouble("temp_F"));
        current.setWeatherCode(jsonObject.optInt("weatherCode"));
        current.setWeatherIconUrl(firstValue(jsonObject.optJSONArray("weatherIconUrl")));
        current.setWeatherDesc(firstValue(jsonObject.optJSONArray("weatherDesc")));
        // For the locale fr the key is lang_fr. When that array is absent the localised
        // description is null, while weatherDesc still holds the plain description.
        current.setWeatherDescLang(firstValue(jsonObject.optJSONArray("lang_" + AppLocale.getLocale().getLanguage())));
        current.setWindspeedMiles((float)jsonObject.optDouble("windspeedMiles"));
        current.setWindspeedKmph((float)jsonObject.optDouble("windspeedKmph"));
        current.setWinddirDegree(jsonObject.optInt("winddirDegree"));
        current.setWinddir16Point(jsonObject.optString("winddir16Point"));
        current.setPrecipMM((float)jsonObject.optDouble("precipMM"));
        current.setPrecipInches((float)jsonObject.optDouble("precipInches"));
        current.setHumidity(jsonObject.optInt("humidity"));
        current.setVisibility((float)jsonObject.optDouble("visibility"));
        current.setVisibilityMiles((float)jsonObject.optDouble("visibilityMiles"));
        current.setPressure(jsonObject.optInt("pressure"));
        current.setPressureInches(jsonObject.optInt("pressureInches"));
        current.setCloudcover(jsonObject.optInt("cloudcover"));
        current.setFeelsLikeC((float)jsonObject.optDouble("FeelsLikeC"));
        current.setFeelsLikeF((float)jsonObject.optDouble("FeelsLikeF"));
        current.setUvIndex(jsonObject.optInt("uvIndex"));
        return current;
    }

    /**
     * Builds one WorldWeatherDays per array entry, keeping the array's order. A missing or empty
     * array returns null, never an empty list.
     */
    public static List<WorldWeatherDays> parseDays(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<WorldWeatherDays> list = new ArrayList<>();
        WorldWeatherDays days = null;
        JSONObject jsonObject = null;
        int length = jsonArray.length();
        for (int i = 0; i < length; ++i) {
            days = new WorldWeatherDays();
            jsonObject = jsonArray.optJSONObject(i);
            days.setDate(jsonObject.optString("date"));
            // Astronomy values are written onto this same day object, so a day without astronomy
            // keeps its default sunrise and moon fields.
            parseAstronomy(days, jsonObject.optJSONArray("astronomy"));
            days.setMaxtempC((float)jsonObject.optDouble("maxtempC"));
            days.setMaxtempF((float)jsonObject.optDouble("maxtempF"));
            days.setMintempC((float)jsonObject.optDouble("mintempC"));
            days.setMintempF((float)jsonObject.optDouble("mintempF"));
            days.setAvgtempC((float)jsonObject.optDouble("avgtempC"));
            days.setAvgtempF((float)jsonObject.optDouble("avgtempF"));
            days.setTotalSnow_cm((float)jsonObject.optDouble("totalSnow_cm"));
            days.setSunHour((float)jsonObject.optDouble("sunHour"));
            days.setUvIndex(jsonObject.optInt("uvIndex"));
            // Each day owns its own hourly list, which is null when the hourly array is absent or
            // empty.
            days.setWorldWeatherHoursList(parseHours(jsonObject.optJSONArray("hourly")));
            list.add(days);
        }
        return list;
    }

    /**
     * Builds one WorldWeatherHours per hourly entry under the same rules as parseDays. time is
     * read as an int, so a string such as "300" becomes 300 and a non-numeric one becomes 0.
     */
    public static List<WorldWeatherHours> parseHours(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<WorldWeatherHours> list = new ArrayList<>();
        WorldWeatherHours hours = null;
        JSONObject jsonObject = null;
        int length = jsonArray.length();
        for (int i = 0; i < length; ++i) {
            hours = new WorldWeatherHours();
            jsonObject = jsonArray.optJSONObject(i);
            hours.setTime(jsonObject.optInt("time"));
            hours.setTempC((float)jsonObject.optDouble("tempC"));
            hours.setTempF((float)jsonObject.optDouble("tempF"));
            hours.setWindspeedMiles((float)jsonObject.optDouble("windspeedMiles"));
            hours.setWindspeedKmph((float)jsonObject.optDouble("windspeedKmph"));
            hours.setWinddirDegree(jsonObject.optInt("winddirDegree"));
            hours.setWinddir16Point(jsonObject.optString("winddir16Point"));
            hours.setWeatherCode(jsonObject.optInt("weatherCode"));
            hours.setWeatherIconUrl(firstValue(jsonObject.optJSONArray("weatherIconUrl")));
            hours.setWeatherDesc(firstValue(jsonObject.optJSONArray("weatherDesc")));
            hours.setWeatherDescLang(firstValue(jsonObject.optJSONArray("lang_" + AppLocale.getLocale().getLanguage())));
            hours.setPrecipMM((float)jsonObject.optDouble("precipMM"));
            hours.setPrecipInches((float)jsonObject.optDouble("precipInches"));
            hours.setHumidity(jsonObject.optInt("humidity"));
            hours.setVisibility((float)jsonObject.optDouble("visibility"));
            hours.setVisibilityMiles((float)jsonObject.optDouble("visibilityMiles"));
            hours.setPressure(jsonObject.optInt("pressure"));
            hours.setPressureInches(jsonObject.optInt("pressureInches"));
            hours.setCloudcover(jsonObject.optInt("cloudcover"));
            hours.setHeatIndexC((float)jsonObject.optDouble("HeatIndexC"));
            hours.setHeatIndexF((float)jsonObject.optDouble("HeatIndexF"));
            hours.setDewPointC((float)jsonObject.optDouble("DewPointC"));
            hours.setDewPointF((float)jsonObject.optDouble("DewPointF"));
            hours.setWindChillC((float)jsonObject.optDouble("WindChillC"));
            hours.setWindChillF((float)jsonObject.optDouble("WindChillF"));
            hours.setWindGustMiles((float)jsonObject.optDouble("WindGustMiles"));
            hours.setWindGustKmph((float)jsonObject.optDouble("WindGustKmph"));
            hours.setFeelsLikeC((float)jsonObject.optDouble("FeelsLikeC"));
            hours.setFeelsLikeF((float)jsonObject.optDouble("FeelsLikeF"));
            // The chanceof fields are stored as ints, so a missing one reads as 0 and looks the
            // same as a real zero.
            hours.setChanceofrain(jsonObject.optInt("chanceofrain"));
            hours.setChanceofremdry(jsonObject.optInt("chanceofremdry"));
            hours.setChanceofwindy(jsonObject.optInt("chanceofwindy"));
            hours.setChanceofovercast(jsonObject.optInt("chanceofovercast"));
            hours.setChanceofsunshine(jsonObject.optInt("chanceofsunshine"));
            hours.setChanceoffrost(jsonObject.optInt("chanceoffrost"));
            hours.setChanceofhightemp(jsonObject.optInt("chanceofhightemp"));
            hours.setChanceoffog(jsonObject.optInt("chanceoffog"));
            hours.setChanceofsnow(jsonObject.optInt("chanceofsnow"));
            hours.setChanceofthunder(jsonObject.optInt("chanceofthunder"));
            hours.setUvIndex(jsonObject.optInt("uvIndex"));
            list.add(hours);
        }
        return list;
    }

    /**
     * Fills the sunrise, sunset and moon fields from the first astronomy entry only; an absent or
     * empty array leaves the day unchanged.
     */
    public static void parseAstronomy(WorldWeatherDays days, JSONArray jsonArray)
    {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        JSONObject jsonObject = jsonArray.optJSONObject(0);
        days.setSunrise(jsonObject.optString("sunrise"));
        days.setSunset(jsonObject.optString("sunset"));
        days.setMoonrise(jsonObject.optString("moonrise"));
        days.setMoonset(jsonObject.optString("moonset"));
        days.setMoon_phase(jsonObject.optString("moon_phase"));
        // Illumination is read as an int, so a missing value becomes 0.
        days.setMoon_illumination(jsonObject.optInt("moon_illumination"));
    }


    /**
     * Reads the value string of the first object in arrays shaped like [{"value": ...}]. It
     * returns null for a missing or empty array and an empty string when that first object has no
     * value.
     */
    public static String firstValue(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        return jsonArray.optJSONObject(0).optString("value");
    }
}
