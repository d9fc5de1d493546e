/*
 * Carries one hourly forecast entry as plain fields with getters and setters on top of
 * OpenWeatherItem: temperature, feels-like, wind gust, precipitation chance, and rain and snow
 * amounts. Nothing is computed or checked.
 */
package com.prisario.weather.entity.openweather;

/**
 * One entry of the "hourly" block of a one-call response.
 */
public class OpenWeatherHour extends OpenWeatherItem {

    private double temp;
    private double feels_like;
    private double wind_gust;
    /**
     * pop is an int, unlike the other readings, so a fractional value has to be converted before
     * it is set.
     */
    private int pop;
    /**
     * rain and snow default to 0 when never set, so a missing amount reads the same as no
     * precipitation.
     */
    private double rain;
    private double snow;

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

    public double getWind_gust() {
        return wind_gust;
    }

    public void setWind_gust(double wind_gust) {
        this.wind_gust = wind_gust;
    }

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public double getRain() {
        return rain;
    }

    public void setRain(double rain) {
        this.rain = rain;
    }

    public double getSnow() {
        return snow;
    }

    public void setSnow(double snow) {
        this.snow = snow;
    }
}
