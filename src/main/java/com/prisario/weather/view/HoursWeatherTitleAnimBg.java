/*
 * Draws a nine-patch image stretched into a horizontal slot of the view, running from leftX across
 * itemWidth pixels and spanning the full height. Callers move the slot behind an item by calling
 * setLeftX. bounds is recomputed from both fields on setLeftX and on size changes, and onDraw
 * paints the nine-patch into it.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import weather.forecast.live.weather.R;

public class HoursWeatherTitleAnimBg extends View {

    private NinePatch ninePatch;
    private final Rect bounds;
    private int itemWidth = 0;
    private int leftX;

    public HoursWeatherTitleAnimBg(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HoursWeatherTitleAnimBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hours_weather_title_bg);
        // If the decoded bitmap has no valid nine-patch chunk, ninePatch stays null and onDraw
        // draws nothing.
        if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            this.ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        }
        this.bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ninePatch != null) {
            ninePatch.draw(canvas, bounds);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(leftX, 0, leftX + itemWidth, getHeight());
    }

    public void setItemWidth(int itemWidth) {
        // Only stored. The new width takes effect at the next setLeftX or size change, so set it
        // before moving the slot.
        this.itemWidth = itemWidth;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
        bounds.set(leftX, 0, leftX + itemWidth, getHeight());
        invalidate();
    }

}
