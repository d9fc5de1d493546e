package app.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.city.CityManager;
import app.weather.manager.WeatherManager;
import lib.app.locale.AppLocale;
import local.weather.server.LocalWeatherServer;
import testhost.AppHost;

/**
 * On a French device, current conditions that come back without data are asked for once more in
 * English, and the hourly forecast then follows in English too. Here the French answers fail (the
 * server is down) and the English ones come from the cache of an earlier English run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class WeatherRequestLanguageTest {

    @Test
    public void noFrenchDataFallsBackToEnglish() {
        AppHost.startServer();
        WeatherManager.getInstance().setSource("AccuWeatherSource");
        City city = CityManager.getInstance().getTopCities().get(0);
        AppPreferences.getInstance().setUseEnglish(true);
        WeatherManager.getInstance().requestWeather("english", city);
        WeatherManager.getInstance().fetchWeather("english", city, true);
        assertTrue(AppHost.runUntil(() -> city.getCurrentWeather() != null && city.getM24HoursWeather().size() > 0, 15000));
        String english = city.getCurrentWeather().getWeatherPhrase();

        LocalWeatherServer.stop();
        AppPreferences.getInstance().setUseEnglish(false);
        assertEquals("fr", AppLocale.getLocale().getLanguage());
        // The same city without weather, as the source screen copies one.
        City french = new City();
        WeatherUtils.copyCity(french, city, true);
        WeatherManager.getInstance().requestWeather("french", french);
        WeatherManager.getInstance().fetchWeather("french", french, true);
        assertTrue(AppHost.runUntil(() -> french.getCurrentWeather() != null && french.getM24HoursWeather().size() > 0, 15000));
        assertEquals(english, french.getCurrentWeather().getWeatherPhrase());
    }
}
