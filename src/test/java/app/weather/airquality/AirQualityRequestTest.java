package app.weather.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.weather.activity.AirQualityScaleActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import app.weather.base.WeatherCache;
import app.weather.manager.WeatherManager;
import local.weather.server.LocalWeatherServer;
import testhost.AppHost;

/** Issue 5: the air-quality request parses the stand-in's answer, and with the server down gives the cached one. */
@RunWith(RobolectricTestRunner.class)
public class AirQualityRequestTest {

    @Test
    public void parsedThenCachedWhenTheServerIsDown() {
        AppHost.startServer();
        City city = CityManager.getInstance().getTopCities().get(0);
        // As the main page does: the city's task is registered, then its chain runs.
        WeatherManager.getInstance().requestWeather("test", city);
        WeatherManager.getInstance().fetchWeather("test", city, true);
        assertTrue(AppHost.runUntil(() -> city.getAirQuality() != null, 15000));
        int aqi = city.getAirQuality().getAqi();
        assertTrue(aqi > 0);

        LocalWeatherServer.stop();
        // A screen is up and the last update is long past, so the request goes to the network
        // first and falls back to the cache when it fails.
        AppHost.launch(AirQualityScaleActivity.class, null);
        WeatherCache.getInstance().saveUpdateTime(WeatherCache.AIR_QUALITY_WAQI, city, 0);
        // The same city without air quality (a City keeps its last value over a null), as the source screen copies one.
        City copy = new City();
        WeatherUtils.copyCity(copy, city, true);
        WeatherManager.getInstance().requestWeather("copy", copy);
        WeatherManager.getInstance().fetchCurrent("copy", copy, true);
        assertTrue(AppHost.runUntil(() -> copy.getAirQuality() != null, 15000));
        assertEquals(aqi, copy.getAirQuality().getAqi());
    }
}
