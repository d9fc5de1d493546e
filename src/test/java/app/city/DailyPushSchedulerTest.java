package app.city;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testhost.AppHost;

/** The refresh-time rule: the push city is loaded at the minute ten minutes before the push time, and only then. */
@RunWith(RobolectricTestRunner.class)
public class DailyPushSchedulerTest {

    private City checkWithPushCityAt(City city, int minutesFromNow) {
        AppPreferences.getInstance().setDailyPushCityKey(city.getCityKey());
        String[] at = DateTimeUtils.formatDateTime(System.currentTimeMillis() + minutesFromNow * 60000L, "HH:mm", city).split(":");
        AppPreferences.getInstance().setDailyPushHours(Integer.parseInt(at[0]));
        AppPreferences.getInstance().setDailyPushMinutes(Integer.parseInt(at[1]));
        DailyPushScheduler.getInstance().checkPushTime();
        AppHost.run(4000);
        return city;
    }

    @Test
    public void thePushCityIsLoadedTenMinutesBeforeThePushOnly() throws InterruptedException {
        AppHost.startServer();
        City early = CityManager.getInstance().getTopCities().get(0);
        while (System.currentTimeMillis() % 60000 > 40000) {
            Thread.sleep(500);
        }
        // A push between 00:00 and 00:09 refreshes at 00:00 by the rule, so the due city is one
        // whose push time falls in another hour.
        City due = null;
        for (City city : CityManager.getInstance().getTopCities().subList(1, 6)) {
            if (due == null && !DateTimeUtils.formatDateTime(System.currentTimeMillis() + 600000L, "HH", city).equals("00")) {
                due = city;
            }
        }
        CityManager.getInstance().addCity(early);
        CityManager.getInstance().addCity(due);
        assertNull(checkWithPushCityAt(early, 11).getCurrentWeather());
        assertNotNull(checkWithPushCityAt(due, 10).getCurrentWeather());
    }
}
