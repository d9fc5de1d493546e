/*
 * Every lookup uses one search endpoint: buildUrl sets the key, query, JSON format, time zone flag
 * and result count, and the full URL is also the cache key. SearchCallback parses each answer into
 * a list; locating, saveCity and loadCity take its first element through first. saveCity and
 * loadCity both build the URL from the city key with one result, so loadCity reads the entry
 * saveCity cached. loadTopCities posts an empty list at once without any request.
 */
package app.weather.online.world;

import app.city.ApiConfig;
import app.city.CityManager;
import app.event.message.CityListHolder;
import app.event.message.CityListWrapper;
import app.weather.base.WeatherCache;
import app.weather.base.WeatherSource;
import app.weather.online.base.CityProvider;
import app.weather.worldmap.WorldWeatherConfig;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * City lookups against the WorldWeatherOnline search API, used when the Accu base URL is not
 * set. Its results carry no id, so a city's key is its "latitude,longitude"; searching that key
 * finds the city again. Names come in English only, so the language arguments are not sent.
 */
public class WorldCityProvider extends CityProvider {
    private static final String SEARCH_URL = WorldWeatherConfig.apiHost + "premium/v1/search.ashx";

    public WorldCityProvider(WeatherSource manager) {
        super(manager);
    }

    /**
     * The full URL is the cache key, as for the weather requests.
     */
    private String buildUrl(String query, int results) {
        HttpParams params = new HttpParams();
        // An unset "010" entry gives an empty key, since ApiConfig returns "" for missing keys.
        params.put("key", ApiConfig.getInstance().getValue("010"), new boolean[0]);
        params.put("q", query, new boolean[0]);
        params.put("format", "json", new boolean[0]);
        // Asks for the timezone array that parseCityList reads for the name and offset.
        params.put("timezone", "yes", new boolean[0]);
        // 1 for locating, saving and loading a city, 10 for a text search; a different count gives
        // a different URL and cache entry.
        params.put("num_of_results", String.valueOf(results), new boolean[0]);
        return HttpUtils.createUrlFromParams(SEARCH_URL, params.urlParamsMap);
    }

    @Override
    public void locateByGeo(String latLng, boolean fromCache, String lang) {
        String url = buildUrl(latLng, 1);
        OkGo.<List<City>>get(url).cacheKey(url).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new SearchCallback() {
            @Override
            public void onSuccess(Response<List<City>> response) {
                // first turns a null or empty list into null, which postLocation reports as a
                // failed location.
                postLocation(first(response.body()));
            }

            @Override
            public void onError(Response<List<City>> response) {
                postLocation(null);
            }

            @Override
            public void onCacheSuccess(Response<List<City>> response) {
                postLocation(first(response.body()));
            }
        });
    }

    @Override
    public void searchCities(String query, String lang) {
        String url = buildUrl(query, 10);
        OkGo.<List<City>>get(url).cacheKey(url).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new SearchCallback() {
            @Override
            public void onSuccess(Response<List<City>> response) {
                EventBus.getDefault().post(CityListWrapper.create(response.body()));
            }

            @Override
            public void onError(Response<List<City>> response) {
                EventBus.getDefault().post(CityListWrapper.create(new ArrayList<City>()));
            }

            @Override
            public void onCacheSuccess(Response<List<City>> response) {
                EventBus.getDefault().post(CityListWrapper.create(response.body()));
            }
        });
    }

    /**
     * The search API has no top-city list; the empty list makes EditCityActivity fall back to
     * CityManager.getTopCities.
     */
    @Override
    public void loadTopCities() {
        EventBus.getDefault().post(CityListHolder.create(new ArrayList<City>()));
    }

    @Override
    public City loadCity(String cityKey) {
        try {
            // Same arguments as saveCity, so the lookup hits the entry saveCity cached; no entry
            // makes getData fail on null, and the catch turns that into null.
            CacheEntity cacheEntity = CacheManager.getInstance().get(buildUrl(cityKey, 1));
            return first((List<City>) cacheEntity.getData());
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void saveCity(City city, boolean fromCache, String lang) {
        String tagKey = "city_info_world";
        // The same tagKey goes to getCacheMode here and to markUpdated below.
        CacheMode cacheMode = getCacheMode(tagKey, city, fromCache);
        String url = buildUrl(city.getCityKey(), 1);
        OkGo.<List<City>>get(url).cacheKey(url).cacheMode(cacheMode).execute(new SearchCallback() {
            @Override
            public void onSuccess(Response<List<City>> response) {
                // An empty result, such as the service's error object gives, neither marks the
                // city updated nor changes it.
                if (first(response.body()) != null) {
                    WeatherCache.getInstance().markUpdated(tagKey, city);
                    CityManager.getInstance().updateCity(first(response.body()));
                }
            }

            @Override
            public void onError(Response<List<City>> response) {
            }

            @Override
            public void onCacheSuccess(Response<List<City>> response) {
                // A cache hit updates the city without markUpdated, so only a network answer
                // counts as a refresh.
                if (first(response.body()) != null) {
                    CityManager.getInstance().updateCity(first(response.body()));
                }
            }
        });
    }

    private static City first(List<City> cities) {
        return cities == null || cities.isEmpty() ? null : cities.get(0);
    }

    /**
     * An answer without search_api.result, such as the service's error object, gives an empty
     * list.
     */
    private static List<City> parseCityList(String json) throws JSONException {
        List<City> list = new ArrayList<>();
        // A missing search_api gives null instead of throwing, but text that is not a JSON object
        // throws out of convertResponse.
        JSONObject searchApi = new JSONObject(json).optJSONObject("search_api");
        JSONArray array = searchApi == null ? null : searchApi.optJSONArray("result");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            City city = new City();
            String latitude = object.optString("latitude");
            String longitude = object.optString("longitude");
            // Built from the raw strings, so latitude "48.857" and longitude "2.352" give the key
            // "48.857,2.352".
            city.setCityKey(latitude + "," + longitude);
            city.setLocalizedCityName(value(object, "areaName"));
            // The service gives one name, so localized and English fields get the same text.
            city.setEnCityName(value(object, "areaName"));
            city.setLocalizedAreaName(value(object, "region"));
            city.setEnAreaName(value(object, "region"));
            city.setLocalizedCountryName(value(object, "country"));
            city.setEnCountryName(value(object, "country"));
            // optDouble gives NaN when the field is missing or not a number.
            city.setLatitude(object.optDouble("latitude"));
            city.setLongitude(object.optDouble("longitude"));
            JSONArray timezone = object.optJSONArray("timezone");
            // Without a timezone array the name and offset stay unset.
            if (timezone != null && timezone.length() > 0) {
                // offset is in hours, as City.getTimeZone compares it.
                city.setTimeZoneName(timezone.getJSONObject(0).optString("zone"));
                city.setTimeOffset((float) timezone.getJSONObject(0).optDouble("offset"));
            }
            list.add(city);
        }
        return list;
    }

    // Texts come as [{"value": text}].
    private static String value(JSONObject object, String key) throws JSONException {
        JSONArray array = object.optJSONArray(key);
        // Only the first element's value is read; a missing or empty array gives "".
        return array == null || array.length() == 0 ? "" : array.getJSONObject(0).optString("value");
    }

    private abstract static class SearchCallback extends AbsCallback<List<City>> {
        @Override
        public List<City> convertResponse(okhttp3.Response response) throws Throwable {
            ResponseBody responseBody = response.body();
            // A missing body gives null, which first turns into no city.
            if (responseBody == null) return null;
            return parseCityList(responseBody.string());
        }
    }
}
