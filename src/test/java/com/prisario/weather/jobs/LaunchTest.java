/*
 * Runs the first launch. The splash is started with a server and a device location, and it must
 * start nothing before consent. Its bottom panel must hold an "Agree" view. Agreeing must start
 * the main screen and stop the consent panel from showing again. The main screen then shows the
 * locate panel, and once a fix is sent its temperature and title must show the located city.
 * findByText is shared with other tests in this package.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.privacy.PrivacyHelper;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 1: the splash shows the consent panel; agreeing enters the app: the main screen, which locates the city. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void agreeingOnTheSplashEntersTheApp() {
        AppHost.startServer();
        AppHost.giveLocation(40.7128, -74.006);
        WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class, null).get();
        AppHost.run(2000);
        // Two seconds on the splash must start nothing; nextStarted gives null when no activity
        // was started.
        assertNull("waits for consent", AppHost.nextStarted());
        View agree = findByText(welcome.findViewById(R.id.bottom_view), "Agree");
        assertNotNull("consent panel", agree);
        agree.performClick();

        AppHost.run(2000);
        Intent next = AppHost.nextStarted();
        assertNotNull("main screen started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // PrivacyHelper.shouldShow returning false means the agreement was recorded.
        assertFalse("consent kept", PrivacyHelper.shouldShow(welcome));
        MainActivity main = (MainActivity) AppHost.launch(next).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.location_layout).getVisibility());
        // The device locates (issue 13: after agreeing, the located city's weather from the stand-in).
        AppHost.run(500);
        AppHost.sendLocation(40.7128, -74.006);
        TextView temperature = main.findViewById(R.id.current_temperature);
        // The pattern accepts whole degrees with an optional minus, such as "21°" or "-4°", but
        // not "21.5°" or a blank value.
        assertTrue(AppHost.runUntil(() -> temperature.getText().toString().matches("-?\\d+°"), 20000));
        assertEquals("New York", ((TextView) main.findViewById(R.id.title_city)).getText().toString());
    }

    /**
     * Searches depth first for the first TextView whose text equals the given text, ignoring case,
     * so "agree" matches "Agree". Button is a TextView subclass, so a labelled button is found
     * too. A matching view returns itself, otherwise its children are searched in order, and the
     * method returns null if nothing matches.
     */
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
