/*
 * Current-conditions reading that extends BaseWeather with temperatures, humidity, pressure,
 * visibility, ceiling, dew point, past-24-hour extremes and rain total, a UV index and a wet-bulb
 * temperature. Each accessor stores or returns its field unchanged, with no range checks. Numeric
 * fields start at 0, so a reading of 0 cannot be told apart from one that was never set. City
 * holds one instance and ignores null when it is set.
 */
package com.prisario.weather.entity;

public class CurrentWeather extends BaseWeather {
    private static final long serialVersionUID = -8012378126087607349L;
    private double temperature;
    private int relativeHumidity;
    private int indoorRelativeHumidity;
    /**
     * Pressure is whole-numbered because setPressure takes an int, so any fraction must be rounded
     * by the caller.
     */
    private int pressure;
    private double visibility;
    private double ceiling;
    private double dewPoint;
    /**
     * Feels-like temperature
     */
    private double feelTemperature;
    /**
     * The accessors are isDaytime and setDaytime, so bean-style mappers see a property named
     * daytime.
     */
    private boolean isDaytime;
    /**
     * The minimum, the maximum and the rain total for the past 24 hours are separate fields, each
     * set on its own.
     */
    private double past24HoursMinTemp;
    private double past24HoursMaxTemp;
    private double past24HoursRainSummary;
    /**
     * UV index category
     */
    private String UVIndexCategory;
    /**
     * UV index value
     */
    private int UVIndexValue;
    /**
     * Stored as a double, like the other temperatures here.
     */
    private double wetBulbTemperature;

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public int getIndoorRelativeHumidity() {
        return indoorRelativeHumidity;
    }

    public void setIndoorRelativeHumidity(int indoorRelativeHumidity) {
        this.indoorRelativeHumidity = indoorRelativeHumidity;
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

    public double getCeiling() {
        return ceiling;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public double getFeelTemperature() {
        return feelTemperature;
    }

    public void setFeelTemperature(double feelTemperature) {
        this.feelTemperature = feelTemperature;
    }

    public boolean isDaytime() {
        return isDaytime;
    }

    public void setDaytime(boolean daytime) {
        isDaytime = daytime;
    }

    public double getPast24HoursMinTemp() {
        return past24HoursMinTemp;
    }

    public void setPast24HoursMinTemp(double past24HoursMinTemp) {
        this.past24HoursMinTemp = past24HoursMinTemp;
    }

    public double getPast24HoursMaxTemp() {
        return past24HoursMaxTemp;
    }

    public void setPast24HoursMaxTemp(double past24HoursMaxTemp) {
        this.past24HoursMaxTemp = past24HoursMaxTemp;
    }

    public double getPast24HoursRainSummary() {
        return past24HoursRainSummary;
    }

    public void setPast24HoursRainSummary(double past24HoursRainSummary) {
        this.past24HoursRainSummary = past24HoursRainSummary;
    }

    /**
     * The getter and setter keep the field's leading capitals; by JavaBeans rules the property
     * name stays UVIndexCategory because its first two letters are upper case.
     */
    public String getUVIndexCategory() {
        return UVIndexCategory;
    }

    public void setUVIndexCategory(String UVIndexCategory) {
        this.UVIndexCategory = UVIndexCategory;
    }

    public int getUVIndexValue() {
        return UVIndexValue;
    }

    public void setUVIndexValue(int UVIndexValue) {
        this.UVIndexValue = UVIndexValue;
    }

    public double getWetBulbTemperature() {
        return wetBulbTemperature;
    }

    public void setWetBulbTemperature(double wetBulbTemperature) {
        this.wetBulbTemperature = wetBulbTemperature;
    }
}
