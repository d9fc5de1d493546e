/*
 * Drives the radar card on the main page. It reads the URL the card's web view loaded, checks the
 * coordinates encoded in it, and simulates the page start and the script's report. It then expands
 * the card and opens the radar screen from the menu. The web view client is called by hand because
 * the shadowed WebView only records what was loaded.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.MsnRadarMapActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.radar.MsnRadarMapView;
import com.prisario.weather.view.radar.MsnRadarMapWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import app.weather.holder.RadarMapHolder2;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 17: the cloud-map card loads the city's radar and, once the page reports it, expands to full screen; the title button opens the radar screen. */
@RunWith(RobolectricTestRunner.class)
public class RadarMapTest {

    @Test
    public void cardExpandsOnceTheRadarLoads() {
        MainActivity main = Screens.mainWithTopCities(1);
        City city = CityManager.getInstance().getFocusCity();
        // The holder is looked up through the whole window because the card sits inside the page's
        // card list, and Screens.holder scrolls each list until a holder of that type is bound.
        RadarMapHolder2 card = Screens.holder(main.getWindow().getDecorView(), RadarMapHolder2.class);
        MsnRadarMapView map = RadarMapHolder2.findRadarMap(card.itemView.findViewById(R.id.msn_radar_map_parent));
        MsnRadarMapWebView web = map.findViewById(R.id.msn_radar_map_web_view);
        String url = shadowOf((WebView) web).getLastLoadedUrl();
        // Everything after "?loc=" (five characters, hence the +5) is Base64 text; decoded, it is
        // a small JSON object with longitude as x and latitude as y.
        String loc = new String(Base64.decode(url.substring(url.indexOf("?loc=") + 5), Base64.DEFAULT));
        // Locale.US keeps the decimal point a dot whatever the default locale is, and each float
        // is printed with five decimals, so a longitude of 2.35 becomes "2.35000".
        assertEquals(String.format(java.util.Locale.US, "{\"x\":\"%.5f\",\"y\":\"%.5f\"}", (float) city.getLongitude(), (float) city.getLatitude()), loc);

        // The browser starts the page, and the page's script reports the radar as drawn.
        shadowOf((WebView) web).getWebViewClient().onPageStarted(web, url, null);
        web._setHeartbeatEnable(false, true, false);
        // A second of looper time lets the report posted by this call reach the map, after which
        // isRadarShown must be true.
        AppHost.run(1000);
        assertTrue(map.isRadarShown());
        // Clicking the card once the radar is shown expands it, so the main screen's radar
        // container must become visible.
        card.itemView.performClick();
        AppHost.run(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.radar_container).getVisibility());

        // Screens.tap clicks, waits, and launches the next started intent, so the new screen's
        // text can be checked for the city name.
        Activity screen = Screens.tap(main.findViewById(R.id.menu_widget_btn));
        assertTrue(screen instanceof MsnRadarMapActivity);
        assertTrue(Screens.text(screen).contains("Radar map · " + city.getCityName()));
    }
}
