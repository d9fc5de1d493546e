// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): one cached, converted result.
package com.lzy.okgo.cache;

public class CacheEntity<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
