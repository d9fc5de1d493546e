/*
 * Base OkGo callback for air-quality requests. It passes each raw response to an air-quality
 * converter built with the callback's code, so subclasses only handle the results.
 */
package app.weather.airquality;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import com.lzy.okgo.callback.AbsCallback;

/**
 * 空气质量 Callback，注入对应的 Converter。
 */
public abstract class AirQualityCallback<T> extends AbsCallback<T> {
    private final int code;

    public AirQualityCallback(int code) {
        this.code = code;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        return new AirQualityConverter<T>(code).convertResponse(response);
    }
}
