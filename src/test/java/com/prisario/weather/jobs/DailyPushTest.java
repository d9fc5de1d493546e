/*
 * Checks the daily push end to end. A top city is saved, then Settings sets the push time to the
 * current minute and the push city to that city. The test waits for the push dialog to show that
 * city, and then checks that its details button starts the main screen on the city's index. Timing
 * matters because the dialog is expected only when the minute tick matches the chosen time.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.city.CityManager;
import app.weather.ui.dialog.DailyPushDialog;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 22: a push time and city chosen in Settings; at that minute the ticker shows the day's weather, "details" opens it. */
@RunWith(RobolectricTestRunner.class)
public class DailyPushTest {

    @Test
    public void theMinuteTickAtThePushTimeShowsTheCityAndOpensIt() throws InterruptedException {
        AppHost.startServer();
        City city = CityManager.getInstance().getTopCities().get(0);
        CityManager.getInstance().addCity(city);
        // Grants the draw-over-apps permission in Robolectric's settings before Settings is
        // opened, so any check for it passes.
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity settings = AppHost.launch(SettingActivity.class, null).get();
        // Waits until the wall clock is in the first half of a minute, so the HH:mm read next is
        // still current during the wait below. For example, at 12:04:45 the loop sleeps until
        // about 12:05:00 and then 12:05 is set.
        while (System.currentTimeMillis() % 60000 > 30000) {
            Thread.sleep(500);
        }
        // The time is formatted for the city and split into hour and minute strings. For example,
        // "09:05" becomes "09" and "05", which parseInt turns into 9 and 5.
        String[] now = DateTimeUtils.formatDateTime(System.currentTimeMillis(), "HH:mm", city).split(":");
        settings.findViewById(R.id.daily_push_view).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(R.id.time_picker);
        picker.setHour(Integer.parseInt(now[0]));
        picker.setMinute(Integer.parseInt(now[1]));
        time.findViewById(R.id.dialog_button_ok).performClick();
        settings.findViewById(R.id.daily_push_city_view).performClick();
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.unit_recyclerview);
        // Runs the looper so the city rows bind before they are looked up by position.
        AppHost.run(100);
        // Clicks every row that contains the city's name in any of its TextViews.
        for (int i = 0; i < cities.getAdapter().getItemCount(); i++) {
            View row = cities.findViewHolderForAdapterPosition(i).itemView;
            if (LaunchTest.findByText(row, city.getCityName()) != null) {
                row.performClick();
            }
        }
        // Polls for up to 25 seconds until the latest dialog is a DailyPushDialog that is showing.
        // Because the time was picked in the first half of the minute, this wait stays inside the
        // chosen minute.
        assertTrue("push dialog", AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DailyPushDialog
                && ShadowDialog.getLatestDialog().isShowing(), 25000));
        Dialog push = ShadowDialog.getLatestDialog();
        assertEquals(city.getCityName(), ((TextView) push.findViewById(R.id.location)).getText().toString());
        push.findViewById(R.id.detail_button).performClick();
        Intent main = AppHost.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen must receive the city's position in the saved list as "index_param". The
        // default of -2 cannot equal indexOf's -1, so a missing extra always fails.
        assertEquals(CityManager.getInstance().getCities().indexOf(city), main.getIntExtra("index_param", -2));
    }
}
