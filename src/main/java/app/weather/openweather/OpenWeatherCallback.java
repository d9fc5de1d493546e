/*
 * Base OkGo callback for OpenWeather requests: each response is converted by a fresh
 * OpenWeatherBodyConverter built with this callback's timeout, so subclasses only handle the
 * cache, success and error events.
 */
package app.weather.openweather;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import com.lzy.okgo.callback.AbsCallback;

public abstract class OpenWeatherCallback<T> extends AbsCallback<T> {
    private final int timeout;

    public OpenWeatherCallback(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        OpenWeatherBodyConverter<T> converter = new OpenWeatherBodyConverter<>(
                timeout);
        return converter.convertResponse(response);
    }
}
