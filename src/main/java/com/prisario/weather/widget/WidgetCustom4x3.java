/*
 * Produces the RemoteViews for the custom 4x3 widget by delegating to the style manager. Before
 * that, it sets the font scale of the context's resources to 1, so the built text sizes ignore the
 * system font-size setting.
 */
package com.prisario.weather.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.prisario.weather.widget.style.WidgetStyleManager;

public class WidgetCustom4x3 extends BaseWidget {

    @Override
    protected Class<?> getCurrentClass() {
        return WidgetCustom4x3.class;
    }

    @Override
    protected RemoteViews getRemoveViews(Context context, int appWidgetId, int containerWidth, int
            containerHeight) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        RemoteViews remoteViews = WidgetStyleManager.getInstance().getRemoveViews(context,
                appWidgetId,
                containerWidth, containerHeight, reloadBitmapEnable);
        // The reload flag is consumed: it is passed through once and then cleared, so later builds
        // pass false until it is set again.
        reloadBitmapEnable = false;
        return remoteViews;
    }
}
