/*
 * Fetches forecast data for a city and hands each result to its provider. buildUrl assembles the
 * query from the city's coordinates and a language. loadWeather sends that query through OkGo,
 * using the cache mode the inherited policy picks, and routes success, error and cached responses
 * to WorldWeatherProvider.onWeatherResult. updateWeatherSync instead reads a stored response from
 * the OkGo cache under the same URL. getIntervalMillis gives the policy its intervals for this
 * source.
 */
package app.weather.worldmap;

import app.city.ApiConfig;
import app.weather.base.CachePolicy;
import app.weather.base.WeatherSource;
import lib.app.locale.AppLocale;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.utils.HttpUtils;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * WorldWeatherOnline的天气数据加载类
 */

public class WorldWeatherOnlineLoader extends CachePolicy {
    public WorldWeatherOnlineLoader(WeatherSource manager) {
        super(manager);
    }

    /**
     * The URL also serves as the cache key, so loadWeather and updateWeatherSync must build it
     * with identical parameters for a cache lookup to hit. The query sends the location as
     * "lat,lon" and asks for 14 days and one result, with tp set to 1.
     */
    private String buildUrl(City city, String language)
    {
        HttpParams params=new HttpParams();
        params.put("key", ApiConfig.getInstance().getValue("010"), new boolean[0]);
        params.put("q", city.getLatitude()+","+city.getLongitude(), new boolean[0]);
        params.put("format", "json", new boolean[0]);
        params.put("num_of_days", "14", new boolean[0]);
        params.put("num_of_results", "1", new boolean[0]);
        params.put("tp", "1", new boolean[0]);
        params.put("lang", language, new boolean[0]);
        return HttpUtils.createUrlFromParams(WorldWeatherConfig.weatherUrl, params.urlParamsMap);
    }

    public void updateWeatherSync(City city) {
        try {
            // Nothing is done when the city already holds current, hourly and daily data and
            // WeatherUtils.isCurrentWeatherLanguage accepts the current weather. Otherwise the
            // cached response for the app-locale URL is mapped into the city.
            if (city.getCurrentWeather() != null && ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                if (WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather())) {
                    return;
                }
            }
            String language = AppLocale.getLocale().getLanguage();
            String url=buildUrl(city, language);
            WorldWeatherMapper.fillWeatherData(city, (WorldWeatherOnline) CacheManager.getInstance().get(url).getData());
        } catch (Exception e) {
            // a failed synchronous refresh is ignored
        }
    }

    public void loadWeather(City city, boolean forceRefresh, String tag, String language) {
        CacheMode cacheMode = getCacheMode("world_weather_online", city, forceRefresh);
        String url=buildUrl(city, language);
        LogUtil.log("Lumen_WeatherUrl", "world_weather_online Url = " + WorldWeatherConfig.weatherUrl);
        // Results go to the provider rather than straight to a task, so the provider can look the
        // task up by tag and city.
        OkGo.<WorldWeatherOnline>get(url).cacheKey(url).cacheMode(cacheMode).execute(new TimeoutCallback<WorldWeatherOnline>(3000) {

            @Override
            public void onError(Response<WorldWeatherOnline> response) {
                // A null body with a non-English language repeats the whole request with "en";
                // every other outcome is reported as a non-cache result.
                if (response.body()==null && isNonEnglish(language)) {
                    loadWeather(city, forceRefresh, tag, "en");
                } else {
                    if (manager instanceof WorldWeatherProvider) {
                        ((WorldWeatherProvider) manager).onWeatherResult(tag, city, response , false);
                    }
                }
            }

            @Override
            public void onSuccess(Response<WorldWeatherOnline> response) {
                if (response.body()==null && isNonEnglish(language)) {
                    loadWeather(city, forceRefresh, tag, "en");
                } else {
                    if (manager instanceof WorldWeatherProvider) {
                        ((WorldWeatherProvider) manager).onWeatherResult(tag, city, response , false);
                    }
                }
            }

            @Override
            public void onCacheSuccess(Response<WorldWeatherOnline> response) {
                if (manager instanceof WorldWeatherProvider) {
                    ((WorldWeatherProvider) manager).onWeatherResult(tag, city, response , true);
                }
            }
        });
    }

    @Override
    public long getIntervalMillis(String weatherType, City city, boolean forceRefresh, boolean hasCachedData) {
        if("world_weather_online".equals(weatherType))
        {
            // Example: a forced refresh gives 1800000 ms (30 min), existing cached data gives
            // 5400000 ms (90 min), and no cached data gives 10800000 ms (3 h).
            return forceRefresh ? 1800000L : (hasCachedData ? 5400000L : 10800000L);
        }
        return super.getIntervalMillis(weatherType, city, forceRefresh, hasCachedData);
    }
}
