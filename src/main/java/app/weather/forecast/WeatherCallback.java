/*
 * Base OkGo callback for weather requests. It passes each raw response to a weather converter
 * built with the callback's code, which picks the parser, so subclasses only handle the results.
 */
package app.weather.forecast;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import com.lzy.okgo.callback.AbsCallback;

/**
 * 天气 Callback，注入对应的 Converter。
 */
public abstract class WeatherCallback<T> extends AbsCallback<T> {
    private final int code;

    public WeatherCallback(int code) {
        this.code = code;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        return new WeatherConverter<T>(code).convertResponse(response);
    }
}
