/*
 * Drives the city manager with three saved cities. The rows must show weather, and Tokyo, added
 * last, is listed first. The °F button must change both the shown range and the stored unit. A
 * long-press drag must move the top row down in the database, and a swipe must open a row's
 * actions. Remind and delete act on rows, and a row click must start the main screen on that row's
 * index.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testhost.AppHost;
import weather.citydb.CityDao;
import weather.forecast.live.weather.R;

/** Job 6: the city manager lists the saved cities with their weather; °F, reorder, remind, delete, open. */
@RunWith(RobolectricTestRunner.class)
public class ManageCitiesTest {

    @Test
    public void manageTheSavedCities() {
        AppHost.startServer();
        SavedCities.add("London");
        SavedCities.add("Paris");
        SavedCities.add("Tokyo");
        EditCityActivity screen = AppHost.launch(EditCityActivity.class, null).get();
        RecyclerView list = screen.findViewById(R.id.recycler_city_edit);
        // Exactly three rows, with the first row's temperature visible, signals that weather has
        // loaded.
        assertTrue("rows with weather", AppHost.runUntil(() -> list.getChildCount() == 3
                && list.getChildAt(0).findViewById(R.id.city_temp).getVisibility() == View.VISIBLE, 15000));
        assertEquals("Tokyo", text(list, 0, R.id.name_city));

        screen.findViewById(R.id.temperature_unit_f).performClick();
        AppHost.run(300);
        // In °F the range reads like "75°/59°", and the stored temperature unit setting becomes 1.
        assertTrue(text(list, 0, R.id.city_temp).matches("-?\\d+°/-?\\d+°"));
        assertEquals(1, AppPreferences.getInstance().getUnitSetting("unit_temperature"));

        // hold Tokyo and drag it one row down, then swipe Paris (now first) open
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        // Starts at the row's centre and holds for 800 ms so the touch counts as a long press. It
        // then moves 1.5 row heights down, past the next row's centre.
        Gestures.drag(list, x, y, x, y + 1.5f * first.getHeight(), 800);
        // The order is read from the database, so this checks that the move was persisted.
        assertEquals("Paris", CityDao.getInstance().getAllCities().get(0).getCityName());
        // With no hold, the touch is not a long press. It runs horizontally from 10 px inside the
        // right edge to 400 px from it, so the row scrolls open.
        Gestures.drag(list, first.getWidth() - 10f, y, first.getWidth() - 400f, y, 0);
        // A positive scrollX means the row's content has moved left to reveal its actions.
        assertTrue("row swiped open", list.getChildAt(0).getScrollX() > 0);

        list.getChildAt(0).findViewById(R.id.remind_item).performClick();
        // The reminder city is stored as the city key, not the name.
        assertEquals("100002", AppPreferences.getInstance().getRemindCity());
        // Deleting the third row must leave two cities in both the database and the list; the run
        // lets the list update first.
        list.getChildAt(2).findViewById(R.id.delete_item).performClick();
        AppHost.run(300);
        List<City> saved = CityDao.getInstance().getAllCities();
        assertEquals(2, saved.size());
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).findViewById(R.id.item_city_root).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // "index_param" must equal the clicked row's position, 1.
        assertEquals(1, next.getIntExtra("index_param", -1));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
