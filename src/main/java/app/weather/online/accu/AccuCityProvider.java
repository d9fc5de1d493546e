/*
 * Each request URL comes from buildUrl and also serves as OkGo's cache key, so only a request with
 * identical parameters, language included, reads the same entry. Location, search and top-city
 * requests go to the network first and fall back to the cache on failure; their results are posted
 * on the event bus or through postLocation. CityCallback turns the body into one City or a list
 * through AccuJsonParser, chosen by its code. saveCity stores the entry that loadCity later reads
 * synchronously from CacheManager.
 */
package app.weather.online.accu;

import app.city.ApiConfig;
import app.city.CityManager;
import app.event.message.CityListHolder;
import app.event.message.CityListWrapper;
import app.weather.base.WeatherCache;
import app.weather.base.WeatherSource;
import app.weather.forecast.WeatherUrls;
import app.weather.online.base.CityProvider;
import lib.app.locale.AppLocale;
import com.prisario.weather.entity.City;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * City lookups against the Accu-style locations API under WeatherUrls.BASE_URL.
 */
public class AccuCityProvider extends CityProvider {
    private static final String SEARCH_URL = WeatherUrls.BASE_URL + "locations/v1/cities/search";
    private static final String GEO_POSITION_URL = WeatherUrls.BASE_URL + "locations/v1/cities/geoposition/search";
    private static final String TOP_CITIES_URL = WeatherUrls.BASE_URL + "locations/v1/topcities/50";
    /**
     * The location key is appended directly, so CITY_URL + "12345" ends in locations/v1/12345.
     */
    private static final String CITY_URL = WeatherUrls.BASE_URL + "locations/v1/";

    public AccuCityProvider(WeatherSource manager) {
        super(manager);
    }

    /**
     * apikey comes first and language last; like the weather URLs, the full URL is the cache key.
     */
    private String buildUrl(String url, String query, String language) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("apikey", ApiConfig.getInstance().getValue("002"), new boolean[0]);
        // A null query leaves q out entirely, as the top-city and key lookups do.
        if (query != null) {
            httpParams.put("q", query, new boolean[0]);
        }
        httpParams.put("language", language, new boolean[0]);
        // Parameters are written in insertion order, so the same arguments always give the same
        // URL; loadCity finds a saved entry only if it was stored with the app language as lang.
        return HttpUtils.createUrlFromParams(url, httpParams.urlParamsMap);
    }

    @Override
    public void locateByGeo(String latLng, boolean fromCache, String lang) {
        String url = buildUrl(GEO_POSITION_URL, latLng, lang);
        // The "lat,lng" text is sent as q, and the answer is parsed as one location.
        OkGo.<City>get(url).cacheKey(url).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new CityCallback<City>(6001) {
            @Override
            public void onSuccess(Response<City> response) {
                postLocation(response.body());
            }

            @Override
            public void onError(Response<City> response) {
                postLocation(null);
            }

            @Override
            public void onCacheSuccess(Response<City> response) {
                postLocation(response.body());
            }
        });
    }

    @Override
    public void searchCities(String query, String lang) {
        String url = buildUrl(SEARCH_URL, query, lang);
        OkGo.<List<City>>get(url).cacheKey(url).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new CityCallback<List<City>>(6000) {
            @Override
            public void onSuccess(Response<List<City>> response) {
                EventBus.getDefault().post(CityListWrapper.create(response.body()));
            }

            @Override
            public void onError(Response<List<City>> response) {
                // A failed request looks the same to subscribers as a search with no matches.
                EventBus.getDefault().post(CityListWrapper.create(new ArrayList<City>()));
            }

            @Override
            public void onCacheSuccess(Response<List<City>> response) {
                EventBus.getDefault().post(CityListWrapper.create(response.body()));
            }
        });
    }

    @Override
    public void loadTopCities() {
        // Uses the app locale's language, since no language is passed in.
        String url = buildUrl(TOP_CITIES_URL, null, AppLocale.getLocale().getLanguage());
        OkGo.<List<City>>get(url).cacheKey(url).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new CityCallback<List<City>>(6000) {
            @Override
            public void onSuccess(Response<List<City>> response) {
                EventBus.getDefault().post(CityListHolder.create(response.body()));
            }

            @Override
            public void onError(Response<List<City>> response) {
                // The empty list makes EditCityActivity show the bundled top cities.
                EventBus.getDefault().post(CityListHolder.create(new ArrayList<City>()));
            }

            @Override
            public void onCacheSuccess(Response<List<City>> response) {
                EventBus.getDefault().post(CityListHolder.create(response.body()));
            }
        });
    }

    /**
     * Reads the entry saveCity stores for the app language; the same URL is the cache key.
     */
    @Override
    public City loadCity(String cityKey) {
        try {
            // A missing entry makes getData fail on null; that exception, like a wrong cast, is
            // caught and ends in null.
            CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(CITY_URL + cityKey, null, AppLocale.getLocale().getLanguage()));
            return (City) cacheEntity.getData();
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void saveCity(City city, boolean fromCache, String lang) {
        String tagKey = "city_info_accu";
        // The same tagKey goes to getCacheMode here and to markUpdated below.
        CacheMode cacheMode = getCacheMode(tagKey, city, fromCache);
        String url = buildUrl(CITY_URL + city.getCityKey(), null, lang);
        OkGo.<City>get(url).cacheKey(url).cacheMode(cacheMode).execute(new CityCallback<City>(6001) {
            @Override
            public void onSuccess(Response<City> response) {
                // A null body, as an answer without a Key gives, neither marks the city updated
                // nor changes it.
                if (response.body() != null) {
                    WeatherCache.getInstance().markUpdated(tagKey, city);
                    CityManager.getInstance().updateCity(response.body());
                }
            }

            @Override
            public void onError(Response<City> response) {
            }

            @Override
            public void onCacheSuccess(Response<City> response) {
                if (response.body() != null) {
                    // A cache hit updates the city but does not call markUpdated, so only a
                    // network answer counts as a refresh.
                    CityManager.getInstance().updateCity(response.body());
                }
            }
        });
    }

    /**
     * 6000 parses a list of locations, 6001 one location; the code must match the type parameter,
     * because the cast is unchecked.
     */
    private abstract static class CityCallback<T> extends AbsCallback<T> {
        /**
         * Fixed per callback; it selects the parser in convertResponse.
         */
        private final int code;

        CityCallback(int code) {
            this.code = code;
        }

        @Override
        public T convertResponse(okhttp3.Response response) throws Throwable {
            ResponseBody responseBody = response.body();
            // A missing body reaches the callbacks as a null response body.
            if (responseBody == null) return null;
            String json = responseBody.string();
            switch (code) {
                case 6000:
                    return (T) AccuJsonParser.parseCityList(json);
                case 6001:
                    return (T) AccuJsonParser.parseCity(json);
                default:
                    // Any other code gives null, so a mistyped code quietly yields no result.
                    return null;
            }
        }
    }
}
