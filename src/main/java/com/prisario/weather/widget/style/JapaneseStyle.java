/*
 * Chooses the Japanese-themed widget's layout and builds its content. The landscape layout is used
 * when isLandLayout accepts the size against JapaneseView's background ratio. getContentView
 * creates a new JapaneseView and passes it the city with the widget width and height.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class JapaneseStyle extends BaseStyle {

    @Override
    protected int getLayoutId(Context context, int widgetWidth, int widgetHeight) {
        if (isLandLayout(context, widgetWidth, widgetHeight, JapaneseView.getBackgroundRatio())) {
            return R.layout.widget_japanese_style_land;
        }
        return R.layout.widget_japanese_style;
    }

    @Override
    protected View getContentView(Context context, City city, int widgetWidth, int widgetHeight) {
        JapaneseView baseView = new JapaneseView(context);
        baseView.setCity(city, widgetWidth, widgetHeight);
        return baseView;
    }
}
