/*
 * Draws a smoothed trend line with a gradient fill below it, plus a dot and a dashed vertical
 * guide for each point. Y values are read from generic items through
 * TrendingConditionsView.getConditionValue using valueType. Data moves from setData, setItemWidth
 * or setProgress into updatePoints, which maps items to pixel points, then into buildCurvePath,
 * which turns those points into the line and fill paths that onDraw paints. Points are built only
 * once items exist and itemWidth is nonzero. The view height is forced to chartHeight.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.ListUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class TrendingConditionsChart<T> extends View {

    /**
     * The indicator height minus 6dp, which is where TrendingConditionsIndicate draws its
     * horizontal axis, so the chart bottom lines up with that axis.
     */
    private final int chartHeight;
    /**
     * Stays 0 until setItemWidth is called. While it is 0, setData stores data without building
     * points.
     */
    private float itemWidth = 0f;

    private int valueType = 0;
    private double maxValue;
    /**
     * Pixels per unit of value, derived in setData.
     */
    private double yScale;

    /**
     * Blend factor from real values toward the chart bottom. At 0 each point sits at its value,
     * and at 1 every point lies flat on chartHeight.
     */
    private float progress = 0f;

    private final List<T> items = new ArrayList<>();

    /**
     * Holds one more entry than items, because a mirrored lead point comes first.
     */
    private final List<ChartPoint> points = new ArrayList<>();

    private final Paint linePaint;
    private final Paint gridPaint;
    private final Paint fillPaint;

    private final Path linePath;
    private final Path fillPath;

    private final int paddingTop;
    private final int paddingBottom;

    private final float pointRadius;

    public TrendingConditionsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height) - DisplayUtils.dpToPx(context, 6);
        pointRadius = DisplayUtils.dpToPx(getContext(), 2);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(pointRadius);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.5f));
        gridPaint.setDither(true);
        // Dashes of 15 px drawn, then 15 px skipped.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
        fillPath = new Path();

        paddingTop = DisplayUtils.dpToPx(context, 8);
        paddingBottom = DisplayUtils.dpToPx(context, 8);

    }


    // Builds a smooth curve through the points; control points lie on the line
    // through the neighbouring points, and the fill path is closed down to the bottom.
    private void buildCurvePath(List<ChartPoint> points) {
        // With fewer than two points the paths stay empty, so no old curve is drawn.
        linePath.reset();
        fillPath.reset();
        if (points == null || ListUtils.getSize(points) < 2) {
            return;
        }
        linePath.moveTo((float) points.get(0).x, (float) points.get(0).y);
        fillPath.moveTo((float) points.get(0).x, (float) points.get(0).y);
        double ctrl1X = 0;
        double ctrl1Y = 0;
        for (int i = 0; i < ListUtils.getSize(points); i++) {
            ChartPoint point = points.get(i);
            if (i == 0) {
                // The first outgoing control point lies halfway to the next point at the same
                // height, giving a flat start. Its x is truncated to an int.
                ctrl1X = ((int) (point.x + ((points.get(1).x - point.x) * 0.5f)));
                ctrl1Y = point.y;
            } else if (i == ListUtils.getSize(points) - 1) {
                // The last incoming control point is halfway back at the point's own height, so
                // the curve ends flat.
                double preX = point.x - (point.x - points.get(i - 1).x) * 0.5f;
                linePath.cubicTo((float) ctrl1X, (float) ctrl1Y, (float) preX, (float) (point.y), (float) point.x, (float) point.y);
                fillPath.cubicTo((float) ctrl1X, (float) ctrl1Y, (float) preX, (float) (point.y), (float) point.x, (float) point.y);
            } else {
                // k and b describe the line through the two neighbours, moved to pass through this
                // point. Both control points around the point sit on it, so the curve is smooth
                // there. For example, with neighbours (0,100) and (100,50) and the point at
                // (50,80), k = -0.5 and b = 105. The incoming control is (25, 92.5) and the
                // outgoing one is (75, 67.5). Equal neighbour x values would divide by zero.
                double k = (points.get(i + 1).y - points.get(i - 1).y) * 1.0f / (points.get(i + 1).x - points.get(i - 1).x);
                double b = point.y - point.x * k;
                double preX = point.x - (point.x - points.get(i - 1).x) * 0.5f;
                linePath.cubicTo((float) ctrl1X, (float) ctrl1Y, (float) preX, (float) (preX * k + b), (float) point.x, (float) point.y);
                fillPath.cubicTo((float) ctrl1X, (float) ctrl1Y, (float) preX, (float) (preX * k + b), (float) point.x, (float) point.y);
                ctrl1X = point.x + (points.get(i + 1).x - point.x) * 0.5f;
                ctrl1Y = ctrl1X * k + b;
            }
        }
        // The fill is closed down the last point's x to the bottom, across to x = 0, and back to
        // the first point.
        fillPath.lineTo((float) points.get(ListUtils.getSize(points) - 1).x, chartHeight);
        fillPath.lineTo(0, chartHeight);
        fillPath.close();
    }


    // An extra mirrored point at -x is added before the first item so the curve starts off-screen.
    private void updatePoints() {
        points.clear();
        if (ListUtils.getSize(items) > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Higher values map nearer the top. For example, with chartHeight 100, 8 px
                // paddings, max 30 and min 10, yScale = 84 / 20 = 4.2. A value of 20 then gives y
                // = 8 + 4.2 * 10 = 50, and progress 0.5 moves it to 50 + 0.5 * 50 = 75.
                double y = paddingTop + yScale * (maxValue - TrendingConditionsView.getConditionValue(valueType, items.get(i)));
                // The centre of slot i: with itemWidth 60, the x values are 30, 90, 150 and so on.
                double x = itemWidth / 2f + itemWidth * i;
                if (i == 0) {
                    // The lead point shares the first item's y, so the curve crosses x = 0 level.
                    points.add(new ChartPoint(-x, y + progress * (chartHeight - y)));
                }
                points.add(new ChartPoint(x, y + progress * (chartHeight - y)));
            }
        }
    }


    public void setColors(int valueType, int lineAndFillColor, boolean todayPanel) {
        this.valueType = valueType;
        linePaint.setColor(lineAndFillColor);
        // ANDing the alpha bits turns an opaque colour into alpha 0x99 at the top, fading to 0x1a
        // at chartHeight. The RGB stays the same.
        Shader shader = new LinearGradient(0, 0, 0, chartHeight, lineAndFillColor & 0x99ffffff, lineAndFillColor & 0x1affffff, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        gridPaint.setColor(todayPanel ? 0x66ffffff : 0x33ffffff);
    }

    /**
     * Unlike setData and setItemWidth, this rebuilds unconditionally. With no items, or with
     * itemWidth still 0, the points pile up at x = 0.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        updatePoints();
        buildCurvePath(points);
        invalidate();
    }

    public void setData(List<T> items, double maxValue, double minValue) {
        this.items.clear();
        if (ListUtils.getSize(items) > 0) {
            this.items.addAll(items);
        }
        this.maxValue = maxValue;
        // Using Math.max keeps the divisor at least 1. Equal max and min, or a range under 1, then
        // spreads values over the full padded height without dividing by zero.
        this.yScale = (chartHeight - paddingTop - paddingBottom) / Math.max(1.0, maxValue - minValue);
        if (itemWidth != 0f) {
            updatePoints();
            buildCurvePath(points);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(fillPath, fillPaint);
        // One paint serves for both dots and line, so its style is switched to fill for the
        // circles and back to stroke for the path on every draw.
        linePaint.setStyle(Paint.Style.FILL);
        if (ListUtils.getSize(points) >= 1) {
            for (ChartPoint point : points) {
                // Each guide runs from the bottom up to its point, so its length tracks progress.
                canvas.drawLine((float) point.x, chartHeight, (float) point.x, (float) (point.y), gridPaint);
                canvas.drawCircle((float) point.x, (float) point.y, pointRadius * 1.25f, linePaint);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given height spec is ignored and chartHeight is always used.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY));
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        if (ListUtils.getSize(items) > 0) {
            updatePoints();
            buildCurvePath(points);
        }
        invalidate();
    }

    private static class ChartPoint {
        public double x;
        public double y;

        public ChartPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
