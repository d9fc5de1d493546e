/*
 * Holds the readings that every OpenWeather record shares, such as the timestamp, cloud cover,
 * pressure, humidity, visibility, wind, UV and weather condition. It is abstract, so it is only
 * ever created as a subclass such as OpenWeatherDay, whose toString prints these fields. The class
 * declares no serialVersionUID, so Java works one out from its structure, and adding or removing a
 * field here changes the form that subclasses serialize.
 */
package com.prisario.weather.entity.openweather;

import java.io.Serializable;

public abstract class OpenWeatherItem implements Serializable {

    /**
     * dt is a raw long timestamp and is not converted or checked here.
     */
    protected long dt;
    protected int clouds;
    protected double dew_point;
    protected int pressure;
    protected int humidity;
    protected double visibility;
    protected double wind_speed;
    protected double wind_deg;
    /**
     * uvi is an int, so a fractional UV value loses its fraction when a caller converts it before
     * calling setUvi.
     */
    protected int uvi;
    /**
     * weatherId and weatherDescription are stored separately, and nothing checks that they match
     * each other.
     */
    protected int weatherId;
    protected String weatherDescription;

    public int getClouds() {
        return clouds;
    }

    public double getDew_point() {
        return dew_point;
    }

    public long getDt() {
        return dt;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getPressure() {
        return pressure;
    }

    public int getUvi() {
        return uvi;
    }

    public double getVisibility() {
        return visibility;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public double getWind_deg() {
        return wind_deg;
    }

    public double getWind_speed() {
        return wind_speed;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public void setDew_point(double dew_point) {
        this.dew_point = dew_point;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setUvi(int uvi) {
        this.uvi = uvi;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }

    public void setWind_deg(double wind_deg) {
        this.wind_deg = wind_deg;
    }

    public void setWind_speed(double wind_speed) {
        this.wind_speed = wind_speed;
    }
}
