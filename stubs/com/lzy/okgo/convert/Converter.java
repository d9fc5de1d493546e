// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): turns a raw response into the result type.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    /**
     * Runs on the OkHttp worker thread; an exception makes the request an error.
     */
    T convertResponse(Response response) throws Throwable;
}
