package com.prisario.weather.jobs;

import static org.junit.Assert.assertTrue;

import com.prisario.weather.entity.City;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.event.message.CityListWrapper;
import app.event.message.LocalCityResult;
import app.weather.manager.WeatherManager;
import testhost.AppHost;

/** Cities as the app's own search and geo lookup (the calls its screens make) find them on the stand-in server. */
public class Searched {

    private List<City> found;
    private LocalCityResult located;

    @Subscribe
    public void onEvent(CityListWrapper wrapper) {
        found = wrapper.cities;
    }

    @Subscribe
    public void onEvent(LocalCityResult result) {
        located = result;
    }

    /** The first city the search for the name gives, as EditCityActivity searches. */
    public static City city(String name) {
        return city(name, "en");
    }

    public static City city(String name, String language) {
        Searched searched = new Searched();
        EventBus.getDefault().register(searched);
        WeatherManager.getInstance().saveCacheEntry(name, language);
        assertTrue("search " + name, AppHost.runUntil(() -> searched.found != null, 10000));
        EventBus.getDefault().unregister(searched);
        return searched.found.get(0);
    }

    /** The located city for a fix, as MainPageController asks for it. */
    public static City located(String latLng) {
        Searched searched = new Searched();
        EventBus.getDefault().register(searched);
        WeatherManager.getInstance().requestAirQuality(latLng, false);
        AppHost.runUntil(() -> searched.located != null, 10000);
        EventBus.getDefault().unregister(searched);
        return searched.located.getCity();
    }
}
