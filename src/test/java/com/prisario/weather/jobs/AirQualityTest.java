/*
 * Starts the main screen with two top cities and taps the air quality card's more button to open
 * the details for the focus city. From the details it opens the city list and taps the second row.
 * The list's result is handed back to the details screen by hand through the shadow, because
 * Robolectric does not deliver it between activities. Once the other city's air quality has
 * loaded, the details text must name that city and show its AQI, and the scale button must open
 * the scale screen. Last, a daily view built by hand and given data before it is sized must give
 * its chart a positive width.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.AirQualityListActivity;
import com.prisario.weather.activity.AirQualityScaleActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.aqi.AirQualityDailyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.city.CityManager;
import app.weather.holder.AirQualityHolder;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 13: the AQI card opens the details; picking another city there shows its AQI; the scale opens. */
@RunWith(RobolectricTestRunner.class)
public class AirQualityTest {

    @Test
    public void detailsShowAnotherCitysAqi() {
        MainActivity main = Screens.mainWithTopCities(2);
        // This city is expected to match the list row at adapter position 1 tapped below.
        City other = CityManager.getInstance().getCities().get(1);
        AirQualityHolder card = Screens.holder(main.getWindow().getDecorView(), AirQualityHolder.class);

        Activity details = Screens.tap(card.itemView.findViewById(R.id.more));
        assertTrue(details instanceof AirQualityDetailsActivity);
        City focus = CityManager.getInstance().getFocusCity();
        // The trailing newline ends the match at the name, so a longer name with the same start
        // would not pass.
        assertTrue(Screens.text(details).contains("Air quality · " + focus.getCityName() + "\n"));

        Activity list = Screens.tap(details.findViewById(R.id.aqi_list));
        assertTrue(list instanceof AirQualityListActivity);
        ((RecyclerView) list.findViewById(R.id.aqi_recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity picked = shadowOf(list);
        // receiveResult replays the list's result code and intent into the details screen, as if
        // the list had just returned to it.
        shadowOf(details).receiveResult(new Intent(details, AirQualityListActivity.class), picked.getResultCode(), picked.getResultIntent());
        // The fixed run lets the new request start, and runUntil then waits up to ten seconds for
        // the value to arrive.
        AppHost.run(3000);
        assertTrue(AppHost.runUntil(() -> other.getAirQuality() != null, 10000));
        String shown = Screens.text(details);
        assertTrue(shown, shown.contains("Air quality · " + other.getCityName() + "\n"));
        // The AQI must stand alone on its own line of the screen text, not inside a longer number.
        assertTrue(shown, shown.contains("\n" + other.getAirQuality().getAqi() + "\n"));

        assertTrue(Screens.tap(details.findViewById(R.id.air_quality_scale)) instanceof AirQualityScaleActivity);

        // Data set before the daily view is sized: its charts take their width when it is.
        AirQualityDailyView daily = new AirQualityDailyView(details, null);
        daily.setData(other, other.getAirQuality());
        // An exact width of 480 and an unspecified height; the chart width is checked only after
        // layout has set the final size.
        daily.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        daily.layout(0, 0, 480, daily.getMeasuredHeight());
        assertTrue(daily.findViewById(R.id.chart).getLayoutParams().width > 0);
    }
}
