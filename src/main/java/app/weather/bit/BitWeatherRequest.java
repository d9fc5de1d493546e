/*
 * Builds request URLs for the current, hourly and daily forecasts from a city's coordinates, an
 * API key and a language. It fetches them through OkGo with that URL as the cache key and hands
 * each parsed result to the owning BitWeatherManager, flagged as cached or network. The ensure
 * methods rebuild the same URL to read a stored answer straight from OkGo's CacheManager when the
 * city's data is missing or in another language. A current-weather answer that comes back empty in
 * a non-English language is retried in English. That language is then remembered so later hourly,
 * daily and cache reads ask for English too.
 */
package app.weather.bit;

import app.city.ApiConfig;
import app.weather.base.CachePolicy;
import app.weather.base.WeatherSource;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.utils.HttpUtils;
import lib.app.locale.AppLocale;

import java.util.List;

public class BitWeatherRequest extends CachePolicy {
    /**
     * Holds the language whose current-weather request came back empty. Only the current-weather
     * fallback writes it; buildLocalizedUrl and the hourly and daily fetches read it and swap that
     * language for "en". It is one value shared by every city this instance serves.
     */
    private String triedLanguage = "";

    public BitWeatherRequest(WeatherSource manager) {
        super(manager);
    }

    /**
     * Uses "en" once the locale's language already had to fall back, as the fetches do, so cached
     * answers are read under the key they were stored with.
     */
    private String buildLocalizedUrl(City city, String baseUrl) {
        String language = AppLocale.getLocale().getLanguage();
        return buildRequestUrl(city, baseUrl, WeatherUtils.isSameLanguage(language, triedLanguage) ? "en" : language);
    }

    /**
     * The full URL, query string included, is the OkGo cache key for every fetch and the lookup
     * key for every ensure method. Changing any parameter here therefore changes which stored
     * answers can be found. All three endpoints receive hours=72.
     */
    private String buildRequestUrl(City city, String baseUrl, String language) {
        HttpParams params = new HttpParams();
        params.put("key", ApiConfig.getInstance().getKey("012"), new boolean[0]);
        params.put("lat", city.getLatitude(), new boolean[0]);
        params.put("lon", city.getLongitude(), new boolean[0]);
        params.put("lang", language, new boolean[0]);
        params.put("hours", 72, new boolean[0]);
        return HttpUtils.createUrlFromParams(baseUrl, params.urlParamsMap);
    }

    /**
     * Returns milliseconds per tag, the shorter value when isCache is true: current weather 30
     * versus 90 minutes, hourly 1 versus 2 hours, daily 6 versus 24 hours; any other tag falls to
     * CachePolicy.
     */
    @Override
    public long getIntervalMillis(String tag, City city, boolean isCache, boolean fromCache) {
        switch (tag) {
            case "weather_current_bit":
                return isCache ? 1800000 : 5400000;
            case "weather_hours_bit":
                return isCache ? 3600000 : 7200000;
            case "weather_days_bit":
                return isCache ? 21600000 : 86400000;
            default:
                return super.getIntervalMillis(tag, city, isCache, fromCache);
        }
    }

    /**
     * Takes the OkGo cache mode from the policy under the fixed daily tag, while the tag passed in
     * only goes to the manager on delivery. The language is swapped for "en" when it is the one
     * already known to fail.
     */
    public void fetchDailyWeather(final City city, boolean isCache, final String tag, String language) {
        CacheMode cacheMode = getCacheMode("weather_days_bit", city, isCache);
        String actualLanguage = WeatherUtils.isSameLanguage(language, triedLanguage) ? "en" : language;
        String url = buildRequestUrl(city, WeatherUrls.dailyUrl, actualLanguage);
        // Only the base URL is logged, not the query string that carries the key.
        LogUtil.log("WanKai_WeatherUrl", "weather_days_bit Url = " + WeatherUrls.dailyUrl);
        OkGo.<List<OneDayWeather>>get(url).cacheKey(url).cacheMode(cacheMode)
                .execute(new WeatherCallback<List<OneDayWeather>>(4002) {
                    @Override
                    public void onSuccess(Response<List<OneDayWeather>> response) {
                        // Both network result paths deliver as non-cache; only onCacheSuccess delivers as
                        // cache.
                        deliver(response, false);
                    }

                    @Override
                    public void onError(Response<List<OneDayWeather>> response) {
                        deliver(response, false);
                    }

                    @Override
                    public void onCacheSuccess(Response<List<OneDayWeather>> response) {
                        deliver(response, true);
                    }

                    // Results reach nothing but a BitWeatherManager; with any other manager the
                    // response is dropped.
                    private void deliver(Response<List<OneDayWeather>> response, boolean isCache) {
                        if (manager instanceof BitWeatherManager) {
                            ((BitWeatherManager) manager).deliverDaysWeather(tag, city, response, isCache);
                        }
                    }
                });
    }

    /**
     * Fills the city's daily list from OkGo's stored answer when the list is empty or in another
     * language; the URL must match the one fetchDailyWeather stored under. If the lookup throws,
     * the setter is never reached and the city keeps its old list.
     */
    public void ensureDailyWeather(City city) {
        try {
            // ListUtils.getSize is used so a null list counts as empty.
            if (ListUtils.getSize(city.getM10DayWeather()) <= 0 || !WeatherUtils.isListLanguageCurrent(city.getM10DayWeather())) {
                String url = buildLocalizedUrl(city, WeatherUrls.dailyUrl);
                city.setM10DayWeather((List) CacheManager.getInstance().get(url).getData());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as fetchDailyWeather, with the hourly endpoint, response type 4001 and
     * deliverHoursWeather.
     */
    public void fetchHourlyWeather(final City city, boolean isCache, final String tag, String language) {
        CacheMode cacheMode = getCacheMode("weather_hours_bit", city, isCache);
        String actualLanguage = WeatherUtils.isSameLanguage(language, triedLanguage) ? "en" : language;
        String url = buildRequestUrl(city, WeatherUrls.hourlyUrl, actualLanguage);
        LogUtil.log("WanKai_WeatherUrl", "weather_hours_bit Url = " + WeatherUrls.hourlyUrl);
        OkGo.<List<OneHoursWeather>>get(url).cacheKey(url).cacheMode(cacheMode)
                .execute(new WeatherCallback<List<OneHoursWeather>>(4001) {
                    @Override
                    public void onSuccess(Response<List<OneHoursWeather>> response) {
                        deliver(response, false);
                    }

                    @Override
                    public void onError(Response<List<OneHoursWeather>> response) {
                        deliver(response, false);
                    }

                    @Override
                    public void onCacheSuccess(Response<List<OneHoursWeather>> response) {
                        deliver(response, true);
                    }

                    private void deliver(Response<List<OneHoursWeather>> response, boolean isCache) {
                        if (manager instanceof BitWeatherManager) {
                            ((BitWeatherManager) manager).deliverHoursWeather(tag, city, response, isCache);
                        }
                    }
                });
    }

    /**
     * Hourly counterpart of ensureDailyWeather, with the same cache-key and exception rules.
     */
    public void ensureHourlyWeather(City city) {
        try {
            if (ListUtils.getSize(city.getM24HoursWeather()) <= 0 || !WeatherUtils.isListLanguageCurrent(city.getM24HoursWeather())) {
                String url = buildLocalizedUrl(city, WeatherUrls.hourlyUrl);
                city.setM24HoursWeather((List) CacheManager.getInstance().get(url).getData());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the hourly and daily fetches, uses the language exactly as passed; the fallback below
     * is what moves a failing language into triedLanguage.
     */
    public void fetchCurrentWeather(final City city, final boolean isCache, final String tag, final String language) {
        String url = buildRequestUrl(city, WeatherUrls.currentUrl, language);
        LogUtil.log("WanKai_WeatherUrl", "weather_current_bit Url = " + WeatherUrls.currentUrl);
        // Cache mode is taken from the policy, like the hourly and daily fetches.
        OkGo.<CurrentWeather>get(url).cacheKey(url).cacheMode(getCacheMode("weather_current_bit", city, isCache))
                .execute(new WeatherCallback<CurrentWeather>(4000) {
                    @Override
                    public void onSuccess(Response<CurrentWeather> response) {
                        // An empty localized answer is retried once in English
                        if (response.body() == null && isNonEnglish(language)) {
                            // Recording the language before the retry makes buildLocalizedUrl look
                            // up the "en" URL the retry stores under, and makes later hourly and
                            // daily fetches ask in English. Example: a "de" request parsed to null
                            // sets triedLanguage to "de" and re-fetches with "en".
                            triedLanguage = language;
                            fetchCurrentWeather(city, isCache, tag, "en");
                        } else {
                            deliver(response, false);
                        }
                    }

                    @Override
                    public void onError(Response<CurrentWeather> response) {
                        // An error with no body is handled like an empty success: the same English
                        // retry, otherwise delivered as a network result.
                        if (response.body() == null && isNonEnglish(language)) {
                            triedLanguage = language;
                            fetchCurrentWeather(city, isCache, tag, "en");
                        } else {
                            deliver(response, false);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CurrentWeather> response) {
                        // Cache hits are never retried in English, even when their body is null.
                        deliver(response, true);
                    }

                    private void deliver(Response<CurrentWeather> response, boolean isCache) {
                        if (manager instanceof BitWeatherManager) {
                            ((BitWeatherManager) manager).deliverCurrentWeather(tag, city, response, isCache);
                        }
                    }
                });
    }

    public void ensureCurrentWeather(City city) {
        try {
            // Current weather is a single object, so a null one or one in another language
            // triggers the cache read.
            if (city.getCurrentWeather() == null || !WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather())) {
                String url = buildLocalizedUrl(city, WeatherUrls.currentUrl);
                city.setCurrentWeather((CurrentWeather) CacheManager.getInstance().get(url).getData());
            }
        } catch (Exception e) {
        }
    }
}
