/*
 * Opens the city manager's search panel and waits for the initial top-city rows. An unknown name
 * must bring up the empty view. A lowercase name must give exactly one laid-out result row with
 * the expected label, and tapping that row saves the city, leaving the database with only that
 * city's key. The search helper sets the field text and fires the IME search action, the same path
 * the keyboard's search key takes.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testhost.AppHost;
import weather.citydb.CityDao;
import weather.forecast.live.weather.R;

/** Job 7: the city manager's search shows the top cities, a typed name finds cities and a tapped one is saved; an unknown name shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class AddCityTest {

    @Test
    public void searchFindsAndAddsACity() {
        AppHost.startServer();
        EditCityActivity screen = AppHost.launch(EditCityActivity.class, null).get();
        screen.findViewById(R.id.search_layout_2_click).performClick();
        RecyclerView results = screen.findViewById(R.id.search_city_list);
        // runUntil polls for up to ten seconds because the rows arrive only after requests to the
        // server started above.
        assertTrue("top cities shown", AppHost.runUntil(() -> results.getChildCount() > 0, 10000));

        search(screen, "Qwertyville");
        View empty = screen.findViewById(R.id.search_empty_view);
        assertTrue("empty result shown", AppHost.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));

        search(screen, "tokyo");
        // All three conditions are needed: the adapter can report one item before the row exists
        // as a laid-out child.
        assertTrue("results shown", AppHost.runUntil(() -> results.getVisibility() == View.VISIBLE
                && results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1, 10000));
        View row = results.getChildAt(0);
        // Lowercase input still matches, and the row reads as name, area and country in
        // parentheses.
        assertEquals("Tokyo, Tokyo (Japan)", ((TextView) row.findViewById(R.id.item_city_text)).getText().toString());
        row.performClick();
        AppHost.run(500);

        List<City> saved = CityDao.getInstance().getAllCities();
        assertEquals(1, saved.size());
        // Only the tapped city is stored, so the list size must be exactly one.
        assertEquals("100014", saved.get(0).getCityKey());
    }

    static void search(EditCityActivity screen, String text) {
        EditText edit = screen.findViewById(R.id.edit_search);
        // setText replaces any earlier query before the search action fires.
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
