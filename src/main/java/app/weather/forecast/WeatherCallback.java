package app.weather.forecast;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import lib.http.callback.AbstractResponseCallback;
import lib.http.convert.ResponseConverter;

/**
 * 天气 Callback，注入对应的 Converter。
 */
public abstract class WeatherCallback<T> extends AbstractResponseCallback<T> {
    /**
     * Chooses which WeatherJsonParser method the converter runs. It must match the callback's type
     * parameter, because the cast is unchecked.
     */
    private final int code;

    public WeatherCallback(int code) {
        this.code = code;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        // A new converter is created for each response.
        ResponseConverter<T> converter = new WeatherConverter<>(code);
        return converter.convertResponse(response);
    }
}
