/*
 * Opens the main screen with one top city, taps its detail card to reach the trend charts, and
 * checks the title, today's precipitation line and that the chart has a width. It then empties the
 * city's hourly list, opens the charts again and switches the UV chart to its hourly choice.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import app.weather.holder.WeatherDetailHolder;
import weather.forecast.live.weather.R;

/** Job 11: a detail card of the main page opens the trend charts of the city. */
@RunWith(RobolectricTestRunner.class)
public class TrendChartsTest {

    @Test
    public void detailCardOpensTheChartList() {
        MainActivity main = Screens.mainWithTopCities(1);
        City city = CityManager.getInstance().getFocusCity();
        // The card is searched for through the whole window, because Screens.holder scrolls the
        // page's card list until a holder of this type is bound.
        WeatherDetailHolder card = Screens.holder(main.getWindow().getDecorView(), WeatherDetailHolder.class);

        Activity charts = Screens.tap(card.itemView);
        assertTrue(charts instanceof ChartListActivity);
        String shown = Screens.text(charts);
        assertTrue(shown, shown.contains("Trends · " + city.getCityName()));
        int rain = CityManager.getInstance().getTodayWeather(city).getDaytimeWeather().getPrecipitationProbability();
        // Screens.text puts each TextView on its own line, so the label and today's value must be
        // two adjacent text views, for example "Precipitation(%)\nToday: 40%".
        assertTrue(shown, shown.contains("Precipitation(%)\nToday: " + rain + "%"));
        // A width above zero means the chart went through layout, not only inflation.
        assertTrue("the trend chart is laid out", charts.findViewById(R.id.trending_conditions_chart).getWidth() > 0);

        // Without hourly entries there is no hourly UV chart; choosing "H" still shows its panel.
        city.getM24HoursWeather().clear();
        ChartListActivity noHours = (ChartListActivity) Screens.tap(card.itemView);
        // The second argument, 1, picks the UV switch's hourly option on the screen opened with no
        // hourly data.
        noHours.onCheckChanged(noHours.findViewById(R.id.uv_index_switch), 1);
        assertEquals(View.VISIBLE, noHours.findViewById(R.id.uv_index_hour).getVisibility());
    }
}
