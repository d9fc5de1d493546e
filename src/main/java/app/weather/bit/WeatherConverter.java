/*
 * Reads the whole HTTP body as text and hands it to the WeatherParser method picked by the
 * response type: 4000 current, 4001 hourly, 4002 daily. A missing body or an unknown type gives
 * null, which callers see as a null response body.
 */
package app.weather.bit;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

public class WeatherConverter<T> implements com.lzy.okgo.convert.Converter<T> {
    private final int responseType;

    public WeatherConverter(int responseType) {
        this.responseType = responseType;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // string() drains the body, so it is read once here and the text reused.
        String json = body.string();
        switch (responseType) {
            case 4000:
                return (T) WeatherParser.parseCurrentWeather(json);
            case 4001:
                return (T) WeatherParser.parseHourlyWeather(json);
            case 4002:
                return (T) WeatherParser.parseDailyWeather(json);
            default:
                return null;
        }
    }
}
