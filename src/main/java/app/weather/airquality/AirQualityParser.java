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

    /**
     * Returns null when "data" is missing or has no "aqi" (read as -1). That null makes
     * AirQualityRequest retry by coordinates.
     */
    public static AirQuality parseAirQuality(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject obj1 = jsonObject.optJSONObject("data");
        if (obj1 != null) {
            int aqi = obj1.optInt("aqi", -1);
            if (aqi != -1) {
                AirQuality airQuality = new AirQuality();
                airQuality.setAqi(aqi);
                JSONObject obj2 = obj1.optJSONObject("iaqi");
                if (obj2 != null) {
                    JSONObject obj3 = obj2.optJSONObject("co");
                    // A missing pollutant object gives -1.0. An object with no "v" gives NaN from
                    // optDouble.
                    airQuality.setCo(obj3 != null ? obj3.optDouble("v") : -1.0);

                    JSONObject obj4 = obj2.optJSONObject("no2");
                    // Like its neighbours, an "no2" object without a numeric "v" gives NaN.
                    airQuality.setNo2(obj4 != null ? obj4.optDouble("v") : -1.0);

                    JSONObject obj5 = obj2.optJSONObject("o3");
                    airQuality.setO3(obj5 != null ? obj5.optDouble("v") : -1.0);

                    JSONObject obj6 = obj2.optJSONObject("pm25");
                    airQuality.setPm25(obj6 != null ? obj6.optDouble("v") : -1.0);

                    JSONObject obj7 = obj2.optJSONObject("so2");
                    airQuality.setSo2(obj7 != null ? obj7.optDouble("v") : -1.0);

                    JSONObject obj8 = obj2.optJSONObject("pm10");
                    airQuality.setPm10(obj8 != null ? obj8.optDouble("v") : -1.0);
                }

                JSONObject obj9 = obj1.optJSONObject("city");
                if (obj9 != null) {
                    String url = obj9.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // The station is the city URL minus that prefix, for example
                        // ".../city/beijing" becomes "beijing". A URL with any other prefix is
                        // kept whole.
                        String station = url.replace("https://aqicn.org/city/", "");
                        airQuality.setStation(station);
                    }
                }

                // Each forecast series is set only when its array is present. Absent series leave
                // the entity's default.
                JSONObject obj10 = obj1.optJSONObject("forecast");
                if (obj10 != null) {
                    JSONObject obj11 = obj10.optJSONObject("daily");
                    if (obj11 != null) {
                        JSONArray array1 = obj11.optJSONArray("o3");
                        if (array1 != null) {
                            airQuality.setO3Daily(parseDailyList(array1));
                        }
                        JSONArray array2 = obj11.optJSONArray("pm10");
                        if (array2 != null) {
                            airQuality.setPm10Daily(parseDailyList(array2));
                        }
                        JSONArray array3 = obj11.optJSONArray("pm25");
                        if (array3 != null) {
                            airQuality.setPm25Daily(parseDailyList(array3));
                        }
                        JSONArray array4 = obj11.optJSONArray("uvi");
                        if (array4 != null) {
                            airQuality.setUviDaily(parseDailyList(array4));
                        }
                    }
                }
                return airQuality;
            }
        }
        return null;
    }

    /**
     * Missing fields in an element become 0 for the numbers and "" for the day.
     */
    public static List<AirQualityDaily> parseDailyList(JSONArray jsonArray) {
        List<AirQualityDaily> dailyList = new ArrayList<AirQualityDaily>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj1 = jsonArray.optJSONObject(i);
            AirQualityDaily daily = new AirQualityDaily();
            daily.setAvg(obj1.optInt("avg"));
            daily.setDay(obj1.optString("day"));
            daily.setMax(obj1.optInt("max"));
            daily.setMin(obj1.optInt("min"));
            dailyList.add(daily);
        }
        return dailyList;
    }
}
