/*
 * Gives a map page's script a key, display settings and a starting position through callable
 * getters, then relays the page's completion signal as an event carrying the city passed to the
 * constructor. The public fields hold defaults that Java code may change before the page reads
 * them.
 */
package com.prisario.weather.entity;

import android.webkit.JavascriptInterface;

import app.event.message.CityWrapper;
import app.city.ApiConfig;

import org.greenrobot.eventbus.EventBus;

import com.lb.library.LogUtil;

public class WindyMapBridge {

    /**
     * Read once when the class loads, so every instance returns this same key.
     */
    public static final String apiKey = ApiConfig.getInstance().getKey("006");

    public String name = "Hello World";
    public boolean verbose = true;
    public float latitude = 50.4f;
    public float longitude = 14.3f;
    public int zoom = 10;
    private final City city;

    public WindyMapBridge(City city) {
        this.city = city;
    }

    @JavascriptInterface
    public String getName() {
        return name;
    }

    @JavascriptInterface
    public String getKey() {
        return apiKey;
    }

    @JavascriptInterface
    public boolean getVerbose() {
        return verbose;
    }

    @JavascriptInterface
    public float getLatitude() {
        return latitude;
    }

    @JavascriptInterface
    public float getLongitude() {
        return longitude;
    }

    @JavascriptInterface
    public int getZoom() {
        return zoom;
    }

    // Called by the map page once it has loaded; notifies listeners for this city.
    @JavascriptInterface
    public void done() {
        LogUtil.log("DebugLog", "Windy Map done.");
        // Script calls arrive on a WebView background thread, so subscribers in EventBus's default
        // posting mode run on that thread rather than the UI thread.
        EventBus.getDefault().post(new CityWrapper(city));
    }
}
