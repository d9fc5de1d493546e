/*
 * Extends DayNightWeather with integer chance values for overcast, thunder, wind, sunshine, high
 * temperature, frost and fog, and float heat index, wind chill, feels-like and dew point. It also
 * adds pressure, humidity and visibility. Unlike CurrentWeatherWo it has no rain or snow chance
 * fields; the inherited hours of rain and snow sit alongside. Accessors store and return values
 * unchanged.
 */
package com.prisario.weather.entity;

public class DayNightWeatherWo extends DayNightWeather {

    private static final long serialVersionUID = -5165571347179341211L;

    /**
     * Chance values are ints that start at 0, so an unset chance reads as 0.
     */
    private int chanceofovercast;
    private int chanceofthunder;
    private int chanceofwindy;

    private int chanceofsunshine;
    private int chanceofhightemp;

    private int chanceoffrost;
    private int chanceoffog;

    /**
     * Each setter's parameter differs from its capitalized field only in case, so the fields are
     * assigned without this.
     */
    private float HeatIndexC;
    private float WindChillC;
    private float FeelsLikeC;
    private float DewPointC;

    /**
     * Pressure and humidity are ints and visibility is a float, whereas CurrentWeather keeps
     * visibility as a double.
     */
    private int pressure;
    private int humidity;
    private float visibility;


    /**
     * Passes the daytime flag to the only superclass constructor; Java requires this call because
     * DayNightWeather declares no no-argument constructor.
     */
    public DayNightWeatherWo(boolean isDayTime) {
        super(isDayTime);
    }
    public int getChanceofovercast() {
        return chanceofovercast;
    }

    public void setChanceofovercast(int chanceofovercast) {
        this.chanceofovercast = chanceofovercast;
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

    public void setHeatIndexC(float heatIndexC) {
        HeatIndexC = heatIndexC;
    }

    public float getWindChillC() {
        return WindChillC;
    }

    public void setWindChillC(float windChillC) {
        WindChillC = windChillC;
    }

    public float getFeelsLikeC() {
        return FeelsLikeC;
    }

    public void setFeelsLikeC(float feelsLikeC) {
        FeelsLikeC = feelsLikeC;
    }

    public float getDewPointC() {
        return DewPointC;
    }

    public void setDewPointC(float dewPointC) {
        DewPointC = dewPointC;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public float getVisibility() {
        return visibility;
    }

    public void setVisibility(float visibility) {
        this.visibility = visibility;
    }
}
