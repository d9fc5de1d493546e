// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): logs requests and responses, only in debug builds.
package com.lzy.okgo.interceptor;

import android.util.Log;

import com.lb.library.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes every call through unchanged; logs it only while LogUtil.debug is set, because the URLs
 * carry API keys.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final String tag;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        this.printLevel = level;
    }

    /**
     * Chooses the android.util.Log priority of the lines.
     */
    public void setColorLevel(java.util.logging.Level level) {
        this.colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE || !LogUtil.debug) {
            return chain.proceed(request);
        }
        boolean logHeaders = printLevel == Level.HEADERS || printLevel == Level.BODY;
        log("--> " + request.method() + ' ' + request.url());
        if (logHeaders) {
            log(request.headers().toString());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            log(response.headers().toString());
        }
        if (printLevel == Level.BODY) {
            // A copy is read, so the converter still gets the whole body.
            log(response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private void log(String message) {
        int priority;
        if (colorLevel.intValue() >= java.util.logging.Level.SEVERE.intValue()) {
            priority = Log.ERROR;
        } else if (colorLevel.intValue() >= java.util.logging.Level.WARNING.intValue()) {
            priority = Log.WARN;
        } else if (colorLevel.intValue() >= java.util.logging.Level.INFO.intValue()) {
            priority = Log.INFO;
        } else {
            priority = Log.DEBUG;
        }
        Log.println(priority, tag, message);
    }
}
