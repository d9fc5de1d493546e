/*
 * Chooses the gradient widget's layout and builds its content. getLayoutId takes the landscape
 * variant when isLandLayout accepts the widget size against GradientView's background ratio.
 * getContentView creates a fresh GradientView and passes it the city along with the widget width
 * and height.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class GradientStyle extends BaseStyle {

    @Override
    protected int getLayoutId(Context context, int widgetWidth, int widgetHeight) {
        if (isLandLayout(context, widgetWidth, widgetHeight, GradientView.getBackgroundRatio())) {
            return R.layout.widget_gradient_style_land;
        }
        return R.layout.widget_gradient_style;
    }

    @Override
    protected View getContentView(Context context, City city, int widgetWidth, int widgetHeight) {
        GradientView baseView = new GradientView(context);
        baseView.setCity(city, widgetWidth, widgetHeight);
        return baseView;
    }
}
