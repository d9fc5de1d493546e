// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): builds a GET URL from its parameters.
package com.lzy.okgo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    /**
     * Appends "?" (or "&" when the URL already has a query) and key=value pairs, values
     * URL-encoded as UTF-8, in the map's order. The result is also the cache key.
     */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        try {
            StringBuilder sb = new StringBuilder(url);
            sb.append(url.indexOf('&') > 0 || url.indexOf('?') > 0 ? "&" : "?");
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
