/*
 * Chooses the lucency widget's layout, landscape when isLandLayout accepts the widget size against
 * LucencyView's background ratio. getContentView creates a new LucencyView and passes it the city
 * with the widget width and height.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class LucencyStyle extends BaseStyle {

    @Override
    protected int getLayoutId(Context context, int widgetWidth, int widgetHeight) {
        if (isLandLayout(context, widgetWidth, widgetHeight, LucencyView.getBackgroundRatio())) {
            return R.layout.widget_lucency_style_land;
        }
        return R.layout.widget_lucency_style;
    }

    @Override
    protected View getContentView(Context context, City city, int widgetWidth, int widgetHeight) {
        LucencyView baseView = new LucencyView(context);
        baseView.setCity(city, widgetWidth, widgetHeight);
        return baseView;
    }
}
