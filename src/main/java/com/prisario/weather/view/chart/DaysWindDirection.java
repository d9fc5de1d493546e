/*
 * Draws one arrow drawable rotated by the last value given to setWindDirectionValue, which stores
 * the angle and redraws. The arrow is fitted to a square whose side is the view width and turned
 * about that square's centre, so the view should be at least as tall as it is wide.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import weather.forecast.live.weather.R;

public class DaysWindDirection extends View {
    private final Drawable arrowDrawable;
    private double windDegrees;

    public DaysWindDirection(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysWindDirection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_direction_fiftee);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arrowDrawable.setBounds(0, 0, getWidth(), getWidth());
        canvas.save();
        canvas.rotate((float) windDegrees, getWidth() / 2.0f, getWidth() / 2.0f);
        arrowDrawable.draw(canvas);
        canvas.restore();
    }

    public void setWindDirectionValue(double degrees) {
        windDegrees = degrees;
        invalidate();
    }
}
