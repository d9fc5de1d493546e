/*
 * Hourly record with the same pressure and daytime fields as OneHoursWeatherBit, declared
 * separately here; they read 0 and false until set.
 */
package com.prisario.weather.entity;

public class OneHoursWeatherOpen extends OneHoursWeather {
    private static final long serialVersionUID = 594689573790566189L;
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
