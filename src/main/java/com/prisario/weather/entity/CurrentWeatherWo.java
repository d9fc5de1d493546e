/*
 * Extends CurrentWeather with integer chance values for overcast, rain, snow, thunder, wind,
 * sunshine, high temperature, frost and fog, plus float heat index, wind chill and precipitation.
 * Accessors copy values in and out unchanged. Nothing here links these fields to the inherited
 * ones, such as feelTemperature or past24HoursRainSummary.
 */
package com.prisario.weather.entity;

public class CurrentWeatherWo extends CurrentWeather {

    private static final long serialVersionUID = -997580925088301783L;

    /**
     * Each chance value is an int that starts at 0 and is kept exactly as set.
     */
    private int chanceofovercast;
    private int chanceofrain;
    private int chanceofsnow;
    private int chanceofthunder;
    private int chanceofwindy;

    private int chanceofsunshine;
    private int chanceofhightemp;

    private int chanceoffrost;
    private int chanceoffog;

    /**
     * These three are floats, while the inherited temperature fields are doubles.
     */
    private float HeatIndexC;
    private float WindChillC;
    private float precipMM;

    public int getChanceofovercast() {
        return chanceofovercast;
    }

    public void setChanceofovercast(int chanceofovercast) {
        this.chanceofovercast = chanceofovercast;
    }

    public int getChanceofrain() {
        return chanceofrain;
    }

    public void setChanceofrain(int chanceofrain) {
        this.chanceofrain = chanceofrain;
    }

    public int getChanceofsnow() {
        return chanceofsnow;
    }

    public void setChanceofsnow(int chanceofsnow) {
        this.chanceofsnow = chanceofsnow;
    }

    public int getChanceofthunder() {
        return chanceofthunder;
    }

    public void setChanceofthunder(int chanceofthunder) {
        this.chanceofthunder = chanceofthunder;
    }

    public int getChanceofwindy() {
        return chanceofwindy;
    }

    public void setChanceofwindy(int chanceofwindy) {
        this.chanceofwindy = chanceofwindy;
    }

    public int getChanceofsunshine() {
        return chanceofsunshine;
    }

    public void setChanceofsunshine(int chanceofsunshine) {
        this.chanceofsunshine = chanceofsunshine;
    }

    public int getChanceofhightemp() {
        return chanceofhightemp;
    }

    public void setChanceofhightemp(int chanceofhightemp) {
        this.chanceofhightemp = chanceofhightemp;
    }

    public int getChanceoffrost() {
        return chanceoffrost;
    }

    public void setChanceoffrost(int chanceoffrost) {
        this.chanceoffrost = chanceoffrost;
    }

    public int getChanceoffog() {
        return chanceoffog;
    }

    public void setChanceoffog(int chanceoffog) {
        this.chanceoffog = chanceoffog;
    }

    public float getHeatIndexC() {
        return HeatIndexC;
    }

    /**
     * The parameter differs from HeatIndexC only in case, so the assignment needs no this.
     * qualifier; setWindChillC works the same way.
     */
    public void setHeatIndexC(float heatIndexC) {
        HeatIndexC = heatIndexC;
    }

    public float getWindChillC() {
        return WindChillC;
    }

    public void setWindChillC(float windChillC) {
        WindChillC = windChillC;
    }

    public float getPrecipMM() {
        return precipMM;
    }

    /**
     * Here the parameter has the field's exact name, so this. is needed to reach the field.
     */
    public void setPrecipMM(float precipMM) {
        this.precipMM = precipMM;
    }
}
