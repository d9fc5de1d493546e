/*
 * Adds pressure and a daytime flag to the hourly record; they read 0 and false until their setters
 * run, and the getters return them unchanged.
 */
package com.prisario.weather.entity;

public class OneHoursWeatherBit extends OneHoursWeather {
    private static final long serialVersionUID = 2592800258207356819L;
    private int pressure;
    private boolean isDaytime;

    public int getPressure() {
        return pressure;
    }

    public boolean isDaytime() {
        return isDaytime;
    }

    public void setDaytime(boolean daytime) {
        this.isDaytime = daytime;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }
}
