/*
 * Checks that reordering the indices grid is kept. The grid is opened from the drawer, the first
 * two cell names are read, and the move the touch helper makes during a drag is called directly on
 * its callback. After the move, the first cell must hold the former second. A new indices screen
 * opened from the drawer must show the same swapped order.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.IndicesActivity;
import com.prisario.weather.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 16: menu "indices" shows the grid; dragging a cell reorders it, and the order is kept. */
@RunWith(RobolectricTestRunner.class)
public class IndicesTest {

    @Test
    public void draggedOrderIsKept() {
        MainActivity main = Screens.mainWithTopCities(1);
        Activity indices = Screens.tap(main.findViewById(R.id.menu_indices));
        assertTrue(indices instanceof IndicesActivity);
        RecyclerView grid = indices.findViewById(R.id.indices_recyclerview);
        // More than two cells are needed because positions 0 and 1 are read and moved.
        assertTrue(AppHost.runUntil(() -> grid.getAdapter().getItemCount() > 2, 10000));
        String first = name(grid, 0);
        String second = name(grid, 1);

        // What the touch helper does while a long-pressed cell is dragged over the next one.
        ItemTouchHelper helper = (ItemTouchHelper) grid.getItemDecorationAt(0);
        // mCallback is a private field of ItemTouchHelper and is read by reflection. This relies
        // on the grid's first item decoration being the touch helper.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // Moving holder 0 onto holder 1 swaps them, so names [A, B, …] become [B, A, …].
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        AppHost.run(500);
        assertEquals(second, name(grid, 0));

        // A new screen gets a new grid, so the swapped order can only come from what was kept.
        indices.finish();
        Activity again = Screens.tap(main.findViewById(R.id.menu_indices));
        RecyclerView grid2 = again.findViewById(R.id.indices_recyclerview);
        assertEquals(second, name(grid2, 0));
        assertEquals(first, name(grid2, 1));
    }

    private static String name(RecyclerView grid, int position) {
        // Reads the name from the bound view holder at that adapter position.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.indices_name)).getText().toString();
    }
}
