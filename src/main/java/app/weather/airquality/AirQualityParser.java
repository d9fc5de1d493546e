/*
 * Builds an air-quality object from a JSON reply whose "data" object holds the index,
 * per-pollutant readings, a station page link and daily forecasts. parseAirQuality reads each part
 * only when it is present. It hands every forecast array to parseDailyList, which maps the array's
 * entries to daily records.
 */
package app.weather.airquality;

import android.text.TextUtils;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.AirQualityDaily;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空气质量 JSON 解析器（仅用于空气质量）。
 */
public class AirQualityParser {

    public static AirQuality parseAirQuality(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // A missing or non-numeric "aqi" yields the -1 sentinel. That case, a missing "data"
            // object and an index that is literally -1 all make the method return null.
            int aqi = data.optInt("aqi", -1);
            if (aqi != -1) {
                AirQuality airQuality = new AirQuality();
                airQuality.setAqi(aqi);
                JSONObject iaqi = data.optJSONObject("iaqi");
                // Without "iaqi" no pollutant setter runs, so those fields keep whatever
                // AirQuality sets on construction.
                if (iaqi != null) {
                    JSONObject co = iaqi.optJSONObject("co");
                    // An absent pollutant object is recorded as -1.0; for example, no "co" key
                    // gives co = -1.0.
                    airQuality.setCo(co != null ? co.optDouble("v") : -1.0);

                    JSONObject no2 = iaqi.optJSONObject("no2");
                    // Like its neighbours, an "no2" object without a numeric "v" gives NaN.
                    airQuality.setNo2(no2 != null ? no2.optDouble("v") : -1.0);

                    JSONObject o3 = iaqi.optJSONObject("o3");
                    airQuality.setO3(o3 != null ? o3.optDouble("v") : -1.0);

                    JSONObject pm25 = iaqi.optJSONObject("pm25");
                    airQuality.setPm25(pm25 != null ? pm25.optDouble("v") : -1.0);

                    JSONObject so2 = iaqi.optJSONObject("so2");
                    airQuality.setSo2(so2 != null ? so2.optDouble("v") : -1.0);

                    JSONObject pm10 = iaqi.optJSONObject("pm10");
                    airQuality.setPm10(pm10 != null ? pm10.optDouble("v") : -1.0);
                }

                JSONObject city = data.optJSONObject("city");
                if (city != null) {
                    String url = city.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // Strips the fixed city-page prefix and keeps the rest of the link as the
                        // station. A link without that prefix is stored unchanged, and an empty or
                        // missing link leaves the station unset.
                        String station = url.replace("https://aqicn.org/city/", "");
                        airQuality.setStation(station);
                    }
                }

                JSONObject forecast = data.optJSONObject("forecast");
                if (forecast != null) {
                    JSONObject daily = forecast.optJSONObject("daily");
                    // Each of the four daily arrays is optional, and a missing one leaves its list
                    // unset rather than empty.
                    if (daily != null) {
                        JSONArray o3Daily = daily.optJSONArray("o3");
                        if (o3Daily != null) {
                            airQuality.setO3Daily(parseDailyList(o3Daily));
                        }
                        JSONArray pm10Daily = daily.optJSONArray("pm10");
                        if (pm10Daily != null) {
                            airQuality.setPm10Daily(parseDailyList(pm10Daily));
                        }
                        JSONArray pm25Daily = daily.optJSONArray("pm25");
                        if (pm25Daily != null) {
                            airQuality.setPm25Daily(parseDailyList(pm25Daily));
                        }
                        JSONArray uviDaily = daily.optJSONArray("uvi");
                        if (uviDaily != null) {
                            airQuality.setUviDaily(parseDailyList(uviDaily));
                        }
                    }
                }
                return airQuality;
            }
        }
        return null;
    }

    /**
     * Maps the entries in array order, one daily record per entry; an empty array gives an empty
     * list.
     */
    public static List<AirQualityDaily> parseDailyList(JSONArray jsonArray) {
        List<AirQualityDaily> dailyList = new ArrayList<AirQualityDaily>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject entry = jsonArray.optJSONObject(i);
            AirQualityDaily daily = new AirQualityDaily();
            // Missing numeric keys read as 0, and a missing "day" reads as an empty string.
            daily.setAvg(entry.optInt("avg"));
            daily.setDay(entry.optString("day"));
            daily.setMax(entry.optInt("max"));
            daily.setMin(entry.optInt("min"));
            dailyList.add(daily);
        }
        return dailyList;
    }
}
