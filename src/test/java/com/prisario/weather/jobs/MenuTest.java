/*
 * Checks the navigation drawer. The toolbar's first ImageButton opens it, and each menu entry must
 * start its screen. Share must start a chooser whose inner intent's text ends with the package
 * name, and rate must open the market URI for the package. Each click is matched against the next
 * started intent, so the queue of intents started so far is drained first.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.activity.IndicesActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.activity.WidgetStyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 5: the title's menu button opens the drawer, each entry opens its screen, share hands the app link to a chooser, rate opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuOpensEachFeature() {
        AppHost.startServer();
        SavedCities.add("London");
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        AppHost.run(1000);
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // findButton returns the first ImageButton in the toolbar, searched depth first, and uses
        // it as the menu button.
        findButton(main.findViewById(R.id.custom_toolbar_layout)).performClick();
        // Drawing the decor view ten times, 50 ms apart, into a 320×470 bitmap advances frames so
        // the drawer's opening can complete before isDrawerOpen is checked.
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            main.getWindow().getDecorView().draw(new Canvas(frame));
            AppHost.run(50);
        }
        assertTrue("drawer open", drawer.isDrawerOpen(GravityCompat.START));
        // Empties the started-activity queue so that each nextStarted below returns the intent
        // from the click just made.
        while (AppHost.nextStarted() != null) {
        }

        // Each pair is a menu view id and the activity its click must start; both the widgets
        // entry and the notification entry open WidgetStyleActivity.
        Object[][] entries = {{R.id.menu_city_manager, EditCityActivity.class}, {R.id.menu_nowadays, CurrentWeatherActivity.class},
                {R.id.menu_hours_weather, HoursWeatherDetailActivity.class}, {R.id.menu_days_weather, DaysWeatherDetailActivity.class},
                {R.id.menu_hours_rainfall, TwentyHourRainFallActivity.class}, {R.id.menu_indices, IndicesActivity.class},
                {R.id.menu_widgets, WidgetStyleActivity.class}, {R.id.menu_notification, WidgetStyleActivity.class},
                {R.id.menu_setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            AppHost.run(300);
            Intent next = AppHost.nextStarted();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
        main.findViewById(R.id.menu_share).performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its text must end with
        // the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getPackageName()));
        main.findViewById(R.id.menu_rate).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), AppHost.nextStarted().getDataString());
    }

    /**
     * Works like LaunchTest.findByText but matches the first ImageButton found depth first,
     * returning null when there is none.
     */
    private static View findButton(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
