/*
 * Builds a MetalView filled with the given city as the widget content. It chooses the landscape or
 * the portrait widget layout by passing MetalView's background ratio to isLandLayout.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class MetalStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int moduleId, int moduleType) {
        MetalView metalView = new MetalView(context);
        metalView.setCity(city, moduleId, moduleType);
        return metalView;
    }

    @Override
    protected int getLayoutId(Context context, int moduleId, int moduleType) {
        if (isLandLayout(context, moduleId, moduleType, MetalView.getBackgroundRatio())) {
            return R.layout.widget_metal_style_land;
        }
        return R.layout.widget_metal_style;
    }

}
