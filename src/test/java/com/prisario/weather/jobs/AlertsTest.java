package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import app.city.CityManager;
import app.weather.manager.WeatherManager;
import app.event.message.CityListWrapper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/**
 * Job 14: the device is in a city with a weather alert now (the stand-in computes alerts from the
 * weather, so the test asks it which city has one); the title badge opens the list, a row the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Test
    public void badgeOpensTheListAndTheAlert() throws Exception {
        AppHost.startServer();
        JSONObject place = placeWithAlert();
        assertNotNull("some stand-in city has an alert now", place);
        // The city is found by its name as the city manager's search does, and added.
        Found found = new Found();
        EventBus.getDefault().register(found);
        WeatherManager.getInstance().saveCacheEntry(place.getString("EnglishName"), "en");
        assertTrue(AppHost.runUntil(() -> found.cities != null, 10000));
        CityManager.getInstance().addCity(found.cities.get(0));
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        assertTrue(AppHost.runUntil(() -> CityManager.getInstance().getFocusCity().getAlerts() != null
                && !CityManager.getInstance().getFocusCity().getAlerts().isEmpty(), 20000));
        AppHost.run(2000);
        City city = CityManager.getInstance().getFocusCity();
        Alert alert = city.getAlerts().get(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.alert_layout).getVisibility());

        Activity list = Screens.tap(main.findViewById(R.id.alert_layout));
        assertTrue(list instanceof AlertListActivity);
        assertTrue(Screens.text(list).contains(alert.getDescription() + "\n" + alert.getArea()));

        RecyclerView rows = list.findViewById(R.id.alert_recyclerview);
        Activity one = Screens.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(one instanceof AlertActivity);
        assertTrue(Screens.text(one).contains(alert.getText()));
    }

    public static class Found {
        List<City> cities;

        @Subscribe
        public void onEvent(CityListWrapper result) {
            cities = result.cities;
        }
    }

    /** The stand-in's city (as its location endpoint gives it) that has an alert now, or null. */
    private static JSONObject placeWithAlert() throws IOException, org.json.JSONException {
        OkHttpClient client = new OkHttpClient();
        for (int key = 100001; key <= 100016; key++) {
            if (!"[]".equals(get(client, "alerts/v1/" + key))) {
                return new JSONObject(get(client, "locations/v1/" + key));
            }
        }
        return null;
    }

    private static String get(OkHttpClient client, String path) throws IOException {
        String url = "http://127.0.0.1:18080/accu/" + path + "?apikey=local&language=en";
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
