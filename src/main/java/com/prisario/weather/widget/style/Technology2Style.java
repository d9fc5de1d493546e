/*
 * Picks the portrait or landscape layout for the second technology widget from Technology2View's
 * background ratio via isLandLayout, and builds a Technology2View filled with the city's weather
 * as the widget content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class Technology2Style extends BaseStyle {

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, Technology2View.getBackgroundRatio())) {
            return R.layout.widget_technology2_style_land;
        }

        return R.layout.widget_technology2_style;
    }

    @Override
    protected View getContentView(Context context, City city, int w, int h) {
        Technology2View technology2View = new Technology2View(context);
        technology2View.setCity(city, w, h);
        return technology2View;
    }

}
