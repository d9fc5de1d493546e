/*
 * Checks what LocationHelper posts on the default EventBus: setUp registers the test as a
 * NameHolder subscriber, grants location and launches an activity, and the test counts what
 * arrives. One test runs four stages in a fixed order on the same helper singleton: both providers
 * off, providers on with no new location, a network location at 0.5 s, and one at 3.5 s. Time
 * moves only through AppHost.run, which idles the main looper in 50 ms steps.
 */
package com.prisario.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.prisario.weather.activity.AirQualityScaleActivity;
import com.prisario.weather.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.event.message.NameHolder;
import testhost.AppHost;

/** Locating (one method: LocationHelper keeps the first app's LocationManager):  a fix is posted as "lat,lng", a failure as a null name (no provider, or no fix within 15 s). */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * Every NameHolder delivered to onEvent lands here; each stage clears it so its counts start
     * at zero.
     */
    private final List<NameHolder> posted = new ArrayList<>();
    private BaseActivity activity;

    @Subscribe
    public void onEvent(NameHolder holder) {
        posted.add(holder);
    }

    @Before
    public void setUp() {
        // Registered before the activity launches, so anything posted during launch is caught too.
        EventBus.getDefault().register(this);
        AppHost.giveLocation(48.8566, 2.3522);
        activity = AppHost.launch(AirQualityScaleActivity.class, null).get();
    }

    @After
    public void tearDown() {
        // Ends any locate still running before the bus registration is dropped.
        LocationHelper.getInstance().stopLocating();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void failsWithoutProviderOrFixAndWaitsForGpsAfterANetworkFix() {
        // Simulated locations reach listeners through the application's manager, not the
        // activity's.
        LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // The activity reads the switches from its own LocationManager; the fixes come through the application's.
        LocationManager switches = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(switches).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(switches).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationHelper.getInstance().startLocating(activity);
        // Checked without running the looper at all.
        assertEquals(1, posted.size());
        assertNull("no provider: failed at once", posted.get(0).getName());

        posted.clear();
        shadowOf(switches).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(switches).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationHelper.getInstance().startLocating(activity);
        // 14000 ms is 280 looper steps, and nothing is posted yet.
        AppHost.run(14000);
        assertTrue(posted.isEmpty());
        // 1500 ms more brings the total to 15.5 s, so the failure comes between 14 s and 15.5 s
        // after the start.
        AppHost.run(1500);
        assertEquals(1, posted.size());
        assertNull("no fix in 15 s: failed", posted.get(0).getName());

        posted.clear();
        LocationHelper.getInstance().startLocating(activity);
        AppHost.run(500);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        AppHost.run(500);
        // At 1 s after the start, the network location that arrived at 0.5 s is still not
        // reported.
        assertTrue("network fix held back for a gps fix", posted.isEmpty());
        // At 3.5 s it is posted, with latitude and longitude joined by a comma and no space.
        AppHost.run(2500);
        assertEquals(1, posted.size());
        assertEquals("48.8566,2.3522", posted.get(0).getName());
        // 16.5 s in total, past the 15 s limit, and still only the one event.
        AppHost.run(13000);
        assertEquals("no failure after a network fix", 1, posted.size());

        // A network fix after the 3 s wait is reported at once, and no failure follows it either.
        posted.clear();
        LocationHelper.getInstance().startLocating(activity);
        // 3500 ms passes the 3 s wait before any location arrives.
        AppHost.run(3500);
        // The same Location object is reused, so it is stamped again with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        AppHost.run(500);
        assertEquals(1, posted.size());
        AppHost.run(12000);
        assertEquals("no failure after a late network fix", 1, posted.size());
    }
}
