/*
 * Extends OneDayWeather with dew point, relative humidity, pressure and visibility, each stored by
 * its setter and returned unchanged by its getter.
 */
package com.prisario.weather.entity;

public class OneDayWeatherBit extends OneDayWeather {
    private static final long serialVersionUID = 3955569123745092744L;

    /**
     * Like the inherited numbers, these read as zero when their setter is never called, which
     * looks the same as a measured zero.
     */
    private double dewPoint;
    private int relativeHumidity;
    private int pressure;
    private double visibility;

    public double getDewPoint() {
        return dewPoint;
    }

    public int getPressure() {
        return pressure;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }
}
