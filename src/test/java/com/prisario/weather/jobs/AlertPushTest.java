/*
 * Adds every top city, fetches each one's weather and waits, then takes the first city whose
 * alerts came back non-empty. It allows overlays, picks the third alert mode in Settings and taps
 * that city's remind button in the city manager. That tap must post a notification titled with the
 * first alert's description, and its intent must open the alert list for the city's key. It must
 * also show the alert dialog, whose detail button starts the alert screen. findRow searches the
 * view tree depth first for the city row that holds the given name.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import app.city.CityManager;
import app.weather.manager.WeatherManager;
import app.weather.page.CurrentWeatherPage;
import app.weather.ui.dialog.AlertPushDialog;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/**
 * Job 15: with "notification and dialog" chosen in Settings, making a city with loaded alerts the
 * remind city posts the alert notification (opening the alert list) and the overlay dialog
 * (opening the alert).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertPushTest {

    @Test
    public void theRemindCitysAlertIsNotifiedAndShownInTheDialog() {
        AppHost.startServer();
        for (City city : CityManager.getInstance().getTopCities()) {
            CityManager.getInstance().addCity(city);
            // Each city is added before its fetch, so the answers land on cities that CityManager
            // already holds.
            WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
        }
        // Eight seconds of looper time for all of the fetches to finish.
        AppHost.run(8000);
        City alerted = null;
        for (City city : CityManager.getInstance().getCities()) {
            // Only the first city with a non-empty alert list is kept; null and empty lists are
            // skipped.
            if (alerted == null && city.getAlerts() != null && !city.getAlerts().isEmpty()) {
                alerted = city;
            }
        }
        assertNotNull("a city with alerts from the stand-in", alerted);
        // The dialog part of the mode needs the draw-over permission, so it is granted before the
        // mode is picked.
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity settings = AppHost.launch(SettingActivity.class, null).get();
        settings.findViewById(R.id.server_weather_alerts_view).performClick();
        RecyclerView modes = ShadowDialog.getLatestDialog().findViewById(R.id.unit_recyclerview);
        AppHost.run(100);
        // Position 2 is the mode chosen here, and the short run before it lets the dialog's list
        // bind its rows.
        modes.findViewHolderForAdapterPosition(2).itemView.performClick();
        EditCityActivity manager = AppHost.launch(EditCityActivity.class, null).get();
        AppHost.run(500);
        // Tapping remind makes this city the remind city, which should post the notification and
        // show the dialog at once.
        findRow(manager.findViewById(android.R.id.content), alerted.getCityName()).findViewById(R.id.remind).performClick();
        AppHost.run(100);

        String title = alerted.getAlerts().get(0).getDescription();
        ShadowNotificationManager shade = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = shade.getNotification(9528);
        assertNotNull("alert notification", notification);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent is a PendingIntent, and its shadow returns the Intent it wraps, so
        // the target and extras can be checked.
        Intent list = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlertListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(alerted.getCityKey(), list.getStringExtra("city_param"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertPushDialog && dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        dialog.findViewById(R.id.detail_button).performClick();
        AppHost.run(500);
        // nextStarted gives the next started activity intent, here the one started by the detail
        // button.
        Intent detail = AppHost.nextStarted();
        assertEquals(AlertActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** The city manager's row showing the name. */
    static android.view.View findRow(android.view.View view, String name) {
        // A view matches only if it is a city row root and holds the name somewhere inside it;
        // LaunchTest.findByText does that inner search.
        if (view.getId() == R.id.item_city_root && LaunchTest.findByText(view, name) != null) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order and the first match returns, so the topmost row
                // with the name wins.
                android.view.View found = findRow(((android.view.ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no row in this subtree shows the name.
        return null;
    }
}
