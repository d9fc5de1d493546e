/*
 * Opens Settings from the main page's menu with one saved city, then works three rows in turn: the
 * pressure unit picked from its dialog, the notification switch, and the English-language row.
 * Each step checks both what the screen shows and what AppPreferences stored. For the switch it
 * also checks the intent sent to NotificationService.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lib.app.locale.AppLocale;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 19: Settings from the menu; a unit picked in its dialog shows on the row, the notification switch tells the service, "use English". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsChangeUnitsNotificationAndLanguage() {
        AppHost.startServer();
        SavedCities.add("London");
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        AppHost.run(1000);
        main.findViewById(R.id.menu_setting).performClick();
        AppHost.run(300);
        SettingActivity settings = (SettingActivity) AppHost.launch(AppHost.nextStarted()).get();
        AppHost.run(300);

        settings.findViewById(R.id.unit_setting_pressure_view).performClick();
        AppHost.run(300);
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which is the unit
        // list opened by the pressure row just tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.unit_recyclerview)).getChildAt(4).performClick();
        AppHost.run(300);
        // The test expects the fifth row, index 4, to read inHg, and the stored pressure setting
        // to be that same index.
        assertEquals("inHg", ((TextView) settings.findViewById(R.id.unit_setting_pressure_text)).getText().toString());
        assertEquals(4, AppPreferences.getInstance().getUnitSetting("unit_pressure"));

        // Drains every service intent started so far, so the next getNextStartedService call below
        // returns only the one the switch starts.
        while (shadowOf(AppHost.app()).getNextStartedService() != null) {
        }
        settings.findViewById(R.id.notification_view).performClick();
        AppHost.run(300);
        // The test assumes notifications start on: one tap must leave the switch off and ask the
        // service to hide its notification.
        assertFalse(AppPreferences.getInstance().isNotificationSwitch());
        Intent service = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals("action_hide_notification", service.getAction());

        settings.findViewById(R.id.language_options_view).performClick();
        // The row is checked without running the looper, so the switch, the preference and
        // AppLocale must all change within the click itself.
        assertTrue(settings.findViewById(R.id.language_switch).isSelected());
        assertTrue(AppPreferences.getInstance().isUseEnglish());
        assertEquals("en", AppLocale.getLocale().getLanguage());
    }
}
