package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;

import com.prisario.weather.widget.Widget4x1;
import com.prisario.weather.widget.Widget4x4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import testhost.AppHost;
import weather.forecast.live.weather.R;

/** The placement limit of the configure step: a provider is refused only once configured and placed twice. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest {

    /** The launcher places a widget of the provider and starts its configure step. */
    private int placeAndConfigure(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppHost.app()));
        int appWidgetId = host.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(AppHost.app(), provider);
        host.putWidgetInfo(appWidgetId, info);
        return configure(appWidgetId);
    }

    private int configure(int appWidgetId) {
        Intent intent = new Intent(AppHost.app(), WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        Activity activity = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void aFurtherInstanceIsRefusedOnlyOnceTheProviderWasConfigured() {
        assertEquals(Activity.RESULT_CANCELED, configure(AppWidgetManager.INVALID_APPWIDGET_ID));
        assertEquals(Activity.RESULT_OK, placeAndConfigure(Widget4x1.class, R.layout.widget4x1));
        // The one being configured counts too: a second 4x1 makes two, and the flag is set.
        assertEquals(Activity.RESULT_CANCELED, placeAndConfigure(Widget4x1.class, R.layout.widget4x1));
        // Two 4x4 placed while its flag is unset: the first configure step accepts.
        shadowOf(AppWidgetManager.getInstance(AppHost.app())).createWidget(Widget4x4.class, R.layout.widget4x4);
        assertEquals(Activity.RESULT_OK, placeAndConfigure(Widget4x4.class, R.layout.widget4x4));
    }
}
