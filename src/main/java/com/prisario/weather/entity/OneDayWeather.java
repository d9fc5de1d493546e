/*
 * Plain data holder for one day of a forecast, extending BaseWeather with daytime and evening
 * sub-records, sun and moon times, UV and air-quality readings, a tip text and four temperature
 * bounds. Each setter stores its value as given and each getter returns it, with no validation,
 * conversion or cross-field check, so readers get whatever the filling code set.
 */
package com.prisario.weather.entity;

public class OneDayWeather extends BaseWeather {
    /**
     * Fixed serialization version: if instances are written with Java serialization, keeping this
     * number while fields change lets stored data still load, whereas changing it makes old
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3681012065033967046L;
    /**
     * Both this text and date describe the day, but the setters never keep them in step, so code
     * that fills one must also fill the other.
     */
    private String iso8601Time;
    private long date;
    /**
     * Stays null until its setter is called, and the getter hands back the stored reference itself
     * rather than a copy.
     */
    private DayNightWeather daytimeWeather;
    private DayNightWeather eveningWeather;
    /**
     * Sun and moon times are plain long values stored as received; no time zone or unit handling
     * happens in this class.
     */
    private long sunRise;
    private long sunSet;
    private long moonRise;
    private long moonSet;
    /**
     * UVIndexValue and UVILevelValue are independent numbers, so setting one leaves the other
     * unchanged.
     */
    private int UVIndexValue;
    private String UVIndexCategory;
    private int UVILevelValue;
    private int airQuality;
    private String airQualityCategory;
    private String weatherTip;
    /**
     * Primitive fields default to zero, so a temperature that was never set reads as 0.0 and looks
     * the same as a real zero reading.
     */
    private double maxTemperature;
    private double minTemperature;
    private double maxFeelTemperature;
    private double minFeelTemperature;

    public int getAirQuality() {
        return airQuality;
    }

    public String getAirQualityCategory() {
        return airQualityCategory;
    }

    public long getDate() {
        return date;
    }

    public DayNightWeather getDaytimeWeather() {
        return daytimeWeather;
    }

    public DayNightWeather getEveningWeather() {
        return eveningWeather;
    }

    public String getIso8601Time() {
        return iso8601Time;
    }

    public double getMaxFeelTemperature() {
        return maxFeelTemperature;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getMinFeelTemperature() {
        return minFeelTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public long getMoonRise() {
        return moonRise;
    }

    public long getMoonSet() {
        return moonSet;
    }

    public long getSunRise() {
        return sunRise;
    }

    public long getSunSet() {
        return sunSet;
    }

    public int getUVILevelValue() {
        return UVILevelValue;
    }

    public String getUVIndexCategory() {
        return UVIndexCategory;
    }

    public int getUVIndexValue() {
        return UVIndexValue;
    }

    public String getWeatherTip() {
        return weatherTip;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public void setAirQualityCategory(String airQualityCategory) {
        this.airQualityCategory = airQualityCategory;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDaytimeWeather(DayNightWeather daytimeWeather) {
        this.daytimeWeather = daytimeWeather;
    }

    public void setEveningWeather(DayNightWeather eveningWeather) {
        this.eveningWeather = eveningWeather;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public void setMaxFeelTemperature(double maxFeelTemperature) {
        this.maxFeelTemperature = maxFeelTemperature;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinFeelTemperature(double minFeelTemperature) {
        this.minFeelTemperature = minFeelTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setMoonRise(long moonRise) {
        this.moonRise = moonRise;
    }

    public void setMoonSet(long moonSet) {
        this.moonSet = moonSet;
    }

    public void setSunRise(long sunRise) {
        this.sunRise = sunRise;
    }

    public void setSunSet(long sunSet) {
        this.sunSet = sunSet;
    }

    public void setUVILevelValue(int UVILevelValue) {
        this.UVILevelValue = UVILevelValue;
    }

    public void setUVIndexCategory(String UVIndexCategory) {
        this.UVIndexCategory = UVIndexCategory;
    }

    public void setUVIndexValue(int UVIndexValue) {
        this.UVIndexValue = UVIndexValue;
    }

    public void setWeatherTip(String weatherTip) {
        this.weatherTip = weatherTip;
    }
}
