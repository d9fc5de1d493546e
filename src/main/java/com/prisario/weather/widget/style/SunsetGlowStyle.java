/*
 * Picks the portrait or landscape sunset-glow widget layout by handing SunsetGlowView's background
 * ratio to isLandLayout, and supplies a SunsetGlowView filled with the given city's weather as the
 * widget content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class SunsetGlowStyle extends BaseStyle {
    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, SunsetGlowView.getBackgroundRatio())) {
            return R.layout.widget_sunset_glow_style_land;
        }
        return R.layout.widget_sunset_glow_style;
    }

    @Override
    protected View getContentView(Context context, City city, int w, int h) {
        SunsetGlowView sunsetGlowView = new SunsetGlowView(context);
        sunsetGlowView.setCity(city, w, h);
        return sunsetGlowView;
    }
}
