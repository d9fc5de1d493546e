/*
 * Opens the city manager with one saved city. Deleting that city is refused with the
 * can_not_delete toast, and CityManager still holds one city. Then the search panel is opened and
 * an empty query is submitted with the keyboard's search action. No dialog may appear, and the
 * empty-result view must not be visible.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.jobs.SavedCities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** The city manager keeps the last city, and an empty search sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class EditCityActivityLastCityTest {

    @Test
    public void theLastCityCannotBeDeletedAndAnEmptySearchSendsNothing() {
        AppHost.startServer();
        SavedCities.add("Cairo");
        EditCityActivity screen = AppHost.launch(EditCityActivity.class, null).get();
        RecyclerView list = screen.findViewById(R.id.recycler_city_edit);
        // Runs the looper so the list binds and lays out its row before child 0 is read.
        AppHost.run(500);
        list.getChildAt(0).findViewById(R.id.delete_item).performClick();
        assertEquals(screen.getString(R.string.can_not_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CityManager.getInstance().getCities().size());

        // Opens the search panel, and the half-second run lets it show before the field is used.
        screen.findViewById(R.id.search_layout_2_click).performClick();
        AppHost.run(500);
        EditText edit = screen.findViewById(R.id.edit_search);
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1000);
        // With no dialog after a full second, the empty text never started a search.
        assertNull("no searching dialog", ShadowDialog.getLatestDialog());
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.search_empty_view).getVisibility());
    }
}
