package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 1 and 2: splash, consent, enter the app; first run locates the city and shows its weather. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void agreeingEntersTheAppAndLocatesTheCity() {
        AppHost.startServer();
        AppHost.giveLocation(51.5074, -0.1278);
        WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class, null).get();
        ViewGroup panel = welcome.findViewById(R.id.bottom_view);
        View agree = findByText(panel, "Agree");
        assertNotNull("consent panel", agree);
        agree.performClick();

        AppHost.run(2000);
        Intent next = AppHost.nextStarted();
        assertNotNull("main screen started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = (MainActivity) AppHost.launch(next).get();
        AppHost.run(500);
        main.findViewById(R.id.location_confirm).performClick();
        assertTrue("located city", AppHost.runUntil(() -> CityManager.getInstance().hasCities(), 20000));
        AppHost.run(5000);
        System.out.println("cities: " + CityManager.getInstance().getCities());
    }

    static View findByText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
