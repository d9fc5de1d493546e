/*
 * Stores, in a private SharedPreferences file, the last-update time of each request type per city
 * and the name of the chosen weather source. It is one lazily created instance. Update-time keys
 * join title, current app language and city key, so after a language change the old stamps read as
 * 0 and CachePolicy refreshes.
 */
package app.weather.base;

import android.content.Context;
import android.content.SharedPreferences;

import lib.app.locale.AppLocale;

import com.prisario.weather.entity.City;
import com.lb.library.ApplicationHolder;

/**
 * 天气最后更新时间保存
 */
public class WeatherCache {
    /**
     * These tag constants are the titles WeatherTask uses when it stamps an update.
     */
    public static final String AIR_QUALITY_WAQI = "waqi_weather_aqi";


    public static final String WEATHER_ALERT_ACCU = "weather_alert_accu";
    public static final String WEATHER_INDICES_ACCU = "weather_indices_accu";

    private final SharedPreferences preferences;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static WeatherCache instance;

    public static WeatherCache getInstance() {
        if (instance == null) {
            synchronized (WeatherCache.class) {
                if (instance == null) {
                    instance = new WeatherCache();
                }
            }
        }
        return instance;
    }

    public WeatherCache() {
        preferences = ApplicationHolder.getInstance().getApplication().getSharedPreferences("http_preference", Context.MODE_PRIVATE);
    }

    public long getLastUpdate(String title, City city) {
        // Returns 0 when no stamp exists for this title, language and city.
        return preferences.getLong(title + "_" + AppLocale.getLocale().getLanguage() + "_" + city.getCityKey(), 0);
    }

    public String getSavedSource() {
        // With nothing saved, the source name defaults to "WorldWeatherOnlineSource".
        return preferences.getString("WeatherSource", "WorldWeatherOnlineSource");
    }

    public void saveSource(String source) {
        preferences.edit().putString("WeatherSource", source).apply();
    }

    public void markUpdated(String title, City city) {
        saveUpdateTime(title, city, System.currentTimeMillis());
    }


    public void saveUpdateTime(String title, City city, long time) {
        // The key must match the one built in getLastUpdate, character for character, or reads
        // miss. apply() writes in the background.
        preferences.edit().putLong(title + "_" + AppLocale.getLocale().getLanguage() + "_" + city.getCityKey(), time).apply();
    }
}
