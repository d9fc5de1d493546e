/*
 * Plain serializable bean: each getter returns what its setter stored, with 0 and null until set.
 * The fixed serialVersionUID lets Java serialization read stored instances back after recompiling;
 * changing it makes earlier serialized instances unreadable.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

/**
 * Daily air quality forecast: average, maximum and minimum AQI of one day ("yyyy-MM-dd").
 */
public class AirQualityDaily implements Serializable {

    private static final long serialVersionUID = -2783345017412350416L;

    private int avg;
    private int max;
    private int min;
    private String day;

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
