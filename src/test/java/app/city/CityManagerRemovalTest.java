/*
 * Saves two cities and sets a 07:30 daily push for Berlin. It then removes the cities one at a
 * time, checking that removing another city keeps the push and removing the push city clears it.
 */
package app.city;

import static org.junit.Assert.assertEquals;

import com.prisario.weather.entity.City;
import com.prisario.weather.jobs.SavedCities;
import com.prisario.weather.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testhost.AppHost;

/** Removing a city stops the daily push only when it was the push city. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerRemovalTest {

    @Test
    public void removingThePushCityStopsTheDailyPush() {
        AppHost.startServer();
        City berlin = SavedCities.add("Berlin");
        City madrid = SavedCities.add("Madrid");
        AppPreferences.getInstance().setDailyPushHours(7);
        AppPreferences.getInstance().setDailyPushMinutes(30);
        AppPreferences.getInstance().setDailyPushCityKey(berlin.getCityKey());

        // Madrid is not the push city, so the hours stay at 7.
        CityManager.getInstance().removeCity(madrid);
        assertEquals(7, AppPreferences.getInstance().getDailyPushHours());
        CityManager.getInstance().removeCity(berlin);
        // The cleared state is -1 hours plus an empty city key.
        assertEquals(-1, AppPreferences.getInstance().getDailyPushHours());
        assertEquals("", AppPreferences.getInstance().getDailyPushCityKey());
    }
}
