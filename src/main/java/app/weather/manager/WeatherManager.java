/*
 * Single instance that owns the active WeatherSource and a CityProvider built for it, and forwards
 * weather, task and city calls to them. Each call does nothing when the needed object is null. The
 * source name comes from WeatherCache at startup. AccuWeather is offered only when
 * WeatherUrls.BASE_URL is set; when it is empty, a saved AccuWeather choice falls back to World
 * Weather Online. setSource keeps the previous name in pendingSource, saves the new one and
 * rebuilds. restoreSource switches back to that previous name once.
 */
package app.weather.manager;

import android.text.TextUtils;

import lib.app.locale.AppLocale;
import app.weather.base.WeatherCache;
import app.weather.base.WeatherSource;
import app.weather.bit.BitWeatherManager;
import app.weather.forecast.AccuWeatherProvider;
import app.weather.forecast.WeatherUrls;
import app.weather.online.accu.AccuCityProvider;
import app.weather.online.base.CityProvider;
import app.weather.online.world.WorldCityProvider;
import app.weather.openweather.OpenWeatherSource;
import app.weather.worldmap.WorldWeatherProvider;

import com.prisario.weather.entity.City;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherManager {
    /**
     * The name restoreSource returns to; set by setSource and cleared once it is used.
     */
    private String pendingSource;
    private String currentSource;
    private WeatherSource source;
    private CityProvider cacheSource;
    /**
     * The list order sets the indices used by getCurrentSourceIndex and getSourceDisplayNameAt.
     */
    private final ArrayList<String> sourceNames = new ArrayList<>();

    private volatile static WeatherManager instance;

    public static WeatherManager getInstance() {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager();
                }
            }
        }
        return instance;
    }

    public WeatherManager() {
        sourceNames.add("WorldWeatherOnlineSource");
        sourceNames.add("WeatherBitSource");
        sourceNames.add("OpenWeatherSource");
        // With an empty base URL the AccuWeather name is never added to the list.
        if (TextUtils.isEmpty(WeatherUrls.BASE_URL)) {
            currentSource = WeatherCache.getInstance().getSavedSource();
            if ("AccuWeatherSource".equals(currentSource)) {
                currentSource = "WorldWeatherOnlineSource";
            }
        } else {
            sourceNames.add("AccuWeatherSource");
            currentSource = WeatherCache.getInstance().getSavedSource();
        }
        rebuildSource();
    }

    public void requestWeather(String title, City city) {
        if (source != null) {
            source.requestWeather(title, city);
            if (LogUtil.debug) {
                LogUtil.log("WanKaiLog", "WeatherStepCount = " + ListUtils.getSize(source.getTasks()));
            }
        }
    }

    public void rebuildSource() {
        // The old source's tasks are cleared before it is dropped, so no task carries over to the
        // new provider.
        if (source != null) {
            source.clearTasks();
            source = null;
        }
        // A name matching no case leaves source null, so every method that checks source does
        // nothing.
        switch (currentSource) {
            case "AccuWeatherSource":
                source = new AccuWeatherProvider();
                break;
            case "WorldWeatherOnlineSource":
                source = new WorldWeatherProvider();
                break;
            case "OpenWeatherSource":
                source = new OpenWeatherSource();
                break;
            case "WeatherBitSource":
                source = new BitWeatherManager();
                break;
        }
        if (source != null) {
            // The provider follows the same BASE_URL test as the name list: WorldCityProvider when
            // it is empty, AccuCityProvider otherwise. It is given the new source.
            cacheSource = TextUtils.isEmpty(WeatherUrls.BASE_URL) ? new WorldCityProvider(source) : new AccuCityProvider(source);
        }
    }

    public void requestAirQuality(String title, boolean fromCache) {
        if (cacheSource != null) {
            // Forwards to the provider's locateByGeo with the current app language code.
            cacheSource.locateByGeo(title, fromCache, AppLocale.getLocale().getLanguage());
        }
    }


    public void requestAlerts(City city, boolean fromCache, String title) {
        if (cacheSource != null) {
            cacheSource.saveCity(city, fromCache, title);
        }
    }

    /**
     * Returns null when no provider was built, or whatever loadCity returns.
     */
    public City loadCachedCity(String title) {
        City city = null;
        if (cacheSource != null) {
            city = cacheSource.loadCity(title);
        }
        return city;
    }

    public void clearCache() {
        if (cacheSource != null) {
            cacheSource.loadTopCities();
        }
    }


    public void readCache(City city) {
        if (source == null) {
            return;
        }
        long start = System.currentTimeMillis();
        source.updateCache(city);
        // Logs how many milliseconds reading the cache took.
        LogUtil.log("WanKaiLog", city.getCityName() + " 读取缓存耗时: " + (System.currentTimeMillis() - start));
    }

    public ArrayList<String> getSourceNames() {
        return sourceNames;
    }

    public int getCurrentSourceIndex() {
        // Returns -1 if the current name is not in the list.
        return sourceNames.indexOf(currentSource);
    }

    public String getCurrentSourceName() {
        return getSourceDisplayName(currentSource);
    }

    public String getSourceDisplayNameAt(int idx) {
        // idx must lie in 0..size-1 of sourceNames, or get throws IndexOutOfBoundsException.
        return getSourceDisplayName(sourceNames.get(idx));
    }

    public String getSourceDisplayName(String name) {
        switch (name) {
            case "WorldWeatherOnlineSource": {
                return "World Weather Online";
            }
            case "WeatherBitSource": {
                return "Weather Bit";
            }
            case "OpenWeatherSource": {
                return "OpenWeather";
            }
            case "AccuWeatherSource": {
                return "AccuWeather";
            }
        }
        // An unknown name shows as an empty string.
        return "";
    }

    public String getCurrentSource() {
        return currentSource;
    }


    public void requestWeatherBatch(String title, List<City> data) {
        if (source != null) {
            source.requestWeatherList(title, data);
            if (LogUtil.debug) {
                LogUtil.log("WanKaiLog", "WeatherStepCount = " + ListUtils.getSize(source.getTasks()));
            }
        }
    }

    /**
     * False when no source was built or no task matches.
     */
    public boolean hasFinishedTask(String tag, City city) {
        boolean result = false;
        if (source != null) {
            result = source.isFinished(tag, city);
        }
        return result;
    }

    public void removeTask(String tag, City city) {
        if (source != null) {
            source.removeTask(tag, city);
            if (LogUtil.debug) {
                LogUtil.log("WanKaiLog", "WeatherStepCount = " + ListUtils.getSize(source.getTasks()));
            }
        }
    }

    public void fetchCurrent(String tag, City city, boolean fromCache) {
        if (source != null) {
            source.refreshTask(tag, city, fromCache);
        }
    }

    public void fetchForecast(String tag, City city, boolean fromCache) {
        if (source != null) {
            source.reloadTask(tag, city, fromCache);
        }
    }

    public void fetchWeather(String tag, City city, boolean fromCache) {
        fetchWeatherWithFlag(tag, city, fromCache, false);
    }

    public void fetchWeatherWithFlag(String tag, City city, boolean fromCache, boolean fetchAll) {
        if (source != null) {
            source.loadTaskWithFlag(tag, city, fromCache, fetchAll);
        }
    }

    /**
     * Sets the source's paused flag and asks every task for its cached fetch.
     */
    public void refreshAllTasks(boolean fromCache) {
        if (source != null) {
            source.pauseAll(fromCache);
        }
    }

    /**
     * Does nothing without a pending name; clearing pendingSource makes a second call a no-op too.
     */
    public void restoreSource() {
        if (!TextUtils.isEmpty(pendingSource)) {
            currentSource = pendingSource;
            pendingSource = null;
            WeatherCache.getInstance().saveSource(currentSource);
            rebuildSource();
        }
    }

    public void saveCacheEntry(String lang, String tag) {
        if (cacheSource != null) {
            cacheSource.searchCities(lang, tag);
        }
    }


    /**
     * Forwards the time to the provider's setRequestTime.
     */
    public void setCacheTime(long cacheTime) {
        if (cacheSource != null) {
            cacheSource.setRequestTime(cacheTime);
        }
    }

    public void setSource(String source) {
        // Example: with World Weather Online current, setSource("OpenWeatherSource") saves
        // OpenWeather and builds its source. A later restoreSource switches back to World Weather
        // Online and saves it.
        pendingSource = currentSource;
        currentSource = source;
        WeatherCache.getInstance().saveSource(currentSource);
        rebuildSource();
    }
}
