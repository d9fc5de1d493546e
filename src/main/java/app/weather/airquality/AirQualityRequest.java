/*
 * Fetches air-quality data for a city and restores it from the OkGo cache. fetchAirQuality first
 * queries by city name and falls back once to latitude/longitude when that query yields no parsed
 * body. It passes each delivered result to the shared manager with a from-cache flag. Each
 * request's full URL is its cache key, so loadCachedAirQuality rebuilds both URL forms to look up
 * entries, the name form first. getIntervalMillis sets how often the air-quality tag refreshes.
 */
package app.weather.airquality;

import app.city.ApiConfig;
import app.weather.base.CachePolicy;
import app.weather.base.WeatherSource;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.utils.HttpUtils;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class AirQualityRequest extends CachePolicy {

    public AirQualityRequest(WeatherSource manager) {
        super(manager);
    }

    @Override
    public long getIntervalMillis(String tag, City city, boolean force, boolean auto) {
        // For the air-quality tag with auto true, the interval is 20 minutes (1,200,000 ms) when
        // forced and 60 minutes (3,600,000 ms) otherwise. With auto false it returns -1 instead of
        // an interval. Other tags use the parent's rule.
        if ("waqi_weather_aqi".equals(tag)) {
            if (auto) {
                return force ? 20 * 60 * 1000 : 60 * 60 * 1000;
            } else {
                if (LogUtil.debug) {
                    LogUtil.log("ZhangSan_WeatherInterval", "请求数据 CityName = " + city.getLocalizedCityName());
                    LogUtil.log("ZhangSan_WeatherInterval", "应用不可见 空气质量不自动更新数据");
                    LogUtil.log("ZhangSan_WeatherInterval", "******************************************");
                }
                return -1;
            }
        }
        return super.getIntervalMillis(tag, city, force, auto);
    }

    private String buildUrl(City city, boolean useCityName) {
        // The path ends in either the city name or "geo:lat;lon". For example, latitude 31.2 and
        // longitude 121.5 give "geo:31.2;121.5", followed by the file separator.
        String url = useCityName ? AirQualityConfig.baseUrl + city.getCityName() + File.separator :
                AirQualityConfig.baseUrl + String.format("geo:%s;%s", city.getLatitude(), city.getLongitude()) + File.separator;
        HttpParams httpParams = new HttpParams();
        // The token goes into the query string, which is why logging strips the query. Cache keys
        // include the token, so lookups match only while it stays the same.
        httpParams.put("token", ApiConfig.getInstance().getValue("004"), new boolean[0]);
        return HttpUtils.createUrlFromParams(url, httpParams.urlParamsMap);
    }

    // Query parameters carry the token, so they are kept out of the log
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        // A URL without '?' is returned as is, and null passes through.
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * 获取最新空气质量数据
     */
    public void fetchAirQuality(City city, boolean force, boolean first, String tag) {
        String tagKey = "waqi_weather_aqi";
        // The cache mode comes from the fixed air-quality tag, not from the caller's tag, which is
        // only passed on to the manager.
        CacheMode cacheMode = getCacheMode(tagKey, city, force);
        String url = buildUrl(city, first);
        LogUtil.log("ZhangSan_WeatherUrl", tagKey + " Url = " + withoutQuery(url));
        ((GetRequest) OkGo.get(url).cacheKey(url))
        .cacheMode(cacheMode).execute(new AirQualityCallback<AirQuality>(2000) {
            @Override
            public void onSuccess(Response<AirQuality> response) {
                // A null body on the name-based attempt triggers one retry by coordinates. The
                // retry runs with first false, so it cannot fall back again and its result is
                // always delivered.
                if (response.body() == null && first) {
                    LogUtil.log("ZhangSan_WeatherInterval", "城市名获取空气质量失败 改用经纬度获取");
                    fetchAirQuality(city, force, false, tag);
                    return;
                }
                manager.handleAirQuality(tag, city, response, false);
            }

            @Override
            public void onError(Response<AirQuality> response) {
                if (response.body() == null && first) {
                    LogUtil.log("ZhangSan_WeatherInterval", "城市名获取空气质量失败 改用经纬度获取");
                    fetchAirQuality(city, force, false, tag);
                    return;
                }
                manager.handleAirQuality(tag, city, response, false);
            }

            @Override
            public void onCacheSuccess(Response<AirQuality> response) {
                manager.handleAirQuality(tag, city, response, true);
            }
        });
    }

    /**
     * 读取空气质量历史缓存
     */
    public void loadCachedAirQuality(City city) {
        // Any exception during the lookup is swallowed, and the city keeps its current air
        // quality.
        try {
            AirQuality airQuality = city.getAirQuality();
            // Reloads from cache only when the city has no air quality, its air quality is not
            // marked loaded, or it is in another language.
            if (airQuality == null || !airQuality.isLoadSuccessful() || !WeatherUtils.isCurrentLanguage(airQuality.getLanguage())) {
                // Tries the city-name key first and uses the coordinate key only when that entry
                // or its data is missing.
                CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(city, true));
                if (cacheEntity == null || cacheEntity.getData() == null) {
                    cacheEntity = CacheManager.getInstance().get(buildUrl(city, false));
                }
                if (cacheEntity != null && cacheEntity.getData() != null) {
                    AirQuality airQuality1 = (AirQuality) cacheEntity.getData();
                    // Marks the restored entry as loaded, so a later call in the same language
                    // skips the cache lookup.
                    airQuality1.setLoadSuccessful(true);
                    city.setAirQuality(airQuality1);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
