/*
 * Drives the daily forecast flow under Robolectric. A main screen with one top city is built, the
 * drawer's daily entry opens the day list, and tapping the night half of the second row opens the
 * day pager. Screens.tap returns the activity each click started, so both the list and the pager
 * are checked as real activities. Expected text is read from the focus city's own ten-day data, so
 * the checks do not depend on the particular values the weather source returns.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import weather.forecast.live.weather.R;

/** Job 10: menu "daily" lists the days; tapping a day's night half opens the day pager on its night. */
@RunWith(RobolectricTestRunner.class)
public class DailyForecastTest {

    @Test
    public void dayListOpensTheNightOfTheTappedDay() {
        MainActivity main = Screens.mainWithTopCities(1);
        City city = CityManager.getInstance().getFocusCity();
        // Index 1 is the second day and matches the adapter position tapped below. Because it is
        // not the first day, the pager's starting page can be told apart from its default page 0.
        OneDayWeather second = city.getM10DayWeather().get(1);

        Activity list = Screens.tap(main.findViewById(R.id.menu_days_weather));
        assertTrue(list instanceof DaysWeatherDetailActivity);
        String shown = Screens.text(list);
        // The whole screen text is passed as the assertion message, so a failure prints everything
        // that was shown.
        assertTrue(shown, shown.contains("Daily · " + city.getCityName()));
        assertTrue(shown, shown.contains(second.getEveningWeather().getWeatherPhrase()));

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The tap lands on the row's night view, not on the row as a whole, which is what must
        // open the pager on the night half.
        Activity pager = Screens.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.night_weather));
        assertTrue(pager instanceof DaysWeatherActivity);
        ViewPager days = pager.findViewById(R.id.days_weather_view_pager);
        assertEquals(1, days.getCurrentItem());
        // Page 1 must show only its night half: the day block is GONE and the night block is
        // VISIBLE.
        View page = ((Fragment) days.getAdapter().instantiateItem(days, 1)).getView();
        assertEquals(View.GONE, page.findViewById(R.id.day_weather_info).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.night_weather_info).getVisibility());
    }
}
