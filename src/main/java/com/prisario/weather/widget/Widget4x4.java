/*
 * Reuses the Widget4x1 behaviour for the 4x4 size, supplying its own class, the widget4x4 layout,
 * and a Widget4x4View filled from the city and sized to the widget's width and height.
 */
package com.prisario.weather.widget;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class Widget4x4 extends Widget4x1 {
    @Override
    protected Class<?> getCurrentClass() {
        return Widget4x4.class;
    }

    @Override
    public int getRemoveViewsId(Context context, View view, int width, int height) {
        return R.layout.widget4x4;
    }

    @Override
    public View getContentView(Context context, City city, int widgetWidth, int widgetHeight) {
        Widget4x4View view4x4 = new Widget4x4View(context);
        view4x4.setCity(city, widgetWidth, widgetHeight);
        return view4x4;
    }
}
