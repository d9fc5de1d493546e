/*
 * Fills a rounded rectangle with 4 dp corners, in a color that AqiColorUtil picks from a pollutant
 * value and its maximum. onMeasure keeps the given width, sets the height to 30% of it, and places
 * the rectangle over the middle half of the width at full height; onDraw only paints that stored
 * rectangle. updateColor replaces the color and calls postInvalidate, which can be called from a
 * thread other than the UI thread.
 */
package com.prisario.weather.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

public class AirQualityRectView extends View {

    private Paint paint;
    private int inset;
    private RectF rect;
    private int measuredWidth;
    private int measuredHeight;
    private int color;
    private Context context;

    public AirQualityRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DisplayUtils.dpToPx(this.context, 2));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        rect = new RectF();
    }

    public void updateColor(int currentValue, double maxValue) {
        this.color = AqiColorUtil.getPollutantColor(getContext(), currentValue, maxValue);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color field replaces the paint color on every draw, so it stays 0 (transparent)
        // until updateColor is called.
        paint.setColor(color);
        canvas.drawRoundRect(rect, DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 4), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidthSize = getDefaultSize(widthMeasureSpec, 0);
        int defaultHeightSize = getDefaultSize(heightMeasureSpec, 0);
        setMeasuredDimension(defaultWidthSize, defaultHeightSize);
        // The height becomes exactly 0.3 × width, truncated, so a view 200 px wide is 60 px tall.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * 0.3),
                MeasureSpec.EXACTLY));

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // A quarter of the width is inset on each side. For a width of 200 the rectangle runs from
        // x=50 to x=150.
        inset = measuredWidth / 4;
        rect.set(inset, 0, measuredWidth - inset, measuredHeight);
    }
}
