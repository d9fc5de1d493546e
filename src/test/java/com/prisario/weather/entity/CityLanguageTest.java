/*
 * Runs with a Chinese device configuration. A city saved in the device language first returns
 * local-language city and country names. Turning on the use-English preference switches the app
 * locale to English. The same City object then returns English names, and clearing its English
 * name makes it fall back to the local one.
 */
package com.prisario.weather.entity;

import static org.junit.Assert.assertEquals;

import com.prisario.weather.jobs.SavedCities;
import com.prisario.weather.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import lib.app.locale.AppLocale;
import testhost.AppHost;

/** The "use English" setting on a Chinese device: names follow it, and fall back to the other language when one is empty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CityLanguageTest {

    @Test
    public void namesFollowTheUseEnglishSetting() {
        AppHost.startServer();
        assertEquals("zh", AppLocale.getLocale().getLanguage());
        City beijing = SavedCities.add("Beijing", AppLocale.getLocale().getLanguage());
        assertEquals("\u5317\u4eac", beijing.getCityName());
        assertEquals("\u4e2d\u56fd", beijing.getCountryName());

        // The getters follow the locale at call time, so the City built earlier switches names
        // without being saved or loaded again.
        AppPreferences.getInstance().setUseEnglish(true);
        assertEquals("en", AppLocale.getLocale().getLanguage());
        assertEquals("Beijing", beijing.getCityName());
        assertEquals("China", beijing.getCountryName());

        // An empty English name counts as missing, and the local name is returned instead.
        beijing.setEnCityName("");
        assertEquals("\u5317\u4eac", beijing.getCityName());
    }
}
