package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.Alert;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.city.CityManager;
import app.weather.holder.CurrentWeatherCardHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/**
 * Job 14: a saved city has a weather alert now (the stand-in computes alerts from the
 * weather, so the test asks it which city has one); the card's alert strip opens the list, a row the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Test
    public void cardStripOpensTheListAndTheAlert() throws Exception {
        AppHost.startServer();
        JSONObject place = placeWithAlert();
        assertNotNull("some stand-in city has an alert now", place);
        SavedCities.add(place.getString("EnglishName"));
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        assertTrue(AppHost.runUntil(() -> CityManager.getInstance().getFocusCity().getAlerts() != null
                && !CityManager.getInstance().getFocusCity().getAlerts().isEmpty(), 20000));
        AppHost.run(2000);
        Alert alert = CityManager.getInstance().getFocusCity().getAlerts().get(0);
        // In mode 0 the alerts show as a strip on the current-conditions card (the title badge is hidden).
        CurrentWeatherCardHolder card = Screens.holder(main.getWindow().getDecorView(), CurrentWeatherCardHolder.class);
        View strip = card.itemView.findViewById(R.id.layout_alert);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(alert.getDescription(), ((TextView) card.itemView.findViewById(R.id.alert_text)).getText().toString());

        Activity list = Screens.tap(strip);
        assertTrue(list instanceof AlertListActivity);
        assertTrue(Screens.text(list).contains(alert.getDescription() + "\n" + alert.getArea()));

        RecyclerView rows = list.findViewById(R.id.alert_recyclerview);
        Activity one = Screens.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(one instanceof AlertActivity);
        assertTrue(Screens.text(one).contains(alert.getText()));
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
