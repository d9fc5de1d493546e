/*
 * Checks the notification style path. Settings' style row must start WidgetStyleActivity with
 * "SelectIndex" 1. Picking the second theme there must lead to an ongoing notification with the
 * hours big layout and the city in its title, and Settings' notification switch must remove it.
 * Robolectric only records service starts, so deliverServiceStarts runs NotificationService for
 * each start that was asked for. The wait loop calls it on every poll, so starts made while
 * waiting are delivered too.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/**
 * Job 21 and 26: Settings' notification-style row goes on to the style tab past the (stand-in)
 * feature ad; a style picked there rebuilds the ongoing notification; the switch removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationStyleTest {

    @Test
    public void pickedStyleRebuildsTheOngoingNotificationAndTheSwitchRemovesIt() {
        AppHost.startServer();
        City city = CityManager.getInstance().getTopCities().get(0);
        CityManager.getInstance().addCity(city);
        SettingActivity settings = AppHost.launch(SettingActivity.class, null).get();
        settings.findViewById(R.id.notification_style_view).performClick();
        AppHost.run(500);
        Intent next = AppHost.nextStarted();
        assertNotNull("style screen started", next);
        assertEquals(WidgetStyleActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so a missing extra fails.
        assertEquals(1, next.getIntExtra("SelectIndex", 0));
        WidgetStyleActivity style = (WidgetStyleActivity) AppHost.launch(next).get();
        AppHost.run(500);
        style.findViewById(R.id.notification_theme_2).performClick();
        // The shadow records every notification posted through the manager, so each can be read
        // back by id.
        ShadowNotificationManager shade = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue("ongoing notification with weather", AppHost.runUntil(() -> {
            deliverServiceStarts();
            // The same fixed id is read here and in both checks below.
            Notification n = shade.getNotification(20190327);
            // The notification counts as ready only when it exists, has a big content view, and
            // has a title that contains the city name. String.valueOf turns a missing title into
            // "null", so the check returns false instead of throwing.
            return n != null && n.bigContentView != null && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(city.getCityName());
        }, 30000));
        assertEquals(R.layout.layout_notification_hours_big, shade.getNotification(20190327).bigContentView.getLayoutId());

        settings.findViewById(R.id.notification_view).performClick();
        // The switch click only asks for a service start; delivering it lets the service act
        // before the notification is read.
        deliverServiceStarts();
        assertNull(shade.getNotification(20190327));
    }

    /** The system starts the service for each start the app asked for. */
    static void deliverServiceStarts() {
        Intent intent;
        // getNextStartedService removes each start it returns, so the loop ends once the queue is
        // empty. Each start gets a new service instance, created and then given onStartCommand
        // with flags 0 and start id 1.
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        }
    }
}
