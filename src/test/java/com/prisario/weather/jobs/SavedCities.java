package com.prisario.weather.jobs;

import com.prisario.weather.entity.City;

import app.city.CityManager;

/** Adds cities as the city manager's search does: a search on the stand-in, then CityManager.addCity. */
public final class SavedCities {

    private SavedCities() {
    }

    public static City add(String name) {
        return add(name, "en");
    }

    public static City add(String name, String language) {
        City city = Searched.city(name, language);
        CityManager.getInstance().addCity(city);
        return city;
    }
}
