/*
 * Builds a NaturalView filled with the given city as the widget content. It chooses the landscape
 * or the portrait widget layout by passing NaturalView's background ratio to isLandLayout.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class NaturalStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int moduleId, int moduleType) {
        NaturalView naturalView = new NaturalView(context);
        naturalView.setCity(city, moduleId, moduleType);
        return naturalView;
    }

    @Override
    protected int getLayoutId(Context context, int moduleId, int moduleType) {
        if (isLandLayout(context, moduleId, moduleType, NaturalView.getBackgroundRatio())) {
            return R.layout.widget_natural_style_land;
        }
        return R.layout.widget_natural_style;
    }
}
