/*
 * Holds one report of current conditions in the World Weather Online model as plain fields with
 * matching getters and setters. Most quantities are stored twice, once in metric and once in
 * imperial units, for example temp_C and temp_F or windspeedKmph and windspeedMiles. The class
 * never converts between the two, so setting one leaves its partner unchanged and a caller must
 * fill both to keep them consistent. Text fields such as the observation time and wind direction
 * are kept as given, without parsing.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;

public class WorldWeatherCurrent implements Serializable {

    private static final long serialVersionUID = 3512833316453433754L;
    /**
     * The observation time is stored as text, and no date parsing or format check happens here.
     */
    private String observation_time;
    private float temp_C;
    private float temp_F;
    private int weatherCode;
    /**
     * The icon address is only kept as a string and is never fetched or checked.
     */
    private String weatherIconUrl;
    private String weatherDesc;
    /**
     * weatherDescLang sits next to weatherDesc as its own field, and nothing here keeps the two in
     * step.
     */
    private String weatherDescLang;
    private float windspeedMiles;
    private float windspeedKmph;
    /**
     * winddirDegree and winddir16Point describe the same direction in two forms, and they are set
     * independently.
     */
    private int winddirDegree;
    private String winddir16Point;
    private float precipMM;
    private float precipInches;
    private int humidity;
    private float visibility;
    private float visibilityMiles;
    /**
     * pressure and pressureInches are both ints, so the inches value keeps only whole numbers and
     * a fractional reading loses its fraction when converted to int.
     */
    private int pressure;
    private int pressureInches;
    private int cloudcover;
    /**
     * The feels-like fields start with a capital letter, so their setters assign them without
     * "this.", because the parameter names differ only in case.
     */
    private float FeelsLikeC;
    private float FeelsLikeF;
    private int uvIndex;

    public int getCloudcover() {
        return cloudcover;
    }

    public float getFeelsLikeC() {
        return FeelsLikeC;
    }

    public float getFeelsLikeF() {
        return FeelsLikeF;
    }

    public int getHumidity() {
        return humidity;
    }

    public String getObservation_time() {
        return observation_time;
    }

    public float getPrecipInches() {
        return precipInches;
    }

    public float getPrecipMM() {
        return precipMM;
    }

    public int getPressure() {
        return pressure;
    }

    public int getPressureInches() {
        return pressureInches;
    }

    public float getTemp_C() {
        return temp_C;
    }

    public float getTemp_F() {
        return temp_F;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public float getVisibility() {
        return visibility;
    }

    public float getVisibilityMiles() {
        return visibilityMiles;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public String getWeatherDescLang() {
        return weatherDescLang;
    }

    public String getWeatherIconUrl() {
        return weatherIconUrl;
    }

    public String getWinddir16Point() {
        return winddir16Point;
    }

    public int getWinddirDegree() {
        return winddirDegree;
    }

    public float getWindspeedKmph() {
        return windspeedKmph;
    }

    public float getWindspeedMiles() {
        return windspeedMiles;
    }

    public void setCloudcover(int cloudcover) {
        this.cloudcover = cloudcover;
    }

    public void setFeelsLikeC(float feelsLikeC) {
        FeelsLikeC = feelsLikeC;
    }

    public void setFeelsLikeF(float feelsLikeF) {
        FeelsLikeF = feelsLikeF;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setObservation_time(String observation_time) {
        this.observation_time = observation_time;
    }

    public void setPrecipInches(float precipInches) {
        this.precipInches = precipInches;
    }

    public void setPrecipMM(float precipMM) {
        this.precipMM = precipMM;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setPressureInches(int pressureInches) {
        this.pressureInches = pressureInches;
    }

    public void setTemp_C(float temp_C) {
        this.temp_C = temp_C;
    }

    public void setTemp_F(float temp_F) {
        this.temp_F = temp_F;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setVisibility(float visibility) {
        this.visibility = visibility;
    }

    public void setVisibilityMiles(float visibilityMiles) {
        this.visibilityMiles = visibilityMiles;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public void setWeatherDescLang(String weatherDescLang) {
        this.weatherDescLang = weatherDescLang;
    }

    public void setWeatherIconUrl(String weatherIconUrl) {
        this.weatherIconUrl = weatherIconUrl;
    }

    public void setWinddir16Point(String winddir16Point) {
        this.winddir16Point = winddir16Point;
    }

    public void setWinddirDegree(int winddirDegree) {
        this.winddirDegree = winddirDegree;
    }

    public void setWindspeedKmph(float windspeedKmph) {
        this.windspeedKmph = windspeedKmph;
    }

    public void setWindspeedMiles(float windspeedMiles) {
        this.windspeedMiles = windspeedMiles;
    }


    /**
     * Text fields print inside single quotes and numbers print bare, each on its own line. A null
     * string prints as 'null' instead of throwing, and a new field has to be added here by hand to
     * show up.
     */
    @Override
    public String toString() {
        return "WorldWeatherCurrent{" +
                "\nobservation_time='" + observation_time + '\'' +
                ",\ntemp_C=" + temp_C +
                ",\ntemp_F=" + temp_F +
                ",\nweatherCode=" + weatherCode +
                ",\nweatherIconUrl='" + weatherIconUrl + '\'' +
                ",\nweatherDesc='" + weatherDesc + '\'' +
                ",\nweatherDescLang='" + weatherDescLang + '\'' +
                ",\nwindspeedMiles=" + windspeedMiles +
                ",\nwindspeedKmph=" + windspeedKmph +
                ",\nwinddirDegree=" + winddirDegree +
                ",\nwinddir16Point='" + winddir16Point + '\'' +
                ",\nprecipMM=" + precipMM +
                ",\nprecipInches=" + precipInches +
                ",\nhumidity=" + humidity +
                ",\nvisibility=" + visibility +
                ",\nvisibilityMiles=" + visibilityMiles +
                ",\npressure=" + pressure +
                ",\npressureInches=" + pressureInches +
                ",\ncloudcover=" + cloudcover +
                ",\nFeelsLikeC=" + FeelsLikeC +
                ",\nFeelsLikeF=" + FeelsLikeF +
                ",\nuvIndex=" + uvIndex +
                "\n}";
    }
}
