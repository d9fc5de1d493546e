package app.weather.base;

import static org.junit.Assert.assertEquals;

import com.lzy.okgo.cache.CacheMode;
import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import app.weather.airquality.AirQualityRequest;
import app.weather.forecast.WeatherRequest;

/** The cache policy: network when the type's interval has passed since the last update, else the cache. */
@RunWith(RobolectricTestRunner.class)
public class CachePolicyTest {

    private static final long MINUTE = 60 * 1000L;

    private final City city = CityManager.getInstance().getTopCities().get(0);

    private void updatedAgo(String type, long millis) {
        WeatherCache.getInstance().saveUpdateTime(type, city, System.currentTimeMillis() - millis);
    }

    @Test
    public void intervalsPerTypeAndVisibility() {
        WeatherRequest policy = new WeatherRequest(null);
        String type = "weather_current_accu";
        assertEquals(CacheMode.REQUEST_FAILED_READ_CACHE, policy.getCacheMode(type, city, false));
        updatedAgo(type, 80 * MINUTE);
        assertEquals(CacheMode.IF_NONE_CACHE_REQUEST, policy.getCacheMode(type, city, false));
        assertEquals(CacheMode.REQUEST_FAILED_READ_CACHE, policy.getCacheMode(type, city, true));
        updatedAgo(type, 100 * MINUTE);
        assertEquals(CacheMode.REQUEST_FAILED_READ_CACHE, policy.getCacheMode(type, city, false));

        // A clock set back past the interval refreshes too.
        updatedAgo("weather_days_accu", -25 * 60 * MINUTE);
        assertEquals(CacheMode.REQUEST_FAILED_READ_CACHE, policy.getCacheMode("weather_days_accu", city, false));

        // Air quality is not refreshed while no screen is shown, even when never updated.
        assertEquals(CacheMode.IF_NONE_CACHE_REQUEST, new AirQualityRequest(null).getCacheMode(WeatherCache.AIR_QUALITY_WAQI, city, true));
    }
}
