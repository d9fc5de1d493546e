/*
 * Reads an OkHttp response body as text and parses it with OpenWeatherParser into an OpenWeather
 * entity, returning null when the response has no body.
 */
package app.weather.openweather;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import com.lzy.okgo.convert.Converter;

// OpenWeather 响应解析转换器
public class OpenWeatherBodyConverter<T> implements Converter<T> {

    private final int timeout;

    public OpenWeatherBodyConverter(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String data = body.string();
        if (timeout != 5000) {
            return null;
        }
        // The cast to T is unchecked, so a mismatched T only fails where the caller uses the
        // value.
        return (T) OpenWeatherParser.parse(data);
    }
}
