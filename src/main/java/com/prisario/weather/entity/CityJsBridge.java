package com.prisario.weather.entity;

import android.webkit.JavascriptInterface;

/**
 * Exposes a city name to the script of a web page.
 */
public class CityJsBridge {

    /**
     * Package-private, so code in this package can change the value after the page has read it.
     */
    String city;

    public CityJsBridge(String city) {
        this.city = city;
    }

    /**
     * Only methods with this annotation can be reached from page script.
     */
    @JavascriptInterface
    public String getCity() {
        return city;
    }
}
