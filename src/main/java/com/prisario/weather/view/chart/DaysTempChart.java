/*
 * Draws a daily temperature chart with a smoothed high curve and a smoothed low curve, a dot for
 * each day on each, the high's label above its dot and the low's label below. setData copies the
 * list, takes the highest rounded high and the lowest rounded low, and caches pixel points for
 * both series; onDraw reads only those points. Both series share one vertical scale centred on the
 * middle of chartHeight. Each day takes one column of itemWidth pixels, so setItemWidth must be
 * called before setData.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysTempChart extends View {
    private final List<OneDayWeather> weatherList;
    private Paint linePaint;
    private Paint textPaint;
    private int hotColor;
    private int coolColor;
    private int maxTemp;
    private int minTemp;
    /**
     * Height taken from a dimension resource rather than from the measured view; it sets both the
     * vertical centre and the scale.
     */
    private int chartHeight;
    /**
     * Fraction of chartHeight the temperature range may span: 0.7 on screens taller than 720dp,
     * otherwise 0.8.
     */
    private float chartScale;
    /**
     * One and a half text sizes, reserved twice out of the scaled height so the labels above the
     * top dot and below the bottom dot have room.
     */
    private int labelSpacing;
    private float textSize;
    private int itemWidth;
    private float pointRadius;
    private Paint pointPaint;
    private Point[] maxPoints;
    private Point[] minPoints;
    private final Context context;

    public DaysTempChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysTempChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        weatherList = new ArrayList<>();
        initPaints();
    }

    /**
     * Uses the same Bézier smoothing as DaysMaxMinTempChart: control points 30% of the horizontal
     * gap from each end, level at the first and last points and on the tangent line in between;
     * fewer than two points draw nothing.
     */
    private void drawCurve(Canvas canvas, Point[] points) {
        if (points == null || points.length == 0 || points.length == 1) {
            return;
        }

        final float curvature = 0.3f;
        final Path curvePath = new Path();

        curvePath.moveTo(points[0].x, points[0].y);

        int X;
        float Y = 0f;
        float Y1;
        float X0 = 0f;
        float Y0 = 0f;

        for (int i = 0; i < points.length; i++) {

            final Point thisPoint = points[i];
            if (i == 0) {
                // Example: with points at x = 50 and x = 150, the first control point is at x =
                // 80, level with the first point.
                X0 = (int) (thisPoint.x + (points[1].x - thisPoint.x) * curvature);
                Y0 = thisPoint.y;
            } else if (i == points.length - 1) {
                final float X1 = thisPoint.x - (thisPoint.x - points[i - 1].x) * curvature;
                Y1 = thisPoint.y;
                curvePath.cubicTo(X0, Y0, X1, Y1, thisPoint.x, thisPoint.y);
            } else {
                // control points lie on the line through this point with the slope between its neighbours
                final float K = 1f * (points[i + 1].y - points[i - 1].y) / (points[i + 1].x - points[i - 1].x);

                // B completes the tangent line y = K * x + B through this point, so both control
                // points around it share one slope and the curve has no corner here.
                final float B = -1f * thisPoint.x * K + thisPoint.y;

                final float X1 = thisPoint.x - (thisPoint.x - points[i - 1].x) * curvature;
                Y1 = K * X1 + B;

                curvePath.cubicTo(X0, Y0, X1, Y1, thisPoint.x, thisPoint.y);

                X = thisPoint.x;
                // The outgoing control point for the next segment, kept in X0 and Y0 until the
                // next iteration.
                X0 = X + (points[i + 1].x - X) * curvature;
                Y = K * X0 + B;
                Y0 = Y;
            }

        }
        canvas.drawPath(curvePath, linePaint);
    }

    /**
     * Draws both dots for each day in their series colour and centres each label horizontally on
     * its dot: the high two radii plus half a text size above, the low the same distance below. It
     * reads maxPoints and minPoints by list index, which setData keeps aligned.
     */
    private void drawValues(Canvas canvas) {
        if (ListUtils.getSize(weatherList) == 0) {
            return;
        }
        for (int i = 0; i < weatherList.size(); i++) {
            OneDayWeather weatherModel = weatherList.get(i);
            pointPaint.setColor(hotColor);
            canvas.drawCircle(maxPoints[i].x, maxPoints[i].y, pointRadius, pointPaint);
            String tem = UnitFormatter.getInstance().formatTemperature(weatherModel.getMaxTemperature(), false);
            canvas.drawText(tem, maxPoints[i].x - textPaint.measureText(tem) / 2f, DisplayUtils.getTextBaseline(textPaint, maxPoints[i].y - pointRadius * 2.0f - textSize / 2), textPaint);

            pointPaint.setColor(coolColor);
            canvas.drawCircle(minPoints[i].x, minPoints[i].y, pointRadius, pointPaint);
            String tem1 = UnitFormatter.getInstance().formatTemperature(weatherModel.getMinTemperature(), false);
            canvas.drawText(tem1, minPoints[i].x - textPaint.measureText(tem1) / 2f, DisplayUtils.getTextBaseline(textPaint, minPoints[i].y + pointRadius * 2.0f + textSize / 2), textPaint);
        }
    }

    /**
     * Maps highs (when max is true) or lows to points. mul spreads the whole range over the scaled
     * height minus both label spacings, and each temperature is offset from the midpoint average
     * around chartHeight / 2; both branches reduce to middle - (temp - average) * mul. Example:
     * chartHeight 300, scale 0.8 and textSize 20 give 240 - 60 = 180; a range of 10..20 gives mul
     * 18 and average 15, so 20° sits at y = 60 and 10° at y = 240.
     */
    private Point[] computePoints(boolean max) {
        if (ListUtils.getSize(weatherList) == 0) {
            return new Point[0];
        }
        float X = 0;
        int max1 = maxTemp;
        int min1 = minTemp;
        // Equal highs and lows would divide by a zero range, so a range of ten degrees is used
        // instead.
        float mul = maxTemp == minTemp ? (chartHeight * chartScale - labelSpacing * 2) / 10 : (chartHeight * chartScale - labelSpacing * 2) / (max1 - min1);
        // Integer division: a range of 10..15 gives average 12 instead of 12.5, so an odd range
        // puts the curves half a step above centre.
        int average = (max1 - min1) / 2 + min1;

        Point[] points = new Point[weatherList.size()];
        for (int i = 0; i < weatherList.size(); i++) {
            OneDayWeather chart = weatherList.get(i);
            float middle = chartHeight / 2f;
            float Y = max ? middle - (Math.round(UnitFormatter.getInstance().convertTemperature(chart.getMaxTemperature())) - average) * mul : middle + (average - Math.round(UnitFormatter.getInstance().convertTemperature(chart.getMinTemperature()))) * mul;

            // Column centre: itemWidth / 2 plus i whole columns.
            float pointX = itemWidth / 2f + X;
            points[i] = new Point((int) pointX, (int) Y);
            X = X + itemWidth;
        }
        return points;
    }

    /**
     * Loads the colours and sizes and builds the three paints; the constructor calls it. Because
     * chartScale depends on screen height, shorter screens let the range use more of chartHeight.
     */
    public void initPaints() {
        hotColor = getResources().getColor(R.color.chart_line_hot_color);
        coolColor = getResources().getColor(R.color.chart_line_cool_color);
        chartHeight = getResources().getDimensionPixelSize(R.dimen.daily_chart_height);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        int strokeWidth = DisplayUtils.dpToPx(getContext(), 2.5f);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textSize = getResources().getDimension(R.dimen.font_size_small);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        labelSpacing = (int) (textSize * 1.5f);
        // The dot radius is twice the curve's stroke width in pixels; for example, a 2.5dp stroke
        // of 5px at 2x density gives a 10px radius.
        pointRadius = strokeWidth * 2;
        pointPaint = new Paint();
        pointPaint.setStrokeWidth(3);
        pointPaint.setAntiAlias(true);

        chartScale = ScreenUtils.getScreenHeight(context) > DisplayUtils.dpToPx(context, 720) ? 0.7f : 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The high curve is drawn first, then the low curve, then the dots and labels on top of
        // both lines.
        linePaint.setColor(hotColor);
        drawCurve(canvas, maxPoints);
        linePaint.setColor(coolColor);
        drawCurve(canvas, minPoints);

        drawValues(canvas);
    }

    public void setData(List<OneDayWeather> weatherList) {
        this.weatherList.clear();
        if (ListUtils.getSize(weatherList) > 0) {
            this.weatherList.addAll(weatherList);
        }

        maxTemp = -1000;
        minTemp = 1000;
        // Compares the unrounded converted value but stores it rounded, so both ends of the range
        // are whole degrees; only highs set maxTemp and only lows set minTemp.
        if (ListUtils.getSize(this.weatherList) > 0) {
            for (OneDayWeather weatherModel : this.weatherList) {
                if (UnitFormatter.getInstance().convertTemperature(weatherModel.getMaxTemperature()) > maxTemp) {
                    maxTemp = (int) Math.round(UnitFormatter.getInstance().convertTemperature(weatherModel.getMaxTemperature()));
                }
                if (UnitFormatter.getInstance().convertTemperature(weatherModel.getMinTemperature()) < minTemp) {
                    minTemp = (int) Math.round(UnitFormatter.getInstance().convertTemperature(weatherModel.getMinTemperature()));
                }
            }
        }

        maxPoints = computePoints(true);
        minPoints = computePoints(false);
        // postInvalidate queues a redraw and, unlike invalidate, can be called off the UI thread;
        // the points are already rebuilt by then.
        postInvalidate();
    }

    /**
     * Only stores the width; the points use it at the next setData.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }
}
