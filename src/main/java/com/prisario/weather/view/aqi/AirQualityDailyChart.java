/*
 * Draws a daily line chart: one dot per day at its average value, with a smooth curve through the
 * dots and the value printed above each one. setItemList copies the list and records its maximum
 * and the span from minimum to maximum. onDraw then places the points in slots of the width given
 * by setItemWidth, mirrored in RTL layouts, and converts values to heights with getPoints.
 * setColorsAndTextSize supplies the colors and textPadding, which sets both the vertical margins
 * and the label size.
 */
package com.prisario.weather.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AirQualityDailyChart extends View {

    private final Context context;
    private final List<AirQualityDaily> items = new ArrayList<>();
    private final ArrayList<Integer> xPositions = new ArrayList<>();
    private Paint strokePaint;
    private Paint textPaint;
    private float pointRadiusBase;
    private int itemWidth;
    private int maxValue;
    private int valueRange;
    private float textPadding;
    private Point[] points;
    /**
     * Field initializers run after the super constructor, so getContext() is already valid here
     * and initPaints can read this width.
     */
    private final float strokeWidth = DisplayUtils.dpToPx(getContext(), 2.5f);

    public AirQualityDailyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Builds one cubic Bézier segment per pair of neighbouring points, and draws nothing with
     * fewer than two points. At each inner point the tangent slope k comes from the two
     * neighbours. Both control points around that point lie on the line through it with slope k,
     * half a slot away on each side, so the curve has no corner there.
     */
    private void drawCurve(Canvas canvas) {
        if (points == null || points.length == 0 || points.length == 1) {
            return;
        }
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        float x = 0, y = 0;
        for (int i = 0; i < points.length; i++) {
            final Point nowPoint = points[i];
            if (i == 0) {
                // The first control point sits halfway to the next point at the same height, so
                // the curve leaves the first point level.
                x = (int) (nowPoint.x + (points[i + 1].x - nowPoint.x) * 0.5f);
                y = nowPoint.y;
            } else if (i == points.length - 1) {
                path.cubicTo(x,
                        y,
                        nowPoint.x - (nowPoint.x - points[i - 1].x) * 0.5f,
                        nowPoint.y,
                        nowPoint.x,
                        nowPoint.y);
            } else {
                final float k = (points[i + 1].y - points[i - 1].y) * 1.0f / (points[i + 1].x - points[i - 1].x);
                final float b = nowPoint.y - nowPoint.x * k;
                final float controlX2 = nowPoint.x - (nowPoint.x - points[i - 1].x) * 0.5f;
                path.cubicTo(x,
                        y,
                        controlX2,
                        controlX2 * k + b,
                        nowPoint.x,
                        nowPoint.y);
                // This becomes the first control point of the next segment, on the same tangent
                // line, which keeps the joint smooth.
                x = nowPoint.x + (points[i + 1].x - nowPoint.x) * 0.5f;
                y = k * x + b;
            }
        }
        canvas.drawPath(path, strokePaint);
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Dots are drawn with radius pointRadiusBase / 2, which is twice the stroke width.
        pointRadiusBase = strokeWidth * 4;
    }

    private void reset() {
        this.items.clear();
        this.xPositions.clear();
        this.maxValue = this.valueRange = 0;
    }

    /**
     * Puts the maximum near 2 * textPadding from the top and the minimum near textPadding above
     * the bottom. Example: height 200, textPadding 20, values 40 to 80 (valueRange 41): 80 maps to
     * 40 + 140 / 41 * 0.5 = 41, and 40 maps to 178. Needs one xPositions entry per item, which
     * onDraw fills first.
     */
    private Point[] getPoints() {
        if (this.items == null) {
            return new Point[0];
        }
        final Point[] points = new Point[this.items.size()];
        for (int i = 0; i < this.items.size(); i++) {
            final int aqi = this.items.get(i).getAvg();
            final int y = (int) (2 * this.textPadding + (getHeight() -
                    3 * this.textPadding) / this.valueRange *
                    (this.maxValue - aqi + 0.5f));
            points[i] = new Point(this.xPositions.get(i), y);
        }
        return points;
    }

    public void setColorsAndTextSize(int loopText, int strokePaint, float loopTextSize, float textPadding) {
        this.textPaint.setColor(loopText);
        this.strokePaint.setColor(strokePaint);
        this.textPaint.setTextSize(loopTextSize);
        this.textPadding = textPadding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so a new width or list takes effect. In RTL, itemWidth 100 with 3
        // items puts item 0 at x 250 instead of 50.
        xPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (WeatherUtils.isRtl(context)) {
                xPositions.add(itemWidth * items.size() - (itemWidth / 2 + itemWidth * i));
            } else {
                xPositions.add(itemWidth / 2 + itemWidth * i);
            }
        }
        points = getPoints(); // 计算坐标
        strokePaint.setStyle(Paint.Style.STROKE);
        drawCurve(canvas);
        strokePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.length; i++) {
            // 画点
            canvas.drawCircle(points[i].x, points[i].y, pointRadiusBase / 2, strokePaint);
            textPaint.setTextSize(textPadding);
            // The label sits three quarters of textPadding plus the dot radius above the point;
            // DisplayUtils.getTextBaseline then adjusts that y for drawText.
            final float y = points[i].y - 3 * textPadding / 4 - pointRadiusBase / 2;
            final float textY = DisplayUtils.getTextBaseline(textPaint, y);
            // 画值
            canvas.drawText(
                    String.valueOf(items.get(i).getAvg()), points[i].x, textY, textPaint);
        }
    }

    public void setItemList(List<AirQualityDaily> dailyList) {
        // A null list is ignored, and the previous data stays drawn.
        if (dailyList == null) {
            return;
        }
        reset();
        items.addAll(dailyList);
        maxValue = items.size() == 0 ? 0 : items.get(0).getAvg();
        int minValue = items.size() == 0 ? 0 : items.get(0).getAvg();
        for (final AirQualityDaily aqi : items) {
            if (aqi.getAvg() > maxValue) {
                maxValue = aqi.getAvg();
            }
            if (aqi.getAvg() < minValue) {
                minValue = aqi.getAvg();
            }
        }
        // The +1 keeps the divisor in getPoints above zero when all values are equal or the list
        // is empty; values 40 to 80 give 41.
        valueRange = (maxValue - minValue) + 1;
        points = new Point[items.size()];
        invalidate();
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        invalidate();
    }
}
