/*
 * Base for a weather provider that keeps a list of WeatherTask objects and sends results and fetch
 * commands to the task matching a tag and a city. Every per-task method scans the list in order
 * and acts on the first match only, so a duplicate tag/city pair after it is never reached. The
 * paused flag is state shared with the tasks. pauseAll sets it, loadTaskWithFlag sets it to
 * fetchAll, and refreshTask and reloadTask clear it. WeatherTask reads it to decide whether a
 * cached result is posted as enabled. Subclasses supply requestWeather and requestWeatherList.
 */
package app.weather.base;

import app.weather.airquality.AirQualityRequest;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.utils.WeatherUtils;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class WeatherSource {
    public abstract void requestWeather(String isCache, City city);

    private boolean paused = false;
    /**
     * Built in the constructor with this source, so the air-quality requester can route results
     * back through the handle methods.
     */
    protected final AirQualityRequest sourceCache;
    /**
     * getTasks returns this same list object, so changes made by callers change the routing.
     */
    protected final List<WeatherTask> tasks = new ArrayList<>();

    public void clearTasks() {
        tasks.clear();
    }

    public AirQualityRequest getCache() {
        return sourceCache;
    }

    public void updateCache(City city) {
        // Loads cached air quality for the city through the requester made in the constructor.
        sourceCache.loadCachedAirQuality(city);
    }

    public List<WeatherTask> getTasks() {
        return tasks;
    }

    public WeatherSource() {
        this.sourceCache = new AirQualityRequest(this);
    }

    abstract public void requestWeatherList(String title, List<City> data);

    /**
     * A missing task also returns false, the same as an unfinished one.
     */
    public boolean isFinished(String tag, City city) {
        for (WeatherTask task : tasks) {
            if (tag.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                return task.isFinished();
            }
        }
        return false;
    }

    public boolean isPaused() {
        return paused;
    }


    /**
     * Results for a tag/city with no task are dropped silently.
     */
    public void handleAirQuality(String title, City city, Response<AirQuality> response, boolean fromCache) {
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                task.onAirQualityLoaded(response, fromCache);
                break;
            }
        }
    }

    public void handleAlerts(String title, City city, Response<List<Alert>> response, boolean fromCache) {
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                task.onAlertsLoaded(response, fromCache);
                break;
            }
        }
    }

    public void handleCurrent(String title, City city, boolean fromCache, boolean fetchAll) {
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                task.onCurrentLoaded(fromCache, fetchAll);
                break;
            }
        }
    }


    /**
     * The fromCache flag goes into WeatherTask.onIndicesLoaded, whose second parameter is named
     * success.
     */
    public void handleIndices(String title, City city, Response<List<Indices>> response, boolean fromCache) {
        for (WeatherTask task : tasks) {
            if (title.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                task.onIndicesLoaded(response, fromCache);
                break;
            }
        }
    }

    /**
     * The iterator's remove is used so the list is not changed while a for-each loop walks it;
     * only the first match is removed.
     */
    public void removeTask(String tag, City city) {
        Iterator<WeatherTask> it = tasks.iterator();
        while (it.hasNext()) {
            WeatherTask task = it.next();
            if (tag.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Clears the pause before refreshing, so results posted afterwards depend only on their own
     * cache flag.
     */
    public void refreshTask(String tag, City city, boolean fromCache) {
        paused = false;
        for (WeatherTask task : tasks) {
            if (tag.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                task.refresh(fromCache);
                break;
            }
        }
    }

    public void reloadTask(String tag, City city, boolean fromCache) {
        paused = false;
        for (WeatherTask task : tasks) {
            if (tag.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                task.fetch(fromCache);
                break;
            }
        }
    }

    public void loadTask(String tag, City city, boolean fromCache) {
        loadTaskWithFlag(tag, city, fromCache, false);
    }

    public void loadTaskWithFlag(String tag, City city, boolean fromCache, boolean fetchAll) {
        // A plain loadTask passes false, which also lifts any earlier pause.
        paused = fetchAll;
        for (WeatherTask task : tasks) {
            if (tag.equals(task.getTag()) && WeatherUtils.isSameCity(task.getCity(), city)) {
                task.fetchCached(fromCache);
                break;
            }
        }
    }

    /**
     * Unlike loadTaskWithFlag, this covers every task, not just one match.
     */
    public void pauseAll(boolean fromCache) {
        paused = true;
        for (WeatherTask task : tasks) {
            task.fetchCached(fromCache);
        }
    }
}
