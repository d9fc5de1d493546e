/*
 * Groups the current conditions and a list of daily entries into one serializable object; both
 * stay null until their setters run.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;
import java.util.List;

public class WorldWeatherOnline implements Serializable {


    private static final long serialVersionUID = -708100117548917299L;
    private WorldWeatherCurrent worldWeatherCurrent;
    private List<WorldWeatherDays> worldWeatherDaysList;

    public WorldWeatherCurrent getWorldWeatherCurrent() {
        return worldWeatherCurrent;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<WorldWeatherDays> getWorldWeatherDaysList() {
        return worldWeatherDaysList;
    }

    public void setWorldWeatherCurrent(WorldWeatherCurrent worldWeatherCurrent) {
        this.worldWeatherCurrent = worldWeatherCurrent;
    }

    public void setWorldWeatherDaysList(List<WorldWeatherDays> worldWeatherDaysList) {
        this.worldWeatherDaysList = worldWeatherDaysList;
    }


}
