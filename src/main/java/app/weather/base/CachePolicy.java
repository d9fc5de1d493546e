/*
 * Picks an OkGo cache mode for one weather request by checking how long ago that request type last
 * updated for the city. getCacheMode gets a refresh interval from getIntervalMillis, which is one
 * hour unless a subclass overrides it, passing whether any activity is visible. It then compares
 * the time since the WeatherCache timestamp against that interval.
 */
package app.weather.base;

import android.text.format.DateUtils;

import com.prisario.weather.entity.City;
import com.lb.library.ApplicationHolder;
import com.lb.library.LogUtil;
import com.lzy.okgo.cache.CacheMode;

public abstract class CachePolicy {
    protected final WeatherSource manager;

    public CachePolicy(WeatherSource manager) {
        this.manager = manager;
    }

    public boolean isNonEnglish(String language) {
        return !"en".equals(language);
    }

    public CacheMode getCacheMode(String title, City city, boolean fromCache) {
        boolean visible = ApplicationHolder.getInstance().getVisibleActivityCount() > 0;
        long interval = getIntervalMillis(title, city, fromCache, visible);
        // An interval of -1 turns off timed refresh, so the network is used only when nothing is
        // cached yet.
        if (interval == -1) {
            return CacheMode.IF_NONE_CACHE_REQUEST;
        }
        long lastRefresh = WeatherCache.getInstance().getLastUpdate(title, city);
        // Math.abs also treats a clock set backwards as elapsed time; a city never stamped has
        // lastRefresh 0, so the gap is huge and refresh is true.
        boolean refresh = Math.abs(System.currentTimeMillis() - lastRefresh) > interval;
        if (LogUtil.debug) {
            LogUtil.log("WanKai_WeatherInterval", "请求数据 CityName = " + city.getLocalizedCityName());
            LogUtil.log("WanKai_WeatherInterval", "用户是否手动 = " + fromCache);
            LogUtil.log("WanKai_WeatherInterval", "应用是否可见 = " + visible);
            LogUtil.log("WanKai_WeatherInterval", "类型 = " + title);
            // Intervals of at least one hour print in hours, shorter ones in minutes, e.g. 1800000
            // ms prints as 30.0 minutes.
            LogUtil.log("WanKai_WeatherInterval", "间隔 = " + (interval >= 3600000 ? (interval / (60 * 60 * 1000f)) + " 小时" : (interval / (60 * 1000f)) + " 分钟"));
            LogUtil.log("WanKai_WeatherInterval", "是否请求数据 = " + refresh);
            LogUtil.log("WanKai_WeatherInterval", "******************************************");
        }
        // REQUEST_FAILED_READ_CACHE goes to the network and falls back to the cache only if the
        // request fails.
        return refresh ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.IF_NONE_CACHE_REQUEST;
    }

    public long getIntervalMillis(String type, City city, boolean manual, boolean visible) {
        return DateUtils.HOUR_IN_MILLIS;
    }
}
