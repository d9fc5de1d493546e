// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): the two cache modes the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Network first; on an error the cached result is delivered through onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE,
    /** A cached result is delivered through onCacheSuccess without a request; else network. */
    IF_NONE_CACHE_REQUEST
}
