/*
 * Saves nine cities and opens the city manager's search. It checks that search is refused with the
 * max-size toast and the search list stays gone. Then one city is removed, the new first city is
 * flagged as the location city and a tenth name is saved. Opening search now shows the search
 * list.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.prisario.weather.jobs.SavedCities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** The city manager's limit: nine cities, ten with the location city. */
@RunWith(RobolectricTestRunner.class)
public class EditCityActivityLimitTest {

    /**
     * Ten names: the first nine fill the plain limit, and the last is saved only after a city is
     * flagged as the location city.
     */
    private static final String[] NAMES = {"London", "Paris", "Berlin", "Madrid", "Moscow", "Toronto", "Cairo", "Mumbai", "Tokyo", "Sydney"};

    @Test
    public void aLocationCityAddsOneSlotToTheNine() {
        AppHost.startServer();
        for (int i = 0; i < 9; i++) {
            SavedCities.add(NAMES[i]);
        }
        EditCityActivity screen = AppHost.launch(EditCityActivity.class, null).get();
        screen.findViewById(R.id.search_layout_2_click).performClick();
        AppHost.run(500);
        assertEquals(screen.getString(R.string.add_city_max_size), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.search_city_list_layout).getVisibility());

        // the location city sits at the top: CityManager keeps it there
        CityManager.getInstance().removeCity(CityManager.getInstance().getCities().get(0));
        // After the removal eight cities remain; flagging one and saving the tenth name gives
        // nine, one of them the location city.
        CityManager.getInstance().getCities().get(0).setLocation(true);
        SavedCities.add(NAMES[9]);
        screen.findViewById(R.id.search_layout_2_click).performClick();
        AppHost.run(500);
        // Nine cities including a location city are under the limit, so the panel opens this time.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_city_list_layout).getVisibility());
    }
}
