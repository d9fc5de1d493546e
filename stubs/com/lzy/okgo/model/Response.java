// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): result handed to the callbacks.
package com.lzy.okgo.model;

public final class Response<T> {
    private T body;

    public static <T> Response<T> success(T body) {
        Response<T> response = new Response<>();
        response.body = body;
        return response;
    }

    /**
     * An error carries no body.
     */
    public static <T> Response<T> error() {
        return new Response<>();
    }

    public T body() {
        return body;
    }
}
