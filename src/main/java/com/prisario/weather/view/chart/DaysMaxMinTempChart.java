/*
 * Draws a chart of daily low and high temperatures as two smoothed curves, with a dot for each day
 * on each curve and the formatted temperature beside every dot. setData copies the list, finds the
 * rounded range of converted temperatures and caches pixel points for both series, and onDraw only
 * reads those cached points. Each day takes one column of itemWidth pixels, and onMeasure sizes
 * the view to exactly that many columns by titleHeight. setItemWidth must be called before
 * setData, because the width is read only when the points are computed.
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

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysMaxMinTempChart extends View {
    /**
     * Pixel centres of each day's high and low, kept in step with weatherList by index; they stay
     * null until the first setData, and drawCurve accepts null.
     */
    private Point[] maxPoints;
    private Point[] minPoints;

    /**
     * Sentinels that any converted temperature replaces; setData resets them, so each call sets the
     * range from its own data.
     */
    private int maxTemp = -1000;
    private int minTemp = 1000;
    private final List<OneDayWeather> weatherList = new ArrayList<>();
    private final Paint textPaint;
    private final Paint curvePaint;
    private final Paint pointPaint;
    /**
     * Total view height: onMeasure fixes the height to it, and computePoints maps temperatures
     * into it after taking off both paddings.
     */
    private final int titleHeight = getResources().getDimensionPixelSize(R.dimen.days_weather_title_chart_height);
    private final int hotColor = getResources().getColor(R.color.chart_line_hot_color);
    private final int coolColor = getResources().getColor(R.color.chart_line_cool_color);
    private final float textSize;
    private final float pointRadius;
    private final int chartPaddingTop;
    private final int chartPaddingBottom;
    /**
     * Width in pixels of each day's column; until setItemWidth is called it is 0, so every point
     * gets x = 0 and the measured width is 0.
     */
    private int itemWidth;

    public DaysMaxMinTempChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysMaxMinTempChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint();
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textSize = getResources().getDimension(R.dimen.font_size_small);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        curvePaint = new Paint();
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.5f));
        curvePaint.setAntiAlias(true);
        pointPaint = new Paint();
        pointPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
        pointPaint.setAntiAlias(true);
        pointRadius = DisplayUtils.dpToPx(getContext(), 5);
        // Each padding reserves one text height, one dot radius and 8dp, so the labels drawn past
        // the highest and lowest dots stay inside the view.
        chartPaddingTop = (int) (textSize + pointRadius) + DisplayUtils.dpToPx(context, 8);
        chartPaddingBottom = (int) (textSize + pointRadius) + DisplayUtils.dpToPx(context, 8);
    }

    /**
     * Builds one path of cubic Bézier segments that passes through every point, with control
     * points 30% of the horizontal gap away from each end; fewer than two points draw nothing.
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
                // The first segment leaves the first point flat: its control point keeps the same
                // y and moves 30% of the way toward the next point.
                X0 = (int) (thisPoint.x + (points[1].x - thisPoint.x) * curvature);
                Y0 = thisPoint.y;
            } else if (i == points.length - 1) {
                // The last segment also arrives flat, with its control point 30% back toward the
                // previous point at the end point's own y.
                final float X1 = thisPoint.x - (thisPoint.x - points[i - 1].x) * curvature;
                Y1 = thisPoint.y;
                curvePath.cubicTo(X0, Y0, X1, Y1, thisPoint.x, thisPoint.y);
            } else {
                // control points lie on the line through this point with the slope between its neighbours
                final float K = 1f * (points[i + 1].y - points[i - 1].y) / (points[i + 1].x - points[i - 1].x);

                // B is the intercept, so K * x + B gives a control y on both sides of the point
                // and the curve has no corner there. Example: for points (50,100), (150,60) and
                // (250,80), the middle point has K = -0.1 and B = 75, so the incoming control is
                // (120,63) and the outgoing one is (180,57).
                final float B = -1f * thisPoint.x * K + thisPoint.y;

                final float X1 = thisPoint.x - (thisPoint.x - points[i - 1].x) * curvature;
                Y1 = K * X1 + B;

                curvePath.cubicTo(X0, Y0, X1, Y1, thisPoint.x, thisPoint.y);

                X = thisPoint.x;
                // The outgoing control point is kept in X0 and Y0 and becomes the first control of
                // the next segment.
                X0 = X + (points[i + 1].x - X) * curvature;
                Y = K * X0 + B;
                Y0 = Y;
            }

        }
        canvas.drawPath(curvePath, curvePaint);
    }

    /**
     * Maps each day's low (when min is true) or high to a pixel point. The usable height is split
     * into (range + 1) bands and each whole degree sits in the middle of its band. Example:
     * titleHeight 200 with paddings of 40 and a range of 10..19 gives mul = 120 / 10 = 12, so 10°
     * lands at y = 160 - 12 * 0.5 = 154 and 19° at 160 - 12 * 9.5 = 46.
     */
    private Point[] computePoints(boolean min) {
        if (ListUtils.getSize(weatherList) == 0) {
            return new Point[0];
        }
        float X = 0;
        int max1 = maxTemp;
        int min1 = minTemp;
        float mul = maxTemp == minTemp ? (titleHeight - chartPaddingTop - chartPaddingBottom) / 10f : (float) (titleHeight - chartPaddingTop - chartPaddingBottom) / (max1 - min1 + 1);

        Point[] points = new Point[ListUtils.getSize(weatherList)];

        for (int i = 0; i < ListUtils.getSize(weatherList); i++) {
            OneDayWeather chart = weatherList.get(i);
            // Converts and rounds the same way setData does, so every value falls between minTemp
            // and maxTemp.
            long temp = Math.round(UnitFormatter.getInstance().convertTemperature(min ? chart.getMinTemperature() : chart.getMaxTemperature()));
            float Y = titleHeight - chartPaddingBottom - mul * (temp - minTemp + 0.5f);
            // Column centre: itemWidth / 2 + i * itemWidth.
            float pointX = itemWidth / 2f + X;
            points[i] = new Point((int) pointX, (int) Y);
            X = X + itemWidth;
        }
        return points;
    }

    private void updatePoints() {
        minPoints = computePoints(true);
        maxPoints = computePoints(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both curves are drawn before the dots and labels so the dots sit on top of the lines;
        // the low curve goes first, underneath the high one.
        curvePaint.setColor(coolColor);
        drawCurve(canvas, minPoints);
        curvePaint.setColor(hotColor);
        drawCurve(canvas, maxPoints);

        for (int position = 0; position < ListUtils.getSize(weatherList); position++) {
            OneDayWeather weahterModel = weatherList.get(position);
            double minTemperature = weahterModel.getMinTemperature();
            double maxTemperature = weahterModel.getMaxTemperature();
            // Compares the raw temperatures. When a day's low is not below its high, the labels
            // swap sides: the low is written above its dot and the high below, which keeps the two
            // labels apart.
            boolean minGreater = minTemperature >= maxTemperature;
            pointPaint.setColor(coolColor);
            String tem = UnitFormatter.getInstance().formatTemperature(minTemperature, false);
            pointPaint.setStyle(Paint.Style.FILL);
            // Indexing the point arrays by list position works because setData rebuilds both
            // arrays from the same list it stores.
            canvas.drawCircle(minPoints[position].x, minPoints[position].y, pointRadius, pointPaint);
            float min = minPoints[position].x - textPaint.measureText(tem) / 2f;
            // The label centre sits two radii plus half a text size from the dot centre, below it
            // unless the sides are swapped.
            float addHeight = pointRadius * 2.0f + textSize / 2;
            if (minGreater) {
                addHeight = -addHeight;
            }
            canvas.drawText(tem, min, DisplayUtils.getTextBaseline(textPaint, minPoints[position].y + addHeight), textPaint);

            pointPaint.setColor(hotColor);
            String tem1 = UnitFormatter.getInstance().formatTemperature(maxTemperature, false);
            // When both labels format to the same text, the high dot is drawn as a hollow ring, so
            // the filled low dot drawn before it still shows through.
            pointPaint.setStyle(tem.equals(tem1) ? Paint.Style.STROKE : Paint.Style.FILL);
            canvas.drawCircle(maxPoints[position].x, maxPoints[position].y, pointRadius, pointPaint);
            float max = maxPoints[position].x - textPaint.measureText(tem1) / 2f;
            float addHeight1 = pointRadius * 2.0f + textSize / 2;
            if (!minGreater) {
                addHeight1 = -addHeight1;
            }
            canvas.drawText(tem1, max, DisplayUtils.getTextBaseline(textPaint, maxPoints[position].y + addHeight1), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the width is exactly one column per day and the
        // height exactly titleHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(itemWidth * ListUtils.getSize(weatherList), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Replaces the data, resets the range sentinels, then widens the range using each day's
     * rounded converted temperatures. maxTemp takes the larger of low and high and minTemp the
     * smaller, so swapped values still fit. Example: lows 3 and 5 with highs 9 and 4 give minTemp
     * 3 and maxTemp 9.
     */
    public void setData(List<OneDayWeather> weatherList) {
        this.weatherList.clear();
        maxTemp = -1000;
        minTemp = 1000;
        if (ListUtils.getSize(weatherList) > 0) {
            this.weatherList.addAll(weatherList);
        }
        for (int position = 0; position < ListUtils.getSize(this.weatherList); position++) {
            OneDayWeather weahterModel = this.weatherList.get(position);
            double minTemperature = UnitFormatter.getInstance().convertTemperature(weahterModel.getMinTemperature());
            double maxTemperature = UnitFormatter.getInstance().convertTemperature(weahterModel.getMaxTemperature());
            maxTemp = Math.max(maxTemp, (int) Math.round(Math.max(minTemperature, maxTemperature)));
            minTemp = Math.min(minTemp, (int) Math.round(Math.min(minTemperature, maxTemperature)));
        }
        // The points must be rebuilt before the redraw because onDraw only reads the cached
        // arrays.
        updatePoints();
        invalidate();
    }

    /**
     * Only stores the width; it takes effect at the next setData, which recomputes the points.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }
}
