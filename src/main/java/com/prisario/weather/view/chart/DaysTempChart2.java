/*
 * Draws one rounded temperature bar per day, with columns laid side by side. setData copies the
 * day list and finds the highest daily maximum and lowest daily minimum. computePoints then maps
 * each day's maximum and minimum to a point at the centre of its column, and onDraw paints them
 * through drawBars. Each column gets a translucent track spanning the shared maxY..minY band, a
 * gradient bar from its own maximum point to its own minimum point, and formatted labels above and
 * below the band. Points are computed only in setData, so setItemWidth must come first.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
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

public class DaysTempChart2 extends View {

    private final Context context;
    /**
     * Corner radius of every bar and half its width (7dp); also the source of halfGap.
     */
    private int barRadius;
    private Paint barPaint;
    private Paint gradientPaint;
    private Paint textPaint;
    private int itemWidth;

    /**
     * Gradient endpoint colours chosen in setData from the extreme temperatures; maxColor is at
     * the top of each bar.
     */
    private int maxColor;
    private int minColor;
    /**
     * Extremes in the display unit, rounded to whole degrees; computePoints uses them to size the
     * vertical scale.
     */
    private int maxTemperature;
    private int minTemperature;
    /**
     * These seed values are folded with Math.max and Math.min in setData and are reset at the start
     * of each setData call, so the bar colours reflect only the current list.
     */
    private int maxTempValue = Integer.MIN_VALUE;
    private int minTempValue = Integer.MAX_VALUE;
    private float fontSize;
    private float halfGap;
    private int chartHeight;
    /**
     * Fraction of chartHeight that the temperature span may occupy, set once in initPaints.
     */
    private float scaleFactor;
    /**
     * The sentinels start at opposite extremes, so the first computePoints pass pulls maxY down
     * and minY up. setData resets them, so the band follows the current list.
     */
    private float maxY = Float.MAX_VALUE;
    private float minY = Float.MIN_VALUE;
    /**
     * One point per day with the same index as dayList; both arrays share x values because they
     * use the same itemWidth.
     */
    private Point[] maxPoints;
    private Point[] minPoints;
    /**
     * Vertical margin of one font size, taken off both ends of the usable height so labels fit.
     */
    private int baselineOffset;
    private final List<OneDayWeather> dayList;

    public DaysTempChart2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysTempChart2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dayList = new ArrayList<>();
        initPaints();
    }

    private void drawBars(Canvas canvas) {
        if (ListUtils.getSize(dayList) == 0) {
            return;
        }
        for (int i = 0; i < dayList.size(); i++) {
            OneDayWeather oneDayWeather = dayList.get(i);
            // Both x values come from the same column centre, so the rect is 2*barRadius wide; its
            // top and bottom are the shared maxY and minY, so every track has the same length.
            RectF maxTempRectF = new RectF(maxPoints[i].x - barRadius, maxY, minPoints[i].x + barRadius, minY);
            canvas.drawRoundRect(maxTempRectF, barRadius, barRadius, barPaint);
            // The gradient runs from this day's max point to its min point, so each bar shows
            // maxColor at its top and minColor at its bottom regardless of its length.
            LinearGradient gradient = new LinearGradient(maxPoints[i].x, maxPoints[i].y, minPoints[i].x, minPoints[i].y, maxColor, minColor, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
            RectF maxEndColorRectF = new RectF(maxPoints[i].x - barRadius, maxPoints[i].y, minPoints[i].x + barRadius, minPoints[i].y);
            canvas.drawRoundRect(maxEndColorRectF, barRadius, barRadius, gradientPaint);
            String temperature = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
            // The label centre is placed 2*halfGap plus half a font size above maxY, a fixed row,
            // so every maximum label sits at the same height and not next to its own point.
            float maxTextY = DisplayUtils.getTextBaseline(textPaint, maxY - halfGap * 2 - fontSize / 2);
            canvas.drawText(temperature, maxPoints[i].x - textPaint.measureText(temperature) / 2, maxTextY, textPaint);

            String minTemperature = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
            float minTextY = DisplayUtils.getTextBaseline(textPaint, minY + halfGap * 2 + fontSize / 2);
            canvas.drawText(minTemperature, minPoints[i].x - textPaint.measureText(minTemperature) / 2, minTextY, textPaint);
        }
    }


    /**
     * Maps a temperature to one of seven colours in 10-degree bands with exclusive upper bounds;
     * for example 15 fails temp < 15 and gets the fifth colour, and anything from 35 up gets the
     * last.
     */
    private int getTempColor(int temp) {
        if (temp < -15) {
            return 0xFF4A60CD;
        } else if (temp < -5) {
            return 0xFF51B7FF;
        } else if (temp < 5) {
            return 0xFF92FAFF;
        } else if (temp < 15) {
            return 0xFFFFF656;
        } else if (temp < 25) {
            return 0xFFFF9429;
        } else if (temp < 35) {
            return 0xFFFF5A29;
        } else {
            return 0xFFE51B1B;
        }
    }


    /**
     * Maps temperatures to y so that baseTemp, the middle of the range, sits at chartHeight/2 and
     * each degree is oneUnit pixels. Example: chartHeight 300, scaleFactor 0.8 and baselineOffset
     * 30 give 180px usable; with max 30 and min 10, oneUnit is 9 and baseTemp is 20, so a day's
     * max of 30 lands at y 60 and a min of 10 at y 240.
     */
    private Point[] computePoints(boolean isMax) {
        if (ListUtils.getSize(dayList) == 0) {
            return new Point[0];
        }
        float x = 0;
        // pixels per degree
        float oneUnit;
        int baseTemp;
        // Equal extremes would give a zero divisor, so the scale falls back to a 10-degree span;
        // every value then equals baseTemp and lands at chartHeight/2.
        if (maxTemperature == minTemperature) {
            oneUnit = (chartHeight * scaleFactor - baselineOffset * 2) / 10;
            baseTemp = maxTemperature;
        } else {
            oneUnit = (chartHeight * scaleFactor - baselineOffset * 2) / (maxTemperature - minTemperature);
            // Integer division truncates odd spans: max 31 and min 10 give baseTemp 20, not 20.5.
            baseTemp = (maxTemperature - minTemperature) / 2 + minTemperature;
        }
        Point[] points = new Point[dayList.size()];

        for (int i = 0; i < dayList.size(); i++) {
            OneDayWeather oneDayWeather = dayList.get(i);
            float y;
            if (isMax) {
                // The converted temperature is rounded before mapping, so points snap to whole
                // degrees; warmer values get smaller y, which is higher on screen.
                y = chartHeight / 2f - (Math.round(UnitFormatter.getInstance().convertTemperature(oneDayWeather.getMaxTemperature())) - baseTemp) * oneUnit;
                // Keeps the topmost maximum point, which becomes the top edge of every track.
                maxY = Math.min(maxY, y);
            } else {
                y = chartHeight / 2f + (baseTemp - Math.round(UnitFormatter.getInstance().convertTemperature(oneDayWeather.getMinTemperature()))) * oneUnit;
                minY = Math.max(minY, y);
            }
            // centre of the item's column
            float pointX = itemWidth / 2f + x;
            // The cast truncates to whole pixels.
            points[i] = new Point((int) pointX, (int) y);
            x += itemWidth;
        }
        return points;
    }

    /**
     * Called from the constructor; reads size dimensions, so it depends on resources only and not
     * on data.
     */
    public void initPaints() {
        chartHeight = getResources().getDimensionPixelSize(R.dimen.days_weather_chart_height);
        barRadius = DisplayUtils.dpToPx(getContext(), 7);
        textPaint = new TextPaint();
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        fontSize = getResources().getDimension(R.dimen.font_size_small);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(Color.WHITE);
        baselineOffset = (int) (fontSize * 1);
        halfGap = barRadius / 2;
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setColor(0x33FFFFFF);
        // Screens taller than 720dp use 70% of the chart height for the temperature span, others
        // 80%.
        scaleFactor = ScreenUtils.getScreenHeightDp(context) > 720 ? 0.7f : 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBars(canvas);
    }

    /**
     * The order matters: the extremes and the maxY/minY sentinels are reset first, the loop finds
     * the extremes, and only then does computePoints run, because it both reads the extremes and
     * folds into maxY/minY.
     */
    public void setData(List<OneDayWeather> data) {
        dayList.clear();
        if (ListUtils.getSize(data) > 0) {
            dayList.addAll(data);
        }
        // Seeds far outside normal readings so that the first item replaces them.
        maxTemperature = -1000;
        minTemperature = 1000;
        maxTempValue = Integer.MIN_VALUE;
        minTempValue = Integer.MAX_VALUE;
        maxY = Float.MAX_VALUE;
        minY = Float.MIN_VALUE;
        if (ListUtils.getSize(dayList) > 0) {
            for (OneDayWeather itemData : dayList) {
                if (UnitFormatter.getInstance().convertTemperature(itemData.getMaxTemperature()) > maxTemperature) {
                    // The comparison uses the unrounded converted value, while the stored extreme
                    // is rounded.
                    maxTemperature = (int) Math.round(UnitFormatter.getInstance().convertTemperature(itemData.getMaxTemperature()));
                    // The colour inputs take the raw getMaxTemperature value truncated to int, not
                    // the converted one, and change only when a new converted maximum is found.
                    maxTempValue = Math.max(maxTempValue, (int) itemData.getMaxTemperature());
                }
                if (UnitFormatter.getInstance().convertTemperature(itemData.getMinTemperature()) < minTemperature) {
                    minTemperature = (int) Math.round(UnitFormatter.getInstance().convertTemperature(itemData.getMinTemperature()));
                    minTempValue = Math.min(minTempValue, (int) itemData.getMinTemperature());
                }
            }
        }
        // Needs itemWidth already set, since x positions are itemWidth/2 + i*itemWidth.
        maxPoints = computePoints(true);
        minPoints = computePoints(false);
        maxColor = getTempColor(maxTempValue);
        minColor = getTempColor(minTempValue);
        // Schedules a redraw; postInvalidate may be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Only stores the width; existing points are not recomputed until the next setData.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
