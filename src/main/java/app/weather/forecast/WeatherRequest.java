/*
 * Fetches current conditions, alerts, indices, hourly and daily forecasts for a city and restores
 * each of them from the OkGo cache. Every fetch builds a URL with key, language and unit
 * parameters, uses that full URL as its cache key, and hands results to the shared manager with
 * cached ones flagged. The fallbackLanguage field links these methods. Once a current-conditions
 * request in a language returns no parsed body, later list fetches and cache reads for that
 * language use English. Only fetchCurrentWeather sets the field, so fetches made before that
 * failure still use the original language.
 */
package app.weather.forecast;

import app.city.ApiConfig;
import app.weather.base.CachePolicy;
import app.weather.base.WeatherSource;
import lib.app.locale.AppLocale;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.utils.HttpUtils;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class WeatherRequest extends CachePolicy {

    public WeatherRequest(WeatherSource manager) {
        super(manager);
    }

    @Override
    public long getIntervalMillis(String tag, City city, boolean force, boolean auto) {
        // Intervals are in milliseconds and are shorter when forced. Current conditions use 30 or
        // 90 minutes, hourly 1 or 3 hours, and daily 6 or 24 hours (86,400,000 ms, which still
        // fits in an int).
        switch (tag) {
            case "weather_current_accu":
                return force ? 30 * 60 * 1000 : 90 * 60 * 1000;
            case "weather_hours_accu":
                return force ? 60 * 60 * 1000 : 3 * 60 * 60 * 1000;
            case "weather_days_accu":
                return force ? 6 * 60 * 60 * 1000 : 24 * 60 * 60 * 1000;
            case "weather_indices_accu":
                // Indices ignore force: the interval is 12 hours while auto is true, and otherwise
                // -1 after optional debug logging.
                if (auto) {
                    return 12 * 60 * 60 * 1000;
                } else {
                    if (LogUtil.debug) {
                        LogUtil.log("ZhangSan_WeatherInterval", "请求数据 CityName = " + city.getLocalizedCityName());
                        LogUtil.log("ZhangSan_WeatherInterval", "应用不可见 生活指数不自动更新数据");
                        LogUtil.log("ZhangSan_WeatherInterval", "******************************************");
                    }
                    return -1;
                }
            case "weather_alert_accu":
                // Alerts refresh after 1 hour when forced; otherwise after 4 hours with auto and
                // 18 hours without. For example, force false and auto false give 64,800,000 ms.
                return force ? 60 * 60 * 1000 : (auto ? 4 * 60 * 60 * 1000 : 18 * 60 * 60 * 1000);
            default:
                // Any other tag takes the parent's interval.
                return super.getIntervalMillis(tag, city, force, auto);
        }
    }

    // 非英文语言回退标记
    private String fallbackLanguage = "";

    /**
     * Cache reads use the app locale, or "en" once that language had to fall back, so an entry
     * stored by the fallback request is found here.
     */
    private String buildUrl(String url) {
        // For example, with locale "de" after a "de" fallback, the key carries language=en, which
        // matches the URL that the English retry cached.
        String language = AppLocale.getLocale().getLanguage();
        return buildUrlForLanguage(url, WeatherUtils.isSameLanguage(language, fallbackLanguage) ? "en" : language);
    }

    private String buildUrlForLanguage(String url, String language) {
        // Fetches and cache reads both build their URLs here, so changing any parameter alters
        // every cache key and existing entries are no longer found.
        HttpParams httpParams = new HttpParams();
        httpParams.put("apikey", ApiConfig.getInstance().getValue("002"), new boolean[0]);
        httpParams.put("language", language, new boolean[0]);
        httpParams.put("details", "true", new boolean[0]);
        httpParams.put("metric", "true", new boolean[0]);
        return HttpUtils.createUrlFromParams(url, httpParams.urlParamsMap);
    }

    // Query parameters carry the API key, so they are kept out of the log
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        // A URL without '?' is returned unchanged, and null passes through.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    // ========== 实况 ==========

    public void loadCachedCurrentWeather(City city) {
        try {
            // Reloads only when the city has no current weather or it is in another language. A
            // missing entry makes getData throw inside the try, which leaves the city untouched;
            // an entry with null data clears the field.
            if (city.getCurrentWeather() == null || !WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather())) {
                CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(WeatherUrls.CURRENT_CONDITIONS_URL + city.getCityKey()));
                city.setCurrentWeather((CurrentWeather) cacheEntity.getData());
            }
        } catch (Exception ignored) {
        }
    }

    public void fetchCurrentWeather(City city, boolean force, String tag, String language) {
        String tagKey = "weather_current_accu";
        CacheMode cacheMode = getCacheMode(tagKey, city, force);
        // Unlike the list fetches, this uses the caller's language as given; only the retry
        // switches to English.
        String url = buildUrlForLanguage(WeatherUrls.CURRENT_CONDITIONS_URL + city.getCityKey(), language);
        LogUtil.log("ZhangSan_WeatherUrl", tagKey + " Url = " + withoutQuery(url));
        ((GetRequest) OkGo.get(url).cacheKey(url))
        .cacheMode(cacheMode).execute(new WeatherCallback<CurrentWeather>(1000) {
            @Override
            public void onSuccess(Response<CurrentWeather> response) {
                // A null body for a language that isNonEnglish accepts is recorded in
                // fallbackLanguage, and the request is repeated in English instead of delivering
                // the empty result. The retry's own result goes through the same check with "en".
                if (response.body() == null && isNonEnglish(language)) {
                    fallbackLanguage = language;
                    fetchCurrentWeather(city, force, tag, "en");
                } else {
                    dispatchCurrent(response, false);
                }
            }
            @Override
            public void onError(Response<CurrentWeather> response) {
                if (response.body() == null && isNonEnglish(language)) {
                    fallbackLanguage = language;
                    fetchCurrentWeather(city, force, tag, "en");
                } else {
                    dispatchCurrent(response, false);
                }
            }
            @Override
            public void onCacheSuccess(Response<CurrentWeather> response) {
                // Cached results are delivered without the fallback check.
                dispatchCurrent(response, true);
            }
            private void dispatchCurrent(Response<CurrentWeather> response, boolean fromCache) {
                // Results are forwarded only when the manager is the provider subclass checked
                // here; for any other manager they are dropped.
                if (manager instanceof AccuWeatherProvider) ((AccuWeatherProvider) manager).onCurrentWeather(tag, city, response, fromCache);
            }
        });
    }

    // ========== 预警 ==========

    public void loadCachedAlerts(City city) {
        try {
            // Reloads when the city has no alerts or they are in another language. Failures inside
            // the try are swallowed and leave the city as it was.
            if (ListUtils.getSize(city.getAlerts()) <= 0 || !WeatherUtils.isListLanguageCurrent(city.getAlerts())) {
                CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(WeatherUrls.ALERTS_URL + city.getCityKey()));
                city.setAlerts((List) cacheEntity.getData());
            }
        } catch (Exception ignored) {
        }
    }

    public void fetchAlerts(City city, boolean force, String tag, String language) {
        String tagKey = "weather_alert_accu";
        CacheMode cacheMode = getCacheMode(tagKey, city, force);
        // Uses English when this language already fell back on current conditions. That keeps the
        // request URL, and so the cache key, equal to what buildUrl later reads.
        String alertLanguage = WeatherUtils.isSameLanguage(language, fallbackLanguage) ? "en" : language;
        String url = buildUrlForLanguage(WeatherUrls.ALERTS_URL + city.getCityKey(), alertLanguage);
        LogUtil.log("ZhangSan_WeatherUrl", tagKey + " Url = " + withoutQuery(url));
        ((GetRequest) OkGo.get(url).cacheKey(url))
        .cacheMode(cacheMode).execute(new WeatherCallback<List<Alert>>(1004) {
            @Override
            public void onSuccess(Response<List<Alert>> response) {
                // Every outcome reports the alerts first and then calls handleCurrent. Its first
                // flag is true only on a network error, and its second only for a cached result.
                manager.handleAlerts(tag, city, response, false);
                manager.handleCurrent(tag, city, false, false);
            }
            @Override
            public void onError(Response<List<Alert>> response) {
                manager.handleAlerts(tag, city, response, false);
                manager.handleCurrent(tag, city, true, false);
            }
            @Override
            public void onCacheSuccess(Response<List<Alert>> response) {
                manager.handleAlerts(tag, city, response, true);
                manager.handleCurrent(tag, city, false, true);
            }
        });
    }

    // ========== 生活指数 ==========

    public void loadCachedIndices(City city) {
        try {
            // Uses the same empty-or-other-language reload rule as alerts, applied to the indices
            // list.
            if (ListUtils.getSize(city.getIndices()) <= 0 || !WeatherUtils.isListLanguageCurrent(city.getIndices())) {
                CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(WeatherUrls.INDICES_URL + city.getCityKey()));
                city.setIndices((List) cacheEntity.getData());
            }
        } catch (Exception ignored) {
        }
    }

    public void fetchIndices(City city, boolean force, String tag, String language) {
        String tagKey = "weather_indices_accu";
        CacheMode cacheMode = getCacheMode(tagKey, city, force);
        // Uses the same English fallback as alerts, so buildUrl can find indices cached under
        // English.
        String indicesLanguage = WeatherUtils.isSameLanguage(language, fallbackLanguage) ? "en" : language;
        String url = buildUrlForLanguage(WeatherUrls.INDICES_URL + city.getCityKey(), indicesLanguage);
        LogUtil.log("ZhangSan_WeatherUrl", tagKey + " Url = " + withoutQuery(url));
        ((GetRequest) OkGo.get(url).cacheKey(url))
        .cacheMode(cacheMode).execute(new WeatherCallback<List<Indices>>(1003) {
            @Override
            public void onSuccess(Response<List<Indices>> response) {
                // Success, error and cache hits all go to handleIndices; only the last flag, true
                // for cache, tells them apart.
                manager.handleIndices(tag, city, response, false);
            }
            @Override
            public void onError(Response<List<Indices>> response) {
                manager.handleIndices(tag, city, response, false);
            }
            @Override
            public void onCacheSuccess(Response<List<Indices>> response) {
                manager.handleIndices(tag, city, response, true);
            }
        });
    }

    // ========== 逐小时 ==========

    public void loadCachedHourlyForecast(City city) {
        try {
            // Reloads the hourly list under the same empty-or-other-language rule, and any failure
            // leaves it unchanged.
            if (ListUtils.getSize(city.getM24HoursWeather()) <= 0 || !WeatherUtils.isListLanguageCurrent(city.getM24HoursWeather())) {
                CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(WeatherUrls.HOURLY_FORECAST_URL + city.getCityKey()));
                city.setM24HoursWeather((List) cacheEntity.getData());
            }
        } catch (Exception ignored) {
        }
    }

    public void fetchHourlyForecast(City city, boolean force, String tag, String language) {
        String tagKey = "weather_hours_accu";
        CacheMode cacheMode = getCacheMode(tagKey, city, force);
        // Uses the same English fallback rule as the other list fetches, keeping the cache key
        // readable by buildUrl.
        String hourlyLanguage = WeatherUtils.isSameLanguage(language, fallbackLanguage) ? "en" : language;
        String url = buildUrlForLanguage(WeatherUrls.HOURLY_FORECAST_URL + city.getCityKey(), hourlyLanguage);
        LogUtil.log("ZhangSan_WeatherUrl", tagKey + " Url = " + withoutQuery(url));
        ((GetRequest) OkGo.get(url).cacheKey(url))
        .cacheMode(cacheMode).execute(new WeatherCallback<List<OneHoursWeather>>(1001) {
            @Override
            public void onSuccess(Response<List<OneHoursWeather>> response) {
                // Network success and error are forwarded the same way; only cache hits are
                // flagged.
                dispatchHourly(response, false);
            }
            @Override
            public void onError(Response<List<OneHoursWeather>> response) {
                dispatchHourly(response, false);
            }
            @Override
            public void onCacheSuccess(Response<List<OneHoursWeather>> response) {
                dispatchHourly(response, true);
            }
            private void dispatchHourly(Response<List<OneHoursWeather>> response, boolean fromCache) {
                // As with current conditions, hourly results reach only the provider subclass.
                if (manager instanceof AccuWeatherProvider) ((AccuWeatherProvider) manager).onHourlyWeather(tag, city, response, fromCache);
            }
        });
    }

    // ========== 逐日 ==========

    public void loadCachedDailyForecast(City city) {
        try {
            // Reloads the daily list when it is empty or in another language, and any failure
            // leaves it unchanged.
            if (ListUtils.getSize(city.getM10DayWeather()) <= 0 || !WeatherUtils.isListLanguageCurrent(city.getM10DayWeather())) {
                CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(WeatherUrls.DAILY_FORECAST_URL + city.getCityKey()));
                city.setM10DayWeather((List) cacheEntity.getData());
            }
        } catch (Exception ignored) {
        }
    }

    public void fetchDailyForecast(City city, boolean force, String tag, String language) {
        String tagKey = "weather_days_accu";
        CacheMode cacheMode = getCacheMode(tagKey, city, force);
        // Applies the shared English fallback so the daily request and its cache read use the same
        // key.
        String dailyLanguage = WeatherUtils.isSameLanguage(language, fallbackLanguage) ? "en" : language;
        String url = buildUrlForLanguage(WeatherUrls.DAILY_FORECAST_URL + city.getCityKey(), dailyLanguage);
        LogUtil.log("ZhangSan_WeatherUrl", tagKey + " Url = " + withoutQuery(url));
        ((GetRequest) OkGo.get(url).cacheKey(url))
        .cacheMode(cacheMode).execute(new WeatherCallback<List<OneDayWeather>>(1002) {
            @Override
            public void onSuccess(Response<List<OneDayWeather>> response) {
                // Success and error are forwarded alike with the cache flag false.
                dispatchDaily(response, false);
            }
            @Override
            public void onError(Response<List<OneDayWeather>> response) {
                dispatchDaily(response, false);
            }
            @Override
            public void onCacheSuccess(Response<List<OneDayWeather>> response) {
                dispatchDaily(response, true);
            }
            private void dispatchDaily(Response<List<OneDayWeather>> response, boolean fromCache) {
                // Daily results reach the manager only when it is the provider subclass; otherwise
                // they are dropped.
                if (manager instanceof AccuWeatherProvider) ((AccuWeatherProvider) manager).onDailyWeather(tag, city, response, fromCache);
            }
        });
    }
}
