/*
 * Draws one horizontal line with round caps across the middle third of the view, in a color picked
 * from a pollutant value. onMeasure keeps the given width, forces the height to 10 dp, and stores
 * the width, height and a one-third inset for onDraw to use, so the line has real coordinates only
 * after a measure pass. setIndicatorColor asks AqiColorUtil for the color and redraws. Until it is
 * called, color is 0, which is fully transparent.
 */
package com.prisario.weather.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

public class AirQualityIndicateView extends View {
    private Paint paint;
    private int measuredWidth;
    private int markerOffset;
    private int measuredHeight;
    private int color;
    private Context context;

    public AirQualityIndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityIndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }


    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // The stroke is 8 raw pixels, not scaled by density, and the round caps reach 4 px past
        // each endpoint.
        paint.setStrokeWidth(8);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
    }

    public void setIndicatorColor(int currentValue, int max) {
        color = AqiColorUtil.getPollutantColor(getContext(), currentValue, max);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawLine(markerOffset, measuredHeight / 2,
                measuredWidth - markerOffset, measuredHeight / 2, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidthSize = getDefaultSize(widthMeasureSpec, 0);
        int defaultHeightSize = getDefaultSize(heightMeasureSpec, 0);
        setMeasuredDimension(defaultWidthSize, defaultHeightSize);
        // Only the width spec is passed on. The height is fixed at exactly 10 dp whatever the
        // parent asked for; setMeasuredDimension above only supplies getMeasuredWidth for this
        // call.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(context, 10), MeasureSpec.EXACTLY));
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // For a width of 300 px the offset is 100, so the line runs from x=100 to x=200.
        markerOffset = measuredWidth / 3;

    }
}
