/*
 * Abstract base for weather readings, carrying the fields they share: an icon code and phrase,
 * precipitation amounts and probabilities for each kind, wind speed, gust and direction, and cloud
 * cover. Construction stamps the creation time and the app locale's language, both final, and
 * clears the refresh flag; the other fields start at zero or null and are filled by setters. Two
 * accessors derive values: the wind direction name falls back to the English name, and the numeric
 * direction is turned into text by the shared UnitFormatter.
 */
package com.prisario.weather.entity;

import android.text.TextUtils;

import com.prisario.weather.utils.UnitFormatter;

import lib.app.locale.AppLocale;

import java.io.Serializable;

public abstract class BaseWeather implements Serializable {

    private static final long serialVersionUID = -2359261197693661948L;
    /**
     * Set once from the system clock in the constructor; deserialization restores the stored value
     * instead, so an object read back keeps its original creation time.
     */
    private final long createTimeMillis;
    private final String mLanguage;
    /**
     * Starts false; only setRefreshWeather changes it, and toString leaves it out.
     */
    private boolean isRefreshWeather;

    private int weatherIcon;
    private String weatherPhrase;
    // Probability Of Precipitation，降水概率
    private int precipitationProbability;
    // Probability of rain
    private int rainProbability;
    // Probability of snow
    private int snowProbability;
    // Probability of ice
    private int iceProbability;
    /**
     * Wind values are stored as given, with no unit conversion or range check in this class.
     */
    private double windSpeed;
    private double windGust;
    private double windDirection;
    // localized wind direction name; falls back to windDirectionNameEN when empty
    private String windDirectionName;
    // english wind direction:NE
    private String windDirectionNameEN;
    /**
     * Total precipitation and the amounts for each kind are independent fields; nothing here keeps
     * the total equal to their sum.
     */
    private double precipitation;
    private double rainfall;
    private double snowfall;
    private double icefall;
    // 云量
    private int cloudCover;

    /**
     * Runs for every subclass instance; the language recorded is the app locale's at that instant,
     * so objects built before a locale switch keep the old language.
     */
    public BaseWeather() {
        isRefreshWeather = false;

        createTimeMillis = System.currentTimeMillis();
        mLanguage = AppLocale.getLocale().getLanguage();

    }

    public int getCloudCover() {
        return cloudCover;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public int getIceProbability() {
        return iceProbability;
    }

    public double getIcefall() {
        return icefall;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public double getPrecipitation() {
        return precipitation;
    }

    public int getPrecipitationProbability() {
        return precipitationProbability;
    }

    public int getRainProbability() {
        return rainProbability;
    }

    public double getRainfall() {
        return rainfall;
    }

    public int getSnowProbability() {
        return snowProbability;
    }

    public double getSnowfall() {
        return snowfall;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public String getWeatherPhrase() {
        return weatherPhrase;
    }

    public double getWindDirection() {
        return windDirection;
    }

    public String getWindDirectionName() {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so a name of ""
        // with an English name of "NE" returns "NE"; if both are empty, the English value is
        // returned, which may be null.
        if (TextUtils.isEmpty(windDirectionName)) {
            return getWindDirectionNameEN();
        }
        return windDirectionName;
    }

    public String getWindDirectionNameEN() {
        return windDirectionNameEN;
    }

    public String getWindDirectionString() {
        // Formats the raw numeric direction with the shared formatter instance rather than using
        // either name field; the output format depends on that formatter.
        return UnitFormatter.getInstance().formatDecimal(windDirection);
    }

    public double getWindGust() {
        return windGust;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public boolean isRefreshWeather() {
        return isRefreshWeather;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setIceProbability(int iceProbability) {
        this.iceProbability = iceProbability;
    }

    public void setIcefall(double icefall) {
        this.icefall = icefall;
    }

    public void setPrecipitation(double precipitation) {
        this.precipitation = precipitation;
    }

    public void setPrecipitationProbability(int precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    public void setRainProbability(int rainProbability) {
        this.rainProbability = rainProbability;
    }

    public void setRainfall(double rainfall) {
        this.rainfall = rainfall;
    }

    public void setRefreshWeather(boolean isRefreshWeather) {
        this.isRefreshWeather = isRefreshWeather;
    }

    public void setSnowProbability(int snowProbability) {
        this.snowProbability = snowProbability;
    }

    public void setSnowfall(double snowfall) {
        this.snowfall = snowfall;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWeatherPhrase(String weatherPhrase) {
        this.weatherPhrase = weatherPhrase;
    }

    public void setWindDirection(double windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindDirectionName(String windDirectionName) {
        this.windDirectionName = windDirectionName;
    }

    public void setWindDirectionNameEN(String windDirectionNameEN) {
        this.windDirectionNameEN = windDirectionNameEN;
    }

    public void setWindGust(double windGust) {
        this.windGust = windGust;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    public String toString() {
        // Prints the raw windDirectionName field, not the fallback from getWindDirectionName, and
        // omits the creation time, the language and the refresh flag.
        return "BaseWeather{" +
                "weatherIcon=" + weatherIcon +
                ", weatherPhrase='" + weatherPhrase + '\'' +
                ", precipitationProbability=" + precipitationProbability +
                ", rainProbability=" + rainProbability +
                ", snowProbability=" + snowProbability +
                ", iceProbability=" + iceProbability +
                ", windSpeed=" + windSpeed +
                ", windGust=" + windGust +
                ", windDirection=" + windDirection +
                ", windDirectionName='" + windDirectionName + '\'' +
                ", windDirectionNameEN='" + windDirectionNameEN + '\'' +
                ", precipitation=" + precipitation +
                ", rainfall=" + rainfall +
                ", snowfall=" + snowfall +
                ", icefall=" + icefall +
                ", cloudCover=" + cloudCover +
                '}';
    }

}
