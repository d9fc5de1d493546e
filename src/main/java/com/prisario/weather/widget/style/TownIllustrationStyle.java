/*
 * Picks the portrait or landscape town-illustration layout from TownIllustrationView's background
 * ratio via isLandLayout, and builds a TownIllustrationView filled with the city's weather as the
 * widget content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class TownIllustrationStyle extends BaseStyle {

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, TownIllustrationView.getBackgroundRatio())) {
            return R.layout.widget_town_illustration_style_land;
        }
        return R.layout.widget_town_illustration_style;
    }

    @Override
    protected View getContentView(Context context, City city, int w, int h) {
        TownIllustrationView townView = new TownIllustrationView(context);
        townView.setCity(city, w, h);
        return townView;
    }

}
