/*
 * Holds one day of forecast data for the OpenWeather model and adds day-only values to the shared
 * readings inherited from OpenWeatherItem. Those values are rise and set times, moon phase, the
 * temperature range, four feels-like readings and precipitation. Every field is set and read
 * through a matching setter and getter, with no checks or conversion, so values are kept exactly
 * as the caller supplies them. toString prints this class's fields first and the inherited ones
 * after.
 */
package com.prisario.weather.entity.openweather;

public class OpenWeatherDay extends OpenWeatherItem {

    /**
     * A fixed serial version lets stored instances of this class still deserialize after changes
     * that Java treats as compatible.
     */
    private static final long serialVersionUID = -1894574811117482551L;
    /**
     * The sunrise, sunset, moonrise and moonset times are kept as raw long values; no time zone or
     * unit conversion happens in this class.
     */
    protected long sunrise;
    protected long sunset;
    protected long moonrise;
    protected long moonset;
    protected double moon_phase;
    /**
     * tempMin and tempMax are stored separately, and nothing checks that the minimum is at or
     * below the maximum.
     */
    protected double tempMin;
    protected double tempMax;
    /**
     * Each of the four parts of the day has its own feels-like reading, and it is separate from
     * the temperature range above.
     */
    protected double feels_like_morning;
    protected double feels_like_day;
    protected double feels_like_evening;
    protected double feels_like_night;
    protected double wind_gust;
    /**
     * pop is an int, so it only holds whole numbers, while rain and snow are doubles; a caller
     * must round or cut a fractional value before passing it to setPop.
     */
    protected int pop;
    protected double rain;
    protected double snow;

    public double getFeels_like_day() {
        return feels_like_day;
    }

    public double getFeels_like_evening() {
        return feels_like_evening;
    }

    public double getFeels_like_morning() {
        return feels_like_morning;
    }

    public double getFeels_like_night() {
        return feels_like_night;
    }

    public double getMoon_phase() {
        return moon_phase;
    }

    public long getMoonrise() {
        return moonrise;
    }

    public long getMoonset() {
        return moonset;
    }

    public int getPop() {
        return pop;
    }

    public double getRain() {
        return rain;
    }

    public double getSnow() {
        return snow;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public double getTempMax() {
        return tempMax;
    }

    public double getTempMin() {
        return tempMin;
    }

    public double getWind_gust() {
        return wind_gust;
    }

    public void setFeels_like_day(double feels_like_day) {
        this.feels_like_day = feels_like_day;
    }

    public void setFeels_like_evening(double feels_like_evening) {
        this.feels_like_evening = feels_like_evening;
    }

    public void setFeels_like_morning(double feels_like_morning) {
        this.feels_like_morning = feels_like_morning;
    }

    public void setFeels_like_night(double feels_like_night) {
        this.feels_like_night = feels_like_night;
    }

    public void setMoon_phase(double moon_phase) {
        this.moon_phase = moon_phase;
    }

    public void setMoonrise(long moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(long moonset) {
        this.moonset = moonset;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public void setRain(double rain) {
        this.rain = rain;
    }

    public void setSnow(double snow) {
        this.snow = snow;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public void setTempMax(double tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(double tempMin) {
        this.tempMin = tempMin;
    }

    public void setWind_gust(double wind_gust) {
        this.wind_gust = wind_gust;
    }

    /**
     * Each field goes on its own line, this class's fields before the inherited ones from dt to
     * weatherDescription, and text values print without quotes. Any field added here or in
     * OpenWeatherItem must be added to this string by hand to show up.
     */
    @Override
    public String toString() {
        return "OpenWeatherDay{" +
                "\nsunrise=" + sunrise +
                ",\nsunset=" + sunset +
                ",\nmoonrise=" + moonrise +
                ",\nmoonset=" + moonset +
                ",\nmoon_phase=" + moon_phase +
                ",\ntempMin=" + tempMin +
                ",\ntempMax=" + tempMax +
                ",\nfeels_like_morning=" + feels_like_morning +
                ",\nfeels_like_day=" + feels_like_day +
                ",\nfeels_like_evening=" + feels_like_evening +
                ",\nfeels_like_night=" + feels_like_night +
                ",\nwind_gust=" + wind_gust +
                ",\npop=" + pop +
                ",\nrain=" + rain +
                ",\nsnow=" + snow +
                ",\ndt=" + dt +
                ",\npressure=" + pressure +
                ",\nhumidity=" + humidity +
                ",\ndew_point=" + dew_point +
                ",\nuvi=" + uvi +
                ",\nclouds=" + clouds +
                ",\nvisibility=" + visibility +
                ",\nwind_speed=" + wind_speed +
                ",\nwind_deg=" + wind_deg +
                ",\nweatherId=" + weatherId +
                ",\nweatherDescription=" + weatherDescription +
                "\n}";
    }
}
