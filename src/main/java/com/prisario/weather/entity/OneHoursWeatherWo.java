/*
 * Hourly record extended with seven chance values, wind-chill and heat-index numbers, pressure and
 * a daytime flag. Every getter returns its field and every setter overwrites it, with no range
 * check, so any value passed is stored as it is. Fields that are never set read as zero or false.
 */
package com.prisario.weather.entity;

public class OneHoursWeatherWo extends OneHoursWeather {
    private static final long serialVersionUID = -2063873165864188732L;

    /**
     * The chance fields are ints taken as passed; nothing here limits them to a range or makes
     * them add up to any total.
     */
    private int chanceofhightemp;
    private int chanceofsunshine;
    private int chanceoffrost;
    private int chanceofovercast;
    private int chanceofthunder;
    private int chanceofwindy;
    private int chanceoffog;
    /**
     * WindChillC and HeatIndexC are floats while the inherited temperatures are doubles, so
     * passing a double to their setters needs an explicit cast and loses precision.
     */
    private float WindChillC;
    private float HeatIndexC;
    private int pressure;
    private boolean isDaytime;

    public int getChanceoffog() {
        return chanceoffog;
    }

    public void setChanceoffog(int chanceoffog) {
        this.chanceoffog = chanceoffog;
    }

    public int getChanceoffrost() {
        return chanceoffrost;
    }

    public void setChanceoffrost(int chanceoffrost) {
        this.chanceoffrost = chanceoffrost;
    }

    public int getChanceofhightemp() {
        return chanceofhightemp;
    }

    public void setChanceofhightemp(int chanceofhightemp) {
        this.chanceofhightemp = chanceofhightemp;
    }

    public int getChanceofovercast() {
        return chanceofovercast;
    }

    public void setChanceofovercast(int chanceofovercast) {
        this.chanceofovercast = chanceofovercast;
    }

    public int getChanceofsunshine() {
        return chanceofsunshine;
    }

    public void setChanceofsunshine(int chanceofsunshine) {
        this.chanceofsunshine = chanceofsunshine;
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

    public boolean isDaytime() {
        return isDaytime;
    }

    public void setDaytime(boolean daytime) {
        isDaytime = daytime;
    }

    public float getHeatIndexC() {
        return HeatIndexC;
    }

    public int getPressure() {
        return pressure;
    }

    public float getWindChillC() {
        return WindChillC;
    }

    public void setHeatIndexC(float heatIndexC) {
        HeatIndexC = heatIndexC;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setWindChillC(float windChillC) {
        WindChillC = windChillC;
    }
}
