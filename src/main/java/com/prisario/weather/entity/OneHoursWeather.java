/*
 * Data holder for one hour of weather, extending BaseWeather with temperatures, humidity, dew
 * point, visibility, ceiling, UV values, a timestamp and sunrise and sunset markers. Setters store
 * values as given and getters return them, so the only behaviour is toString, which builds a short
 * debug text. Subclasses add their own fields on top of this shared set.
 */
package com.prisario.weather.entity;

public class OneHoursWeather extends BaseWeather {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -1507908241389497895L;

    private double temperature;
    private int relativeHumidity;
    private double dewPoint;
    private double feelTemperature;
    private double visibility;
    private double ceiling;
    /**
     * The long date and the iso8601Time text are set independently, and nothing in this class
     * keeps them consistent.
     */
    private long date;
    private String iso8601Time;
    /**
     * SunTextTime with isSunRise and isSunSet marks a sun event in this hour; both flags start
     * false, and since no setter clears the other flag, both can end up true.
     */
    private String SunTextTime;
    private boolean isSunRise;
    private boolean isSunSet;
    private double wetBulbTemperature;
    private int indoorRelativeHumidity;
    private int UVIndexValue;
    private String UVIndexCategory;

    public double getCeiling() {
        return ceiling;
    }

    public long getDate() {
        return date;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getFeelTemperature() {
        return feelTemperature;
    }

    public int getIndoorRelativeHumidity() {
        return indoorRelativeHumidity;
    }

    public String getIso8601Time() {
        return iso8601Time;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public String getSunTextTime() {
        return SunTextTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getUVIndexCategory() {
        return UVIndexCategory;
    }

    public int getUVIndexValue() {
        return UVIndexValue;
    }

    public double getVisibility() {
        return visibility;
    }

    public double getWetBulbTemperature() {
        return wetBulbTemperature;
    }

    public boolean isSunRise() {
        return isSunRise;
    }

    public boolean isSunSet() {
        return isSunSet;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setFeelTemperature(double feelTemperature) {
        this.feelTemperature = feelTemperature;
    }

    public void setIndoorRelativeHumidity(int indoorRelativeHumidity) {
        this.indoorRelativeHumidity = indoorRelativeHumidity;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    /**
     * Setter names drop the "is" prefix: setSunRise(true) writes isSunRise, which isSunRise() then
     * returns.
     */
    public void setSunRise(boolean sunRise) {
        isSunRise = sunRise;
    }

    public void setSunSet(boolean sunSet) {
        isSunSet = sunSet;
    }

    public void setSunTextTime(String sunTextTime) {
        SunTextTime = sunTextTime;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setUVIndexCategory(String UVIndexCategory) {
        this.UVIndexCategory = UVIndexCategory;
    }

    public void setUVIndexValue(int UVIndexValue) {
        this.UVIndexValue = UVIndexValue;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setWetBulbTemperature(double wetBulbTemperature) {
        this.wetBulbTemperature = wetBulbTemperature;
    }

    /**
     * Prints date inside single quotes although it is a number and leaves out iso8601Time,
     * SunTextTime, both sun flags, wetBulbTemperature and indoorRelativeHumidity; for example date
     * 5 and temperature 21.5 give OneHoursWeather{date='5', temperature=21.5, ...}, and an unset
     * UVIndexCategory prints as 'null'.
     */
    @Override
    public String toString() {
        return "OneHoursWeather{" +
                "date='" + date + '\'' +
                ", temperature=" + temperature +
                ", feelTemperature=" + feelTemperature +
                ", relativeHumidity=" + relativeHumidity +
                ", dewPoint=" + dewPoint +
                ", visibility=" + visibility +
                ", ceiling=" + ceiling +
                ", UVIndexValue=" + UVIndexValue +
                ", UVIndexCategory='" + UVIndexCategory + '\'' +
                '}';
    }
}
