/*
 * Forces the default time zone so that the local hour is 19, saves every top city, and picks the
 * second reminder limit in Settings. It then places a 4x1 widget whose city button moves the
 * weather load from city to city. The loop stops as soon as the reminder notification appears or
 * the cities run out, and the test then checks the reminder's text.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.widget.Widget4x1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.TimeZone;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/**
 * Job 23: with the smallest limit chosen in Settings, loading a city whose temperature changes by
 * that much between today and tomorrow, in the evening, posts the reminder. The widget's city
 * button moves the load from city to city until one changes enough.
 */
@RunWith(RobolectricTestRunner.class)
public class TempRemindTest {

    @Test
    public void anEveningLoadWithALargeChangePostsTheReminder() {
        // Finds the whole-hour offset from UTC that makes the local hour 19, kept in -12..11; at
        // 10 UTC, floorMod(19 - 10 + 12, 24) - 12 = 9, and at 2 UTC it gives floorMod(29, 24) - 12
        // = -7.
        int offset = Math.floorMod(19 - (int) (System.currentTimeMillis() / 3600000 % 24) + 12, 24) - 12;
        // Etc zone names carry the sign opposite to the offset, so offset 9 becomes Etc/GMT-9,
        // which is UTC+9, and -7 becomes Etc/GMT+7, which is UTC-7.
        TimeZone.setDefault(TimeZone.getTimeZone(offset >= 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + (-offset)));
        AppHost.startServer();
        for (City city : CityManager.getInstance().getTopCities()) {
            CityManager.getInstance().addCity(city);
        }
        SettingActivity settings = AppHost.launch(SettingActivity.class, null).get();
        settings.findViewById(R.id.weather_temp_remind_view).performClick();
        RecyclerView limits = ShadowDialog.getLatestDialog().findViewById(R.id.unit_recyclerview);
        // Lets the dialog's list lay out, so a holder at position 1 exists before it is clicked.
        AppHost.run(100);
        limits.findViewHolderForAdapterPosition(1).itemView.performClick();
        settings.finish();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppHost.app()));
        // The widget is placed for its city button, which drives the loop below.
        int id = host.createWidget(Widget4x1.class, R.layout.widget4x1);
        ShadowNotificationManager shade = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
        // Each pass allows 8 s for the current city's load to finish and the reminder to be
        // posted, then taps the city button; there is at most one pass per saved city.
        for (int i = 0; i < CityManager.getInstance().getCities().size() && shade.getNotification(20200608) == null; i++) {
            AppHost.run(8000);
            host.getViewFor(id).findViewById(R.id.widget_city).performClick();
        }
        Notification reminder = shade.getNotification(20200608);
        assertNotNull("reminder posted", reminder);
        // The expected text is built with a change of 5 degrees, formatted in the current
        // temperature unit; this ties it to the limit chosen at position 1.
        assertEquals(AppHost.app().getString(R.string.temp_remind_message, UnitFormatter.getInstance().formatTemperatureInteger(5)),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
