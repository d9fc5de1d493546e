/*
 * Saves Paris then Tokyo, both found through the app's search, and opens the main screen. It
 * checks three things across the two city pages: a card moved on one page is reordered on the
 * other, swiping the pager changes the title and the saved index, and pulling to refresh replaces
 * the city's current weather. The card order is kept in AppPreferences, which is why a move on
 * Tokyo's page shows on Paris's.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.AppPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import app.weather.adapter.WeatherCardAdapter;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 4: swipe to the next city, pull its page to refresh, drag a card: the other city's page follows the order. */
@RunWith(RobolectricTestRunner.class)
public class SwipeCitiesTest {

    @Test
    public void swipeRefreshAndReorderCards() {
        AppHost.startServer();
        City paris = Searched.city("Paris");
        City tokyo = Searched.city("Tokyo");
        CityManager.getInstance().addCity(paris);
        CityManager.getInstance().addCity(tokyo);
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        // Both cities must have weather before the pages are inspected, since the card lists and
        // the title are filled from it.
        AppHost.runUntil(() -> tokyo.getCurrentWeather() != null && paris.getCurrentWeather() != null, 15000);
        AppHost.run(1000);
        TextView title = main.findViewById(R.id.title_city);
        // The city added last, Tokyo, is expected on the first page.
        assertEquals("Tokyo", title.getText().toString());

        // Drag the rainfall card onto the wind card on Tokyo's page.
        View tokyoPage = main.getPages().get(0).view;
        RecyclerView cards = tokyoPage.findViewById(R.id.main_weather_recyclerView);
        WeatherCardAdapter adapter = (WeatherCardAdapter) cards.getAdapter();
        int wind = positionOf(adapter, "wind");
        int rain = positionOf(adapter, "rainfall");
        // onItemMove is called directly with the two bound holders in place of a touch drag; both
        // positions must be bound for findViewHolderForAdapterPosition to return holders.
        adapter.onItemMove(cards.findViewHolderForAdapterPosition(rain), cards.findViewHolderForAdapterPosition(wind));
        // After the move, the rainfall card's stored sort index must equal the wind card's old
        // position; for example, rainfall dragged from 5 onto wind at 2 stores 2.
        assertEquals(wind, AppPreferences.getInstance().getMainWeatherSortIndex(adapter.getViewTypeForKey("rainfall")));

        ((ViewPager) main.findViewById(R.id.main_recyclerview)).setCurrentItem(1);
        // A second and a half lets the page change settle and its listeners update the title and
        // the stored index.
        AppHost.run(1500);
        assertEquals("Paris", title.getText().toString());
        assertEquals(1, AppPreferences.getInstance().getMainIndex());
        View parisPage = main.getPages().get(1).view;
        RecyclerView parisCards = parisPage.findViewById(R.id.main_weather_recyclerView);
        // Paris's page is built from the same stored order, so rainfall sits at wind's old
        // position there too.
        assertEquals(wind, positionOf((WeatherCardAdapter) parisCards.getAdapter(), "rainfall"));

        CurrentWeather before = paris.getCurrentWeather();
        SmartRefreshLayout refresh = parisPage.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoRefresh());
        // The != compares references, so the wait ends only when the refresh has put a new
        // CurrentWeather object on the city and the layout has gone back to its idle None state.
        assertTrue("reloaded", AppHost.runUntil(() -> paris.getCurrentWeather() != before
                && refresh.getState() == RefreshState.None, 15000));
        assertNotSame(before, paris.getCurrentWeather());
    }

    /**
     * Returns the first adapter position whose view type is the key's, or -1 when no card has it.
     */
    private static int positionOf(WeatherCardAdapter adapter, String key) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == adapter.getViewTypeForKey(key)) {
                return i;
            }
        }
        return -1;
    }
}
