/*
 * Adds four plain bean properties to OneDayWeather; each getter returns what its setter stored,
 * with 0 for the ints and 0.0 for the doubles until set. The fixed serialVersionUID keeps
 * serialized instances of this class readable across recompiles as long as the fields stay
 * compatible; changing it breaks reading earlier ones.
 */
package com.prisario.weather.entity;

/**
 * Day forecast of the one-call source, with the fields only that source fills in.
 */
public class OneDayWeatherOpen extends OneDayWeather {

    private static final long serialVersionUID = -6170453581981873720L;

    private int humidity;
    private double dewPoint;
    private int pressure;
    private double visibility;

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }
}
