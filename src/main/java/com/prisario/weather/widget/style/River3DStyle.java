/*
 * Builds a River3DView filled with the given city as the widget content. It chooses the landscape
 * or the portrait widget layout by passing River3DView's background ratio to isLandLayout.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class River3DStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int moduleId, int moduleType) {
        River3DView river3DView = new River3DView(context);
        river3DView.setCity(city, moduleId, moduleType);
        return river3DView;
    }

    @Override
    protected int getLayoutId(Context context, int moduleId, int moduleType) {
        if (isLandLayout(context, moduleId, moduleType, River3DView.getBackgroundRatio())) {
            return R.layout.widget_river_3d_style_land;
        }
        return R.layout.widget_river_3d_style;
    }
}
