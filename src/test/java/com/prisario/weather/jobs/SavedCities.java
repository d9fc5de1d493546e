package com.prisario.weather.jobs;

import static org.junit.Assert.assertTrue;

import com.prisario.weather.entity.City;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.city.CityManager;
import app.event.message.CityListWrapper;
import app.weather.manager.WeatherManager;
import testhost.AppHost;

/** Adds cities as the city manager's search does: a search on the stand-in, then CityManager.addCity. */
public final class SavedCities {

    private List<City> found;

    private SavedCities() {
    }

    public static City add(String name) {
        return add(name, "en");
    }

    public static City add(String name, String language) {
        SavedCities results = new SavedCities();
        EventBus.getDefault().register(results);
        WeatherManager.getInstance().saveCacheEntry(name, language);
        assertTrue("search " + name, AppHost.runUntil(() -> results.found != null, 10000));
        EventBus.getDefault().unregister(results);
        City city = results.found.get(0);
        CityManager.getInstance().addCity(city);
        return city;
    }

    @Subscribe
    public void onEvent(CityListWrapper wrapper) {
        found = wrapper.cities;
    }
}
