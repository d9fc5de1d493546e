/*
 * Reads an HTTP response body as text and parses it into a WorldWeatherOnline object through
 * WorldWeatherParser.parseOnline, returning null when the response has no body.
 */
package app.weather.worldmap;

import com.lzy.okgo.convert.Converter;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

public class JsonResponseConverter<T> implements Converter<T> {
    private final int timeoutMillis;

    public JsonResponseConverter(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String data = body.string();
        T result = null;
        // Parsing runs only for the value 3000; any other value returns null, so callers must pass
        // 3000 to get data.
        if (timeoutMillis == 3000) {
            result = (T) WorldWeatherParser.parseOnline(data);
        }
        return result;
    }
}
