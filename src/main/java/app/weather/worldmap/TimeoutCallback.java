/*
 * Request callback base whose conversion step builds a new JsonResponseConverter with the stored
 * value for each response, leaving subclasses to handle the success, error and cache results.
 */
package app.weather.worldmap;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

public abstract class TimeoutCallback<T> extends AbsCallback<T> {
    private final int timeoutMillis;

    public TimeoutCallback(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        return new JsonResponseConverter<T>(timeoutMillis).convertResponse(response);
    }

}
