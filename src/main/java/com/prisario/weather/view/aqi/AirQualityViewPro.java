/*
 * Draws a horizontal AQI scale of six colored segments of unequal width, a small triangle marker
 * above it at the current value, and end labels below it. setData caps the value at 500, takes the
 * marker color from its level and recomputes the marker position. onMeasure and onSizeChanged also
 * recompute that position, since it depends on the width. In RTL the color order, segment weights,
 * level indexes and labels are all reversed, so the scale reads from right to left. onDraw paints
 * the bar, then the marker, then the labels, and skips all of it while the width is 0.
 */
package com.prisario.weather.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class AirQualityViewPro extends View {
    /**
     * Held in the left-to-right drawing order of the bar; getLevelIndex returns indexes into this
     * same order.
     */
    private final int[] colors = new int[6];
    /**
     * Each weight is the share of the track width for one segment, and they sum to 1. Each matches
     * its AQI range on the 0–500 scale, e.g. 201–300 is 100/500 = 0.2.
     */
    private final float[] weights;

    private float strokeWidth;
    private int padding;

    private float baseOffset;
    private float textSize;
    private float textOffset;
    private Paint barPaint;
    private Paint textPaint;
    private Paint markerPaint;
    private Path path;

    private int value = 0;
    private boolean ready = false;
    private float trackWidth;
    /**
     * The marker tip's x offset inside the track; drawMarker adds the padding.
     */
    private float indicatorPosition;
    private float indicatorOffset;
    private final Context context;

    public AirQualityViewPro(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityViewPro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (WeatherUtils.isRtl(getContext())) {
            colors[0] = getResources().getColor(R.color.aqi_color6);
            colors[1] = getResources().getColor(R.color.aqi_color5);
            colors[2] = getResources().getColor(R.color.aqi_color4);
            colors[3] = getResources().getColor(R.color.aqi_color3);
            colors[4] = getResources().getColor(R.color.aqi_color2);
            colors[5] = getResources().getColor(R.color.aqi_color1);
            weights = new float[]{0.4f, 0.2f, 0.1f, 0.1f, 0.1f, 0.1f};
        } else {
            colors[0] = getResources().getColor(R.color.aqi_color1);
            colors[1] = getResources().getColor(R.color.aqi_color2);
            colors[2] = getResources().getColor(R.color.aqi_color3);
            colors[3] = getResources().getColor(R.color.aqi_color4);
            colors[4] = getResources().getColor(R.color.aqi_color5);
            colors[5] = getResources().getColor(R.color.aqi_color6);
            weights = new float[]{0.1f, 0.1f, 0.1f, 0.1f, 0.2f, 0.4f};
        }
        path = new Path();
        initPaints();
    }

    private void drawMarker(Canvas canvas) {
        path.reset();
        float startX, startY;

        // The tip sits half a stroke left of padding + offset and baseOffset above the bar's top
        // edge. The triangle is one stroke wide and one stroke tall and points down at the bar.
        startX = indicatorPosition + padding - strokeWidth / 2;
        startY = (float) getHeight() / 2 - strokeWidth / 2 - baseOffset;
        path.moveTo(startX, startY);
        path.lineTo(startX - strokeWidth / 2, startY - strokeWidth);
        path.lineTo(startX - strokeWidth / 2 + strokeWidth, startY - strokeWidth);
        path.lineTo(startX, startY);
        path.close();
        canvas.drawPath(path, markerPaint);
    }

    private void drawBar(Canvas canvas) {
        int totalWidth = getWidth();
        int totalHeight = getHeight();

        float startX, startY, endX, endY;
        int offsetX = padding;

        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            barPaint.setColor(color);
            barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // The first segment keeps round caps so the start of the scale is rounded. The middle
            // segments use square caps, which reach half a stroke past each end and cover the
            // joins.
            if (i == 0) {
                barPaint.setStrokeCap(Paint.Cap.ROUND);
            } else if (i < colors.length - 1) {
                barPaint.setStrokeCap(Paint.Cap.SQUARE);
            }

            startX = offsetX;

            // offsetX is an int, so each += truncates the float step. With a 300 px track the
            // first segment adds 30.
            offsetX += (totalWidth - 2 * padding) * weights[i];
            endX = offsetX;
            startY = totalHeight / 2f;
            endY = totalHeight / 2f;

            // The last segment gets a square body and a rounded end cap
            if (i == colors.length - 1) {
                // The rounded piece covers the last stroke width, and its cap reaches half a
                // stroke beyond endX.
                barPaint.setStrokeCap(Paint.Cap.SQUARE);
                canvas.drawLine(startX, startY, endX - strokeWidth, endY, barPaint);
                barPaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawLine(endX - strokeWidth, endY, endX, endY, barPaint);
            } else {
                canvas.drawLine(startX, startY, endX, endY, barPaint);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        boolean rtl = WeatherUtils.isRtl(getContext());
        String textRight = getResources().getString(rtl ? R.string.aqi_title6 : R.string.aqi_title1);
        String textLeft = getResources().getString(rtl ? R.string.aqi_title1 : R.string.aqi_title6);

        // The baseline sits below the bar: half a stroke below center, plus textOffset, plus one
        // text size.
        float titleY = getHeight() / 2f + strokeWidth / 2 + textOffset + textSize;
        // textRight is drawn at the left end of the track; textLeft is measured so that it ends at
        // the right end. In LTR these are the first and last level titles, and RTL swaps them.
        canvas.drawText(textRight, padding - strokeWidth / 2, titleY, textPaint);

        float rightWidth = textPaint.measureText(textLeft);
        canvas.drawText(textLeft, padding + trackWidth + strokeWidth / 2 - rightWidth, titleY, textPaint);
    }

    /**
     * Maps an AQI to a segment index by the ranges 0–50, 51–100, 101–150, 151–200 and 201–300,
     * with the rest in the last segment. In RTL the index is mirrored (5 − index) to match the
     * reversed colors. Negative values fall through to the last branch, giving 5 in LTR and 0 in
     * RTL.
     */
    private int getLevelIndex(int value) {
        if (WeatherUtils.isRtl(getContext())) {
            if (value >= 0 && value <= 50) {
                return 5;
            } else if (value > 50 && value <= 100) {
                return 4;
            } else if (value > 100 && value <= 150) {
                return 3;
            } else if (value > 150 && value <= 200) {
                return 2;
            } else if (value > 200 && value <= 300) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (value >= 0 && value <= 50) {
                return 0;
            } else if (value > 50 && value <= 100) {
                return 1;
            } else if (value > 100 && value <= 150) {
                return 2;
            } else if (value > 150 && value <= 200) {
                return 3;
            } else if (value > 200 && value <= 300) {
                return 4;
            } else {
                return 5;
            }
        }
    }

    private void initPaints() {
        strokeWidth = DisplayUtils.dpToPx(context, 10);
        padding = DisplayUtils.dpToPx(context, 32);

        baseOffset = DisplayUtils.dpToPx(context, 2);
        textSize = DisplayUtils.spToPx(context, 10);
        textOffset = DisplayUtils.dpToPx(context, 4);


        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        // The marker starts in the first color, the lowest level in LTR and the highest in RTL,
        // until setData recolors it.
        markerPaint.setColor(colors[0]);
        markerPaint.setStrokeWidth(3);
    }

    private void updateIndicatorPosition(int measuredWidth) {
        trackWidth = measuredWidth - padding * 2;
        // The value maps linearly onto the track. On a 300 px track, 100 gives an offset of 60.
        indicatorOffset = value * trackWidth / 500;
        if (WeatherUtils.isRtl(getContext())) {
            // RTL mirrors the offset, so 100 moves to 300 − 60 = 240.
            indicatorOffset = trackWidth - indicatorOffset;
        }
        // At the far end of the scale, shift the marker past the rounded end cap
        indicatorOffset += (WeatherUtils.isRtl(getContext()) ? value == 0 : value == 500) ? strokeWidth : 0;
        indicatorPosition = indicatorOffset;
    }

    public int getCurColor() {
        return colors[getLevelIndex(value)];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the width is 0. setData may already have computed the position from that
        // width, and onSizeChanged corrects it once a real width arrives.
        if (getWidth() == 0) {
            return;
        }
        drawBar(canvas);
        drawMarker(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateIndicatorPosition(getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorPosition(w);

    }

    public void setData(int aqi) {
        // Only the upper bound is capped. Values below 0 are stored as given, and both the level
        // lookup and the position use them.
        this.value = Math.min(500, aqi);
        markerPaint.setColor(colors[getLevelIndex(value)]);
        updateIndicatorPosition(getWidth());
        invalidate();
    }
}
