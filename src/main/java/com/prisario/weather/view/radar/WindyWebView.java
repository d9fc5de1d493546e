/*
 * Shows a bundled local map page for a city, handing the city's name and coordinates to the page
 * through a WindyCity bridge. While attached, it listens on EventBus for CityWrapper events, and
 * when one names the loaded city it tells its listener the map is ready and runs a script read
 * from a raw resource.
 */
package com.prisario.weather.view.radar;

import android.content.Context;
import android.util.AttributeSet;

import app.event.message.CityWrapper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.WindyMapBridge;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ApplicationHolder;

import weather.forecast.live.weather.R;

public class WindyWebView extends BaseWebView {
    private WindyMapListener listener;
    private City city;
    /**
     * Read once, when the class is first used, from the application's raw resources, so every
     * instance shares the same script.
     */
    private static final String blockScript = WeatherUtils
            .readRawResource(ApplicationHolder.getInstance().getApplication(), R.raw.android_block_windy);

    public WindyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadCity(City city) {
        // Missing or default cities are ignored, leaving any earlier city and page in place.
        if (city != null && !city.isDefault()) {
            this.city = city;
            WindyMapBridge bridge = new WindyMapBridge(this.city);
            bridge.name = this.city.getCityName();
            bridge.latitude = (float) this.city.getLatitude();
            bridge.longitude = (float) this.city.getLongitude();
            // WebView interfaces only reach pages loaded after they are added, so the bridge comes
            // before loadUrl.
            addJavascriptInterface(bridge, "WindyCity");
            loadUrl("file:///android_asset/windy/windy.html");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so events reach this view only when it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the register in onAttachedToWindow; EventBus throws if the same subscriber
        // is registered twice, so each attach needs a matching detach.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityWrapper cityHolder) {
        // Events for other cities are ignored; the listener hears first, then the script runs in
        // the page.
        if (WeatherUtils.isSameCity(city, cityHolder.getCity())) {
            if (listener != null) {
                listener.onWindyReady();
            }
            evaluateScript(blockScript);
        }
    }

    public void setOnWindyMapListener(WindyMapListener listener) {
        this.listener = listener;
    }

    public interface WindyMapListener {
        void onWindyReady();
    }
}
