/*
 * Follows the hourly forecast from the drawer. The hourly list must carry the city's name in its
 * title and show the second hour's phrase above its formatted temperature. Tapping that row must
 * open the hour pager on page 1, showing that hour's chance of rain. All expected values come from
 * the focus city's 24-hour data.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.UnitFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import weather.forecast.live.weather.R;

/** Job 9: menu "hourly" lists the city's hours; tapping an hour opens the hour pager at that hour. */
@RunWith(RobolectricTestRunner.class)
public class HourlyForecastTest {

    @Test
    public void hourlyListOpensThePagerAtTheTappedHour() {
        MainActivity main = Screens.mainWithTopCities(1);
        City city = CityManager.getInstance().getFocusCity();
        OneHoursWeather second = city.getM24HoursWeather().get(1);

        Activity list = Screens.tap(main.findViewById(R.id.menu_hours_weather));
        assertTrue(list instanceof HoursWeatherDetailActivity);
        String shown = Screens.text(list);
        assertTrue(shown, shown.contains("Hourly · " + city.getCityName()));
        // In the gathered screen text, the phrase and the temperature appear as adjacent lines
        // joined by a newline.
        assertTrue(shown, shown.contains(second.getWeatherPhrase() + "\n" + UnitFormatter.getInstance().formatTemperature(second.getTemperature(), false)));

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Adapter position 1 is the same hour as `second`, so the pager should open on it.
        Activity pager = Screens.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content));
        assertTrue(pager instanceof HoursWeatherActivity);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        // For example, a probability of 40 must appear as "Chance of rain: 40%".
        assertTrue(Screens.text(pager).contains("Chance of rain: " + second.getPrecipitationProbability() + "%"));
    }
}
