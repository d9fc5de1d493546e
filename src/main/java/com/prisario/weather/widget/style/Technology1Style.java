/*
 * Picks the portrait or landscape layout for the first technology widget from Technology1View's
 * background ratio via isLandLayout, and builds a Technology1View filled with the city's weather
 * as the widget content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class Technology1Style extends BaseStyle {

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, Technology1View.getBackgroundRatio())) {
            return R.layout.widget_technology1_style_land;
        }

        return R.layout.widget_technology1_style;
    }

    @Override
    protected View getContentView(Context context, City city, int w, int h) {
        Technology1View technology1View = new Technology1View(context);
        technology1View.setCity(city, w, h);
        return technology1View;
    }

}
