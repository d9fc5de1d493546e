/*
 * Parses a weather HTTP response into the type selected by the converter's code: 1000 for current
 * conditions, 1001 for hourly, 1002 for daily, 1003 for indices, 1004 for alerts and 1005 for
 * cloud maps.
 */
package app.weather.forecast;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import com.lzy.okgo.convert.Converter;

/**
 * 天气 Converter：将 HTTP 响应体转换为对应的 T（仅支持天气，不支持空气质量）。
 */
public class WeatherConverter<T> implements Converter<T> {

    private final int code;

    public WeatherConverter(int code) {
        this.code = code;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody responseBody = response.body();
        // A missing body gives null before any code is checked.
        if (responseBody == null) return null;
        String json = responseBody.string();

        // The body has already been read here, so an unknown code still consumes it and then
        // returns null.
        switch (this.code) {
            case 1000:
                return (T) WeatherJsonParser.parseCurrentWeather(json);
            case 1001:
                return (T) WeatherJsonParser.parseHourlyWeather(json);
            case 1002:
                return (T) WeatherJsonParser.parseDailyWeather(json);
            case 1003:
                return (T) WeatherJsonParser.parseIndices(json);
            case 1004:
                return (T) WeatherJsonParser.parseAlerts(json);
            case 1005:
                return (T) WeatherJsonParser.parseCloudMaps(json);
            default:
                return null;
        }
    }
}
