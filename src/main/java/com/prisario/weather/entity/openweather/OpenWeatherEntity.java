/*
 * Groups one full OpenWeather result: the current conditions, a list of daily forecasts and a list
 * of hourly forecasts. Each part starts as null and stays null until its setter is called.
 */
package com.prisario.weather.entity.openweather;

import java.io.Serializable;
import java.util.List;

public class OpenWeatherEntity implements Serializable {

    private static final long serialVersionUID = -3618905870943216693L;
    private OpenWeatherCurrent currentWeather;

    /**
     * The setter stores the caller's list reference and the getter returns that same list, so
     * changes the caller makes to the list later are visible through this object.
     */
    private List<OpenWeatherDay> daysWeatherList;

    private List<OpenWeatherHour> hoursWeatherList;

    public OpenWeatherCurrent getCurrentWeather() {
        return currentWeather;
    }

    public List<OpenWeatherDay> getDaysWeatherList() {
        return daysWeatherList;
    }

    public List<OpenWeatherHour> getHoursWeatherList() {
        return hoursWeatherList;
    }

    public void setCurrentWeather(OpenWeatherCurrent currentWeather) {
        this.currentWeather = currentWeather;
    }

    public void setDaysWeatherList(List<OpenWeatherDay> daysWeatherList) {
        this.daysWeatherList = daysWeatherList;
    }

    public void setHoursWeatherList(List<OpenWeatherHour> hoursWeatherList) {
        this.hoursWeatherList = hoursWeatherList;
    }
}
