package app.weather.online.base;

import app.event.message.LocalCityResult;
import app.weather.base.CachePolicy;
import app.weather.base.WeatherSource;

import com.lb.library.LogUtil;
import com.prisario.weather.entity.City;

import org.greenrobot.eventbus.EventBus;

/**
 * City lookups behind WeatherManager: search by text, by "lat,lng", by key and the top-city list.
 * Results are posted on the event bus from the request callbacks, which run on the main thread.
 */
public abstract class CityProvider extends CachePolicy {
    /**
     * When the current location request started, set by MainPageController before locating.
     */
    protected long requestTime;

    public CityProvider(WeatherSource manager) {
        super(manager);
    }

    /**
     * Posts LocalCityResult with the located city, or a null city on failure.
     */
    public abstract void locateByGeo(String latLng, boolean fromCache, String lang);

    /**
     * Posts CityListWrapper; an empty list when nothing matches or the request fails.
     */
    public abstract void searchCities(String query, String lang);

    /**
     * Posts CityListHolder; an empty list makes the caller fall back to the bundled top cities.
     */
    public abstract void loadTopCities();

    /**
     * Reads the city info cached by saveCity for the app language; null when none is cached.
     */
    public abstract City loadCity(String cityKey);

    /**
     * Refreshes the city's names and time zone by its key, then hands them to
     * CityManager.updateCity.
     */
    public abstract void saveCity(City city, boolean fromCache, String lang);

    /**
     * A null city tells the subscribers that locating failed.
     */
    protected void postLocation(City city) {
        LogUtil.log("DebugLog", "定位耗时: " + (System.currentTimeMillis() - requestTime));
        if (city != null) {
            city.setLocation(true);
        }
        EventBus.getDefault().post(LocalCityResult.create(city, true));
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
