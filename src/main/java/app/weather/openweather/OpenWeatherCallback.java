package app.weather.openweather;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import c.c.a.c.a_2;

/**
 * Callback that hands body conversion to OpenWeatherBodyConverter, passing its timeout through to
 * it.
 */
public abstract class OpenWeatherCallback<T> extends a_2<T> {
    private final int timeout;

    public OpenWeatherCallback(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public T f(Response response) throws IOException, JSONException {
        OpenWeatherBodyConverter<T> converter = new OpenWeatherBodyConverter<>(
                timeout);
        T data = converter.f(response);
        return data;
    }
}
