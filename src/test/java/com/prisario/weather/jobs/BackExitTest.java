/*
 * Adds one city, opens the main screen, and opens its start drawer at once without animation. The
 * first back press must only close the drawer and leave the activity running. The second must
 * finish it.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prisario.weather.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 27: back first closes the open menu, then leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class BackExitTest {

    @Test
    public void backClosesTheMenuThenLeaves() {
        AppHost.startServer();
        CityManager.getInstance().addCity(Searched.city("Berlin"));
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        AppHost.run(1000);
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // Passing false skips the opening animation, so the drawer is fully open before the first
        // back press.
        drawer.openDrawer(GravityCompat.START, false);

        main.onBackPressed();
        // The activity still running shows that the first press went to the drawer, not to the
        // screen.
        assertFalse(main.isFinishing());
        // The host draws no frames here: each computeScroll is one frame of the closing slide.
        assertTrue("menu closed", AppHost.runUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }, 5000));

        main.onBackPressed();
        // With the drawer closed, this press reaches the activity, and the run lets it finish.
        AppHost.run(1000);
        assertTrue("left the app", main.isFinishing());
    }
}
