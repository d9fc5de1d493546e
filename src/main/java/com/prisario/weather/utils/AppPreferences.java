/*
 * Keeps the app's settings in one private SharedPreferences file behind a lazily created
 * singleton. Each getter reads a fixed key with its own default. Each setter writes with apply(),
 * so the in-memory value changes at once and the disk write happens later. Per-city and per-slot
 * values use keys built by joining a city key or an index with a fixed prefix or suffix.
 * getUnitSetting consults ModeHelper for one default, and setMainIndex also forwards the index to
 * CityManager.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.city.CityManager;
import com.lb.library.ApplicationHolder;

public class AppPreferences {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile AppPreferences sInstance;
    private static final String NAME = "weather_preference";

    /**
     * The unsynchronised check keeps later calls lock-free, and the second check inside the lock
     * stops two racing first calls from each building an instance.
     */
    public static AppPreferences getInstance() {
        if (null == sInstance) {
            synchronized (AppPreferences.class) {
                if (null == sInstance) {
                    sInstance = new AppPreferences();
                }
            }
        }
        return sInstance;
    }

    private AppPreferences() {
    }

    /**
     * Initialised on first getInstance call, so ApplicationHolder must already hold a context by
     * then.
     */
    private final SharedPreferences mPrefs = ApplicationHolder.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

    /**
     * Unknown keys default to 0, and "unit_time" defaults to -1. "unit_temperature" defaults to 1
     * only in mode 3; ModeHelper.getMode returns 0, so that default is 0 here too.
     */
    public int getUnitSetting(String key) {
        int defaultvalue = 0;
        switch (key) {
            case "unit_temperature":
                if (ModeHelper.isMode3()) {
                    defaultvalue = 1;
                }

                break;
            case "unit_time":
                defaultvalue = -1;
                break;

        }

        return mPrefs.getInt(key, defaultvalue);

    }

    public boolean isUnitSet() {
        return mPrefs.getBoolean("has_set_unit", false);
    }

    public void markUnitSet() {
        mPrefs.edit().putBoolean("has_set_unit", true).apply();
    }

    public int getMainIndex() {
        return mPrefs.getInt("main_index", 0);
    }

    /**
     * CityManager receives the raw index, but the stored copy is clamped: -1 is forwarded as -1
     * yet saved as 0, so getMainIndex then returns 0.
     */
    public void setMainIndex(int index) {
        CityManager.getInstance().setCityIndex(index);

        mPrefs.edit().putInt("main_index", Math.max(0, index)).apply();
    }

    /**
     * Each slot has its own key, e.g. slot 3 reads "key_main_weather_sort_index_3". Until that
     * slot is written, it falls back to WeatherIconIndex.getIconIndex for the same number.
     */
    public int getMainWeatherSortIndex(int index) {
        return mPrefs.getInt("key_main_weather_sort_index_" + index, WeatherIconIndex.getIconIndex(index));
    }

    public void setMainWeatherSortIndex(int i, int index) {

        mPrefs.edit().putInt("key_main_weather_sort_index_" + i, index).apply();
    }

    /**
     * The dot-separated default is returned until setIndicesSort stores another string.
     */
    public String getIndicesSort() {
        return mPrefs.getString("key_indices_sort", "26.-3.25.2.3.6.39.43");
    }

    public void setIndicesSort(String sort) {
        mPrefs.edit().putString("key_indices_sort", sort).apply();
    }

    public String getSearchHistory() {
        // Comma-separated names, most recent first.
        return mPrefs.getString("key_search_history", "");
    }

    public void setSearchHistory(String history) {
        mPrefs.edit().putString("key_search_history", history).apply();
    }

    public boolean isUseEnglish() {
        return mPrefs.getBoolean("key_is_use_english", false);
    }

    public void setUseEnglish(boolean useEnglish) {
        mPrefs.edit().putBoolean("key_is_use_english", useEnglish).apply();
    }

    public int getServerWeatherAlerts() {
        return mPrefs.getInt("key_server_weather_alerts", 1);
    }

    public void setServerWeatherAlerts(int value) {
        mPrefs.edit().putInt("key_server_weather_alerts", value).apply();
    }

    public boolean isNotificationSwitch() {
        return mPrefs.getBoolean("notification_switch", true);
    }

    public void setNotificationSwitch(boolean notificationSwitch) {
        mPrefs.edit().putBoolean("notification_switch", notificationSwitch).apply();
    }

    public int getNotificationType() {
        return mPrefs.getInt("notification_type", 2);
    }

    public void setNotificationType(int type) {
        mPrefs.edit().putInt("notification_type", type).apply();
    }

    public String getRemindCity() {
        return mPrefs.getString("key_remind_city", "");
    }

    public void setRemindCity(String key) {
        mPrefs.edit().putString("key_remind_city", key).apply();
    }

    public void setDailyPushHours(int hour) {
        mPrefs.edit().putInt("daily_push_hours", hour).apply();
    }

    /**
     * Returns -1 until setDailyPushHours has stored an hour; getDailyPushMinutes does the same for
     * its own key.
     */
    public int getDailyPushHours() {
        return mPrefs.getInt("daily_push_hours", -1);
    }

    public void setDailyPushMinutes(int hour) {
        mPrefs.edit().putInt("daily_push_minuts", hour).apply();
    }

    public int getDailyPushMinutes() {
        return mPrefs.getInt("daily_push_minuts", -1);
    }

    public String getDailyPushCityKey() {
        return mPrefs.getString("key_daily_push_city_key", "");
    }

    public void setDailyPushCityKey(String key) {
        mPrefs.edit().putString("key_daily_push_city_key", key).apply();
    }

    public void setFlag(String key, boolean flag) {
        mPrefs.edit().putBoolean(key, flag).apply();
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * Writes the same key as setDailyPushCityKey, so each of the two setters replaces what the
     * other stored.
     */
    public void setDailyPushCity(String key) {
        mPrefs.edit().putString("key_daily_push_city_key", key).apply();
    }

    /**
     * The key is the given prefix followed by "temp_remind_limit", so each prefix keeps its own
     * string. getTempRemindLimit returns "0" for a prefix never written.
     */
    public void setTempRemindLimit(String key, String times) {
        mPrefs.edit().putString(key + "temp_remind_limit", times).apply();
    }

    /**
     * Uses the bare "temp_remind_limit" key as an int, apart from the prefixed string entries of
     * setTempRemindLimit.
     */
    public void setTempRemindLimitValue(int value) {
        mPrefs.edit().putInt("temp_remind_limit", value).apply();
    }

    public int getTempRemindLimitValue() {
        return mPrefs.getInt("temp_remind_limit", 0);
    }

    public String getTempRemindLimit(String key) {
        return mPrefs.getString(key + "temp_remind_limit", "0");
    }

    /**
     * Per-city timestamps put the city key in front of the suffix, and both getters return 0 for a
     * city with no stored value.
     */
    public void setLastShowAlert(String cityKey, long time) {
        mPrefs.edit().putLong(cityKey + "last_show_alert", time).apply();
    }

    public long getLastShowAlert(String cityKey) {
        return mPrefs.getLong(cityKey + "last_show_alert", 0);
    }

    public void setLastCloseAlert(String cityKey, long time) {
        mPrefs.edit().putLong(cityKey + "last_close_alert", time).apply();
    }

    public long getLastCloseAlert(String cityKey) {
        return mPrefs.getLong(cityKey + "last_close_alert", 0);
    }

    public int getVersion() {
        return mPrefs.getInt("version", 0);
    }

    public void setVersion(int version) {
        mPrefs.edit().putInt("version", version).apply();
    }

    public void setLocationFail(boolean success) {
        mPrefs.edit().putBoolean("location_fail", success).apply();
    }

    public boolean isLocationFail() {
        return mPrefs.getBoolean("location_fail", false);
    }

    public int getMainTheme() {
        return mPrefs.getInt("main_theme", 0);
    }

    public int getWidgetStyle() {
        return mPrefs.getInt("widget_style", 0);
    }

    public void setWidgetStyle(int style) {
        mPrefs.edit().putInt("widget_style", style).apply();
    }

    /**
     * Reads the current flag and stores its inverse; because the default is true, the first toggle
     * for a city stores false.
     */
    public void toggleWidgetBackground(String city) {
        mPrefs.edit().putBoolean("widget_bg" + city, !isWidgetBackground(city)).apply();
    }

    public boolean isWidgetBackground(String city) {
        return mPrefs.getBoolean("widget_bg" + city, true);
    }
}
