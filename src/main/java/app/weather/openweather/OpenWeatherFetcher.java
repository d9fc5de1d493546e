/*
 * Fetches OpenWeather One Call data for a city through OkGo and hands the parsed result to the
 * manager when it is an OpenWeatherSource. loadWeather builds the request URL and takes a cache
 * mode from the inherited policy. When a non-English request yields no parsed body, it repeats the
 * request in English. The full URL, language included, is the cache key, and refreshWeather uses
 * it to read back a stored entity for the app's current language and map it onto the city without
 * a network call.
 */
package app.weather.openweather;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.utils.HttpUtils;
import app.weather.base.CachePolicy;
import app.weather.base.WeatherSource;
import app.city.ApiConfig;
import lib.app.locale.AppLocale;

public class OpenWeatherFetcher extends CachePolicy {

    public OpenWeatherFetcher(WeatherSource source) {
        super(source);
    }

    /**
     * Only the key, coordinates and language vary; units are fixed to metric, and minutely data
     * and alerts are excluded from the response.
     */
    private String buildUrl(City city, String language) {
        HttpParams parameters = new HttpParams();
        // 设置请求的参数内容
        parameters.put("appid", ApiConfig.getInstance().getValue("014"), new boolean[0]);
        parameters.put("lat", city.getLatitude(), new boolean[0]);
        parameters.put("lon", city.getLongitude(), new boolean[0]);
        parameters.put("units", "metric", new boolean[0]);
        parameters.put("exclude", "minutely,alerts", new boolean[0]);
        parameters.put("lang", language, new boolean[0]);
        return HttpUtils.createUrlFromParams(OpenWeatherUrls.ONE_CALL_URL, parameters.urlParamsMap);
    }

    @Override
    public long getIntervalMillis(String key, City city, boolean hasCache, boolean refresh) {
        // Only the open_weather key gets its own interval: 1000 * 30 * 60 = 1,800,000 ms (30
        // minutes) when a cache exists, and 5,400,000 ms (90 minutes) otherwise; other keys use
        // the parent policy.
        if ("open_weather".equals(key)) {
            return hasCache ? 1000 * 30 * 60 : 1000 * 90 * 60;
        }
        return super.getIntervalMillis(key, city, hasCache, refresh);
    }

    public void loadWeather(final City city, final boolean fromRefresh, final String taskKey, final String language) {
        final CacheMode cacheMode = getCacheMode("open_weather", city, fromRefresh);
        final String url = buildUrl(city, language);
        LogUtil.debug("Alex_WeatherUrl", "open_weather Url = " + url);
        ((GetRequest) OkGo.get(url).cacheKey(url)).cacheMode(cacheMode).execute(new OpenWeatherCallback<OpenWeatherEntity>(5000) {

            @Override
            public void onCacheSuccess(Response<OpenWeatherEntity> response) {
                deliver(response, true);
            }

            @Override
            public void onSuccess(Response<OpenWeatherEntity> response) {
                // A null entity from a non-English request starts a new request in English instead
                // of being delivered, and that request's result arrives through a new callback of
                // this same kind.
                if (response.body() == null && isNonEnglish(language)) {
                    loadWeather(city, fromRefresh, taskKey, "en");
                    return;
                }
                deliver(response, false);
            }

            @Override
            public void onError(Response<OpenWeatherEntity> response) {
                if (response.body() == null && isNonEnglish(language)) {
                    loadWeather(city, fromRefresh, taskKey, "en");
                    return;
                }
                deliver(response, false);
            }

            private void deliver(Response<OpenWeatherEntity> response, boolean isError) {
                // When the manager is not an OpenWeatherSource, the response is dropped.
                if (manager instanceof OpenWeatherSource) {
                    ((OpenWeatherSource) manager).onCurrentWeatherLoaded(taskKey, city, response, isError);
                }
            }
        });
    }

    public void refreshWeather(City city) {
        try {
            // Nothing is done when the city already has current weather that WeatherUtils accepts
            // as being in the current language.
            if (city.getCurrentWeather() != null) {
                if (WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather())) {
                    return;
                }
            }
            String url = buildUrl(city, AppLocale.getLocale().getLanguage());
            // Any exception here, such as a failed cache lookup or cast, ends the method with no
            // further change to the city.
            OpenWeatherEntity openWeatherWeather = (OpenWeatherEntity) CacheManager.getInstance().get(url).getData();
            OpenWeatherMapper.applyWeather(city, openWeatherWeather);
        } catch (Exception e) {
        }
    }
}
