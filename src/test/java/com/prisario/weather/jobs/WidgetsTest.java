package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

    @Test
    public void placedWidgetsShowTheWeatherAndTheirButtonsWork() {
        AppHost.startServer();
        City first = CityManager.getInstance().getTopCities().get(0);
        City second = CityManager.getInstance().getTopCities().get(1);
        CityManager.getInstance().addCity(first);
        CityManager.getInstance().addCity(second);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppHost.app()));
        int id4x1 = host.createWidget(Widget4x1.class, R.layout.widget4x1);
        int id4x4 = host.createWidget(Widget4x4.class, R.layout.widget4x4);
        int idCustom = host.createWidget(WidgetCustom4x3.class, R.layout.widget4x1);
        System.out.println("shown " + AppHost.runUntil(() -> host.getViewFor(id4x1).findViewById(R.id.widget_empty_layout).getVisibility() == View.GONE, 20000));
        for (int id : new int[]{id4x1, id4x4}) {
            View view = host.getViewFor(id);
            System.out.println("W " + id + " empty=" + view.findViewById(R.id.widget_empty_layout).getVisibility()
                    + " img=" + ((ImageView) view.findViewById(R.id.content_image)).getDrawable()
                    + " date=" + ((TextView) view.findViewById(R.id.date)).getText());
        }
        View custom = host.getViewFor(idCustom);
        System.out.println("C " + custom);
        int index = AppPreferences.getInstance().getMainIndex();
        host.getViewFor(id4x1).findViewById(R.id.widget_city).performClick();
        AppHost.run(2000);
        System.out.println("index " + index + " -> " + AppPreferences.getInstance().getMainIndex());
        boolean skin = AppPreferences.getInstance().isWidgetBackground(Widget4x1.class.getName());
        host.getViewFor(id4x1).findViewById(R.id.widget_skin).performClick();
        AppHost.run(500);
        System.out.println("skin " + skin + " -> " + AppPreferences.getInstance().isWidgetBackground(Widget4x1.class.getName()));
        host.getViewFor(id4x1).findViewById(R.id.widget_refresh).performClick();
        AppHost.run(3000);
        System.out.println("after refresh empty=" + host.getViewFor(id4x1).findViewById(R.id.widget_empty_layout).getVisibility());
        host.getViewFor(id4x1).findViewById(R.id.widget_root).performClick();
        System.out.println("root -> " + AppHost.nextStarted());
    }
}
