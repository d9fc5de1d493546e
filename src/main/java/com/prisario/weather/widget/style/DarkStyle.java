/*
 * Dark-themed style that picks its landscape layout when the widget's height-to-width ratio is
 * below DarkView.getBackgroundRatio(). It renders a DarkView given the city as content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class DarkStyle extends BaseStyle {
    @Override
    protected int getLayoutId(Context context, int width, int height) {
        return isLandLayout(context, width, height, DarkView.getBackgroundRatio()) ?
                R.layout.widget_dark_style_land : R.layout.widget_dark_style;
    }

    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        DarkView darkView = new DarkView(context);
        darkView.setCity(city, width, height);
        return darkView;
    }
}
