/*
 * Turns an HTTP response into an air-quality object. The body text is parsed only when the
 * converter's code is 2000; with no body, or with any other code, the result is null.
 */
package app.weather.airquality;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import com.lzy.okgo.convert.Converter;

/**
 * 空气质量 Converter：将 HTTP 响应体转换为对应的 T（仅支持 AirQuality）。
 */
public class AirQualityConverter<T> implements Converter<T> {

    private final int code;

    public AirQualityConverter(int code) {
        this.code = code;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody responseBody = response.body();
        if (responseBody == null) return null;
        // The body is read before the code check, so it is consumed even when null is returned.
        String json = responseBody.string();
        if (this.code != 2000) return null;
        return (T) AirQualityParser.parseAirQuality(json);
    }
}
