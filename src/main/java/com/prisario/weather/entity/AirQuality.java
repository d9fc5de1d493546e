/*
 * Holds one air-quality reading: an overall index, a station name, six pollutant concentrations
 * and four lists of daily entries, all filled through setters after construction. The constructor
 * fixes the app locale's language at that moment and marks the load as successful, so a failed
 * load must be flagged with setLoadSuccessful(false). Equality rests on station and index alone,
 * and getValueByType reads the six pollutants by a numeric code.
 */
package com.prisario.weather.entity;

import com.lb.library.ListUtils;

import lib.app.locale.AppLocale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AirQuality implements Serializable {

    private static final long serialVersionUID = 842483746559374244L;
    /**
     * These lists are created once and never reassigned; setters refill them in place, and getters
     * hand out the same live lists, so edits made through a getter change this object.
     */
    private final List<AirQualityDaily> o3Daily;
    private final List<AirQualityDaily> pm10Daily;
    private final List<AirQualityDaily> pm25Daily;
    private final List<AirQualityDaily> uviDaily;
    /**
     * Read once at construction; a later locale change does not update it, and deserialization
     * restores the stored value.
     */
    private final String mLanguage;
    private boolean isLoadSuccessful;

    private int aqi;
    private String station;
    private double pm25;
    private double pm10;
    private double co;
    private double no2;
    private double so2;
    private double o3;

    public AirQuality() {
        isLoadSuccessful = true;
        o3Daily = new ArrayList<>();
        pm10Daily = new ArrayList<>();
        pm25Daily = new ArrayList<>();
        uviDaily = new ArrayList<>();
        mLanguage = AppLocale.getLocale().getLanguage();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AirQuality airQuality = (AirQuality) obj;
        // Only station and aqi are compared, so two readings for station "A" with aqi 42 are equal
        // even if their pm25 differs; two null stations match.
        boolean sameStation = station == null ? airQuality.station == null : station.equals(airQuality.station);
        return sameStation && aqi == airQuality.aqi;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; a null station contributes 0, so a null station with
        // aqi 42 hashes to 42.
        int result = station == null ? 0 : station.hashCode();
        return 31 * result + aqi;
    }

    public int getAqi() {
        return aqi;
    }

    public double getCo() {
        return co;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public double getNo2() {
        return no2;
    }

    public double getO3() {
        return o3;
    }

    public List<AirQualityDaily> getO3Daily() {
        return o3Daily;
    }

    public double getPm10() {
        return pm10;
    }

    public List<AirQualityDaily> getPm10Daily() {
        return pm10Daily;
    }

    public double getPm25() {
        return pm25;
    }

    public List<AirQualityDaily> getPm25Daily() {
        return pm25Daily;
    }

    public double getSo2() {
        return so2;
    }

    public String getStation() {
        return station;
    }

    public List<AirQualityDaily> getUviDaily() {
        return uviDaily;
    }

    /**
     * Codes 0 to 5 map to pm25, pm10, so2, no2, o3 and co, and any other code returns -1; the cast
     * truncates, so a pm25 of 35.9 yields 35.
     */
    public int getValueByType(int type) {
        double value;
        switch (type) {
            case 0:
                value = getPm25();
                break;
            case 1:
                value = getPm10();
                break;
            case 2:
                value = getSo2();
                break;
            case 3:
                value = getNo2();
                break;
            case 4:
                value = getO3();
                break;
            case 5:
                value = getCo();
                break;
            default:
                return -1;
        }
        return (int) value;
    }

    public boolean isLoadSuccessful() {
        return isLoadSuccessful;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setCo(double co) {
        this.co = co;
    }

    public void setLoadSuccessful(boolean loadSuccessful) {
        isLoadSuccessful = loadSuccessful;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public void setO3Daily(List<AirQualityDaily> o3Daily) {
        // Clearing first makes this a replace, not an append; entries are copied only when the
        // argument's size is above zero, and later changes to the argument do not reach this
        // object.
        this.o3Daily.clear();
        if (ListUtils.getSize(o3Daily) > 0) {
            this.o3Daily.addAll(o3Daily);
        }
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    public void setPm10Daily(List<AirQualityDaily> pm10Daily) {
        // Same replace-by-copy rule as setO3Daily.
        this.pm10Daily.clear();
        if (ListUtils.getSize(pm10Daily) > 0) {
            this.pm10Daily.addAll(pm10Daily);
        }
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public void setPm25Daily(List<AirQualityDaily> pm25Daily) {
        // Same replace-by-copy rule as setO3Daily.
        this.pm25Daily.clear();
        if (ListUtils.getSize(pm25Daily) > 0) {
            this.pm25Daily.addAll(pm25Daily);
        }
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setUviDaily(List<AirQualityDaily> uviDaily) {
        // Same replace-by-copy rule as setO3Daily.
        this.uviDaily.clear();
        if (ListUtils.getSize(uviDaily) > 0) {
            this.uviDaily.addAll(uviDaily);
        }
    }

    @Override
    public String toString() {
        // Leaves out the daily lists, language and load flag.
        return "AirQuality{" +
                "aqi = " + aqi +
                ", station = " + station +
                ", pm25 = " + pm25 +
                ", pm10 = " + pm10 +
                ", co = " + co +
                ", no2 = " + no2 +
                ", so2 = " + so2 +
                ", o3 = " + o3 +
                '}';
    }
}
