// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): a GET request with a cache key and cache mode.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Sent through OkGo's OkHttpClient. convertResponse runs on the OkHttp worker thread, the other
 * callbacks are posted to the main thread. HTTP 404 or >= 500, an IOException or a converter
 * exception is an error; only a socket time-out is retried, up to OkGo's retry count.
 */
public class GetRequest<T> {
    private final String url;
    private String cacheKey;
    private CacheMode cacheMode;

    public GetRequest(String url) {
        this.url = url;
        this.cacheKey = url;
    }

    public GetRequest<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * Unlike OkGo, this stub never calls onStart or onFinish. Exactly one of onSuccess,
     * onCacheSuccess or onError is posted for each call.
     */
    public void execute(final Callback<T> callback) {
        // Read on the calling thread, before the request goes out.
        final CacheEntity<T> cacheEntity = (CacheEntity<T>) CacheManager.getInstance().get(cacheKey);
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && cacheEntity != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(Response.success(cacheEntity.getData()));
                }
            });
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int currentRetryCount;

            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException && currentRetryCount < OkGo.getInstance().getRetryCount()) {
                    currentRetryCount++;
                    call.clone().enqueue(this);
                    return;
                }
                onFailed(callback, cacheEntity);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final T body;
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        onFailed(callback, cacheEntity);
                        return;
                    }
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    onFailed(callback, cacheEntity);
                    return;
                } finally {
                    response.close();
                }
                CacheEntity<T> entity = new CacheEntity<>();
                entity.setData(body);
                // Every converted result is stored under the cache key here, even when no cache
                // mode is set, unlike OkGo, whose default NO_CACHE mode stores nothing.
                CacheManager.getInstance().replace(cacheKey, entity);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(Response.success(body));
                    }
                });
            }
        });
    }

    private void onFailed(final Callback<T> callback, final CacheEntity<T> cacheEntity) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cacheEntity != null) {
                    callback.onCacheSuccess(Response.success(cacheEntity.getData()));
                } else {
                    callback.onError(Response.<T>error());
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }
}
