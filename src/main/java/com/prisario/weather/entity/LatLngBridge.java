/*
 * Holds one coordinate pair for a web page's script, which reads either value through latAndLng:
 * true gives latitude, false gives longitude.
 */
package com.prisario.weather.entity;

import android.webkit.JavascriptInterface;

public class LatLngBridge {

    double latitude, longitude;

    public LatLngBridge(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @JavascriptInterface
    public double latAndLng(boolean isLatitude) {
        return isLatitude ? latitude : longitude;
    }
}
