/*
 * Holds one day of World Weather Online forecast data: the date, sun and moon times, temperature
 * extremes and averages in Celsius and Fahrenheit, snow, sun hours, UV, and a list of that day's
 * hourly records. Each field has a plain getter and setter, so the metric and imperial pairs are
 * stored independently and never converted. The date and the rise and set times are stored as text
 * exactly as given. toString prints every scalar field but leaves out the hourly list.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;
import java.util.List;

public class WorldWeatherDays implements Serializable {

    private static final long serialVersionUID = -7100201293917560828L;
    /**
     * The date and the four rise and set times are strings, so they are never parsed as times and
     * can't be compared or ordered without parsing first.
     */
    private String date;
    private String sunrise;
    private String sunset;
    private String moonrise;
    private String moonset;
    /**
     * moon_phase is text, while moon_illumination is an int, so an illumination value keeps only
     * whole numbers.
     */
    private String moon_phase;
    private int moon_illumination;
    /**
     * The max, min and average temperatures each have separate C and F fields, and nothing checks
     * that the minimum is at or below the average and the maximum.
     */
    private float maxtempC;
    private float maxtempF;
    private float mintempC;
    private float mintempF;
    private float avgtempC;
    private float avgtempF;
    /**
     * totalSnow_cm only has a centimetre field here, unlike the temperatures, which are stored in
     * both units.
     */
    private float totalSnow_cm;
    private float sunHour;
    private int uvIndex;
    /**
     * The hourly records for this day are held as a nested list, and setWorldWeatherHoursList
     * stores the caller's list reference instead of a copy. The list is null until it is set.
     */
    private List<WorldWeatherHours> worldWeatherHoursList;

    public float getAvgtempC() {
        return avgtempC;
    }

    public float getAvgtempF() {
        return avgtempF;
    }

    public String getDate() {
        return date;
    }

    public float getMaxtempC() {
        return maxtempC;
    }

    public float getMaxtempF() {
        return maxtempF;
    }

    public float getMintempC() {
        return mintempC;
    }

    public float getMintempF() {
        return mintempF;
    }

    public int getMoon_illumination() {
        return moon_illumination;
    }

    public String getMoon_phase() {
        return moon_phase;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public String getMoonset() {
        return moonset;
    }

    public float getSunHour() {
        return sunHour;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public float getTotalSnow_cm() {
        return totalSnow_cm;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public List<WorldWeatherHours> getWorldWeatherHoursList() {
        return worldWeatherHoursList;
    }

    public void setAvgtempC(float avgtempC) {
        this.avgtempC = avgtempC;
    }

    public void setAvgtempF(float avgtempF) {
        this.avgtempF = avgtempF;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMaxtempC(float maxtempC) {
        this.maxtempC = maxtempC;
    }

    public void setMaxtempF(float maxtempF) {
        this.maxtempF = maxtempF;
    }

    public void setMintempC(float mintempC) {
        this.mintempC = mintempC;
    }

    public void setMintempF(float mintempF) {
        this.mintempF = mintempF;
    }

    public void setMoon_illumination(int moon_illumination) {
        this.moon_illumination = moon_illumination;
    }

    public void setMoon_phase(String moon_phase) {
        this.moon_phase = moon_phase;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public void setSunHour(float sunHour) {
        this.sunHour = sunHour;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTotalSnow_cm(float totalSnow_cm) {
        this.totalSnow_cm = totalSnow_cm;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setWorldWeatherHoursList(List<WorldWeatherHours> worldWeatherHoursList) {
        this.worldWeatherHoursList = worldWeatherHoursList;
    }

    /**
     * Only scalar fields are printed, with strings in single quotes, so the hourly list never
     * shows up in this output, even when it is set.
     */
    @Override
    public String toString() {
        return "WorldWeatherDays{" +
                "\ndate='" + date + '\'' +
                ",\nsunrise='" + sunrise + '\'' +
                ",\nsunset='" + sunset + '\'' +
                ",\nmoonrise='" + moonrise + '\'' +
                ",\nmoonset='" + moonset + '\'' +
                ",\nmoon_phase='" + moon_phase + '\'' +
                ",\nmoon_illumination=" + moon_illumination +
                ",\nmaxtempC=" + maxtempC +
                ",\nmaxtempF=" + maxtempF +
                ",\nmintempC=" + mintempC +
                ",\nmintempF=" + mintempF +
                ",\navgtempC=" + avgtempC +
                ",\navgtempF=" + avgtempF +
                ",\ntotalSnow_cm=" + totalSnow_cm +
                ",\nsunHour=" + sunHour +
                ",\nuvIndex=" + uvIndex +
                "\n}";
    }
}
