/*
 * Holds the sunrise, sunset, temperature and feels-like values of a response's current block as
 * plain fields with getters and setters, on top of what OpenWeatherItem carries.
 */
package com.prisario.weather.entity.openweather;

/**
 * The "current" block of a one-call response.
 */
public class OpenWeatherCurrent extends OpenWeatherItem {

    /**
     * Kept as a raw long, with no unit conversion done in this class.
     */
    private long sunrise;
    private long sunset;
    private double temp;
    private double feels_like;

    public long getSunrise() {
        return sunrise;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public double getFeels_like() {
        return feels_like;
    }

    public void setFeels_like(double feels_like) {
        this.feels_like = feels_like;
    }
}
