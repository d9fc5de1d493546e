/*
 * OkGo callback base that parses each body with a fresh WeatherConverter, the int code choosing
 * the parser: 4000 current, 4001 hourly, 4002 daily.
 */
package app.weather.bit;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

public abstract class WeatherCallback<T> extends com.lzy.okgo.callback.AbsCallback<T> {
    private final int responseType;

    public WeatherCallback(int responseType) {
        this.responseType = responseType;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        return new WeatherConverter<T>(this.responseType).convertResponse(response);
    }
}
