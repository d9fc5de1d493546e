/*
 * Saves two top cities, places the 4x1, 4x4 and custom 4x3 widgets through the shadow widget
 * manager, and waits until all three show weather. It then works the 4x1's city, skin, refresh and
 * root buttons and the custom widget's skin button. For each button it checks the preference it
 * changes or the activity it starts. The second city gives the city button another city to move
 * to.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.widget.Widget4x1;
import com.prisario.weather.widget.Widget4x4;
import com.prisario.weather.widget.WidgetCustom4x3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.city.CityManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 24: the launcher places the three widgets; they show the city's weather and their buttons work. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A widget counts as showing weather only when its empty layout is gone and its content image
     * holds a BitmapDrawable with a non-null bitmap; a hidden empty layout alone does not prove
     * the image was drawn.
     */
    private static boolean shown(ShadowAppWidgetManager host, int id) {
        View view = host.getViewFor(id);
        ImageView content = view.findViewById(R.id.content_image);
        return view.findViewById(R.id.widget_empty_layout).getVisibility() == View.GONE
                && content.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) content.getDrawable()).getBitmap() != null;
    }

    @Test
    public void placedWidgetsShowTheWeatherAndTheirButtonsWork() {
        AppHost.startServer();
        City first = CityManager.getInstance().getTopCities().get(0);
        CityManager.getInstance().addCity(first);
        CityManager.getInstance().addCity(CityManager.getInstance().getTopCities().get(1));
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppHost.app()));
        int id4x1 = host.createWidget(Widget4x1.class, R.layout.widget4x1);
        int id4x4 = host.createWidget(Widget4x4.class, R.layout.widget4x4);
        int idCustom = host.createWidget(WidgetCustom4x3.class, R.layout.widget_natural_style);
        // All three widgets are polled in one condition, so the wait lasts until the slowest one
        // has drawn, up to 20 s.
        assertTrue("weather on the widgets", AppHost.runUntil(() -> shown(host, id4x1) && shown(host, id4x4) && shown(host, idCustom), 20000));

        int index = AppPreferences.getInstance().getMainIndex();
        host.getViewFor(id4x1).findViewById(R.id.widget_city).performClick();
        AppHost.run(500);
        // With two cities saved, the city button must change the stored main index.
        assertNotEquals(index, AppPreferences.getInstance().getMainIndex());
        boolean skin = AppPreferences.getInstance().isWidgetBackground(Widget4x1.class.getName());
        host.getViewFor(id4x1).findViewById(R.id.widget_skin).performClick();
        AppHost.run(500);
        // The skin button must flip the stored background flag kept under the 4x1 class name.
        assertNotEquals(skin, AppPreferences.getInstance().isWidgetBackground(Widget4x1.class.getName()));
        host.getViewFor(id4x1).findViewById(R.id.widget_refresh).performClick();
        // Refresh is checked only by the widget showing weather again within 20 s.
        assertTrue("weather again after refresh", AppHost.runUntil(() -> shown(host, id4x1), 20000));
        host.getViewFor(id4x1).findViewById(R.id.widget_root).performClick();
        // nextStarted returns the intent the click started, and the root must open MainActivity.
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        host.getViewFor(idCustom).findViewById(R.id.widget_skin).performClick();
        // Unlike the 4x1's, the custom widget's skin button opens the style screen instead of
        // flipping a flag.
        assertEquals("com.prisario.weather.activity.WidgetStyleActivity", AppHost.nextStarted().getComponent().getClassName());
    }
}
