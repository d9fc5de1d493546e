/*
 * Draws two bars per day, the day's maximum left of the slot center and its minimum right of it.
 * The bars rise from a baseline at three quarters of the view height, with their values above them
 * and a weekday and short date below. setData copies the list and uses the largest maximum as the
 * height scale; setMaxValue can raise that scale. setProgress scales every bar and number from 0
 * to 1, which produces a grow animation. AqiColorUtil picks the colors by pollutant type, and type
 * 6 uses the UV scale.
 */
package com.prisario.weather.view.aqi;

import android.graphics.Color;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import weather.forecast.live.weather.R;

public class AirQualityDailyHistogram extends View {

    /**
     * Bars grow upward from this fraction of the height, and the date labels go below it.
     */
    private final static float bottomRatio = 0.75f;
    private final List<AirQualityDaily> items = new ArrayList<>();
    private final Paint textPaint;
    private final Paint barPaint;
    private final float barWidth;
    private final RectF barRect = new RectF();
    private final float dateTextSize;
    private final float valueTextSize;
    private int type = 0;
    private City city;
    private int itemWidth;
    /**
     * reset clears this in setData, so setMaxValue only takes effect when it is called after
     * setData.
     */
    private float maxValueLimit = 0;
    private float maxValue = 0;
    /**
     * Animation factor from 0 to 1, applied to both the bar heights and the printed values.
     */
    private float progress = 0;

    public AirQualityDailyHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateTextSize = getResources().getDimension(R.dimen.font_size_micro);
        valueTextSize = getResources().getDimension(R.dimen.font_size_small_micro);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barWidth = DisplayUtils.dpToPx(context, 10);
    }

    /**
     * Walks the items in the same slot order as drawBars, moving itemLeft by itemWidth each time.
     * A day that does not parse as year-month-day still uses up its slot, so later labels stay
     * aligned.
     */
    private void drawDates(Canvas canvas) {
        int viewHeight = getHeight();
        int itemLeft = 0;
        for (int i = 0; i < items.size(); i++) {
            AirQualityDaily daily = items.get(i);
            if (daily == null) {
                continue;
            }
            long current;
            try {
                String[] dayARR = daily.getDay().split("-");
                Calendar dayCalendar = Calendar.getInstance();
                // Calendar months are zero-based, hence the -1.
                dayCalendar.set(Integer.parseInt(dayARR[0]), Integer.parseInt(dayARR[1]) - 1, Integer.parseInt(dayARR[2]), 0, 0);
                current = dayCalendar.getTime().getTime();
            } catch (Exception e) {
                itemLeft += itemWidth;
                continue;
            }
            textPaint.setTextSize(dateTextSize);
            String dateText = DateTimeUtils.formatWeekday(current, city);
            // The first item is labelled as today and drawn in the highlight color.
            if (i == 0) {
                textPaint.setColor(0xFFF8FC1F);
                dateText = getResources().getString(R.string.today);
            } else {
                textPaint.setColor(Color.WHITE);
            }
            float x = itemLeft + itemWidth / 2f - textPaint.measureText(dateText) / 2;
            // The weekday baseline is 1.5 text heights below the bar baseline. The short date goes
            // 3 text heights below it: 2 here plus one more in drawText.
            float y = viewHeight * bottomRatio + textPaint.getTextSize() * 1.5f;
            canvas.drawText(dateText, x, y, textPaint);

            String dateAnotherText = DateTimeUtils.formatShortDate(current, city);
            x = itemLeft + itemWidth / 2f - textPaint.measureText(dateAnotherText) / 2;
            y = viewHeight * bottomRatio + textPaint.getTextSize() * 2f;
            textPaint.setTextSize(dateTextSize);
            textPaint.setColor(i == 0 ? 0xFFF8FC1F : 0xB2FFFFFF);
            canvas.drawText(dateAnotherText, x, y + textPaint.getTextSize(), textPaint);
            itemLeft += itemWidth;
        }
    }

    private void drawBars(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(valueTextSize);
        float viewHeight = getHeight();
        // Bars use at most 62.5% of the view height.
        float totalHeight = viewHeight * 0.625f;
        int itemLeft = 0;
        for (int i = 0; i < items.size(); i++) {
            // max value bar
            AirQualityDaily item = items.get(i);
            if (item == null) continue;
            // The max bar spans from 1.5 to 0.5 bar widths left of the slot center, and the min
            // bar mirrors it on the right, leaving one bar width between them.
            barRect.left = itemLeft + (itemWidth / 2f) - barWidth / 2 - barWidth;
            barRect.right = barRect.left + barWidth;
            // Height scales with maxValue, which is the data maximum or a higher limit from
            // setMaxValue. When every maximum is 0 and no limit is set, a scale of 1 is used
            // instead.
            float scale = maxValue > 0 ? maxValue : 1;
            // Height is value / scale * progress of (totalHeight - barWidth), plus barWidth, so
            // even a zero value shows a round cap. Example: height 400, barWidth 30, scale 100,
            // value 50, progress 1 give totalHeight 250, baseline 300 and top = 300 - (0.5 * 220 +
            // 30) = 160.
            barRect.top = viewHeight * bottomRatio - ((item.getMax() * progress / scale) * (totalHeight - barWidth) + barWidth);
            barRect.bottom = viewHeight * bottomRatio;
            barPaint.setColor(getBarColor(item.getMax()));

            canvas.drawRoundRect(barRect, barWidth / 2, barWidth / 2, barPaint);
            float x = (barRect.left + barRect.right) / 2 - textPaint.measureText(
                String.valueOf(item.getMax())) / 2;
            // The value's baseline sits half a text height above the bar top.
            float y = barRect.top - textPaint.getTextSize() * 0.5f;
            canvas.drawText(String.valueOf((int) (item.getMax() * progress)), x, y, textPaint);

            // min value bar
            barRect.left = itemLeft + (itemWidth / 2f) + barWidth / 2;
            barRect.right = barRect.left + barWidth;
            barRect.top = viewHeight * bottomRatio - ((item.getMin() * progress / scale) * (totalHeight - barWidth) + barWidth);
            barRect.bottom = viewHeight * bottomRatio;
            barPaint.setColor(getBarColor(item.getMin()));

            canvas.drawRoundRect(barRect, barWidth / 2, barWidth / 2, barPaint);
            x = (barRect.left + barRect.right) / 2 - textPaint.measureText(
                String.valueOf(item.getMin())) / 2;
            y = barRect.top - textPaint.getTextSize() * 0.5f;
            canvas.drawText(String.valueOf((int) (item.getMin() * progress)), x, y, textPaint);

            itemLeft += itemWidth;
        }
    }

    private int getBarColor(int value) {
        // Zero or negative values get a translucent gray instead of a scale color.
        if (value <= 0) {
            return 0x80CCCCCC;
        }
        if (type == 6) {
            return AqiColorUtil.getUvIndexColor(getContext(), value);
        }
        return AqiColorUtil.getPollutantColor(getContext(), this.type, value);
    }

    private void reset() {
        this.items.clear();
        this.type = 0;
        this.maxValueLimit = this.maxValue = 0;
    }

    public void setData(City city, List<AirQualityDaily> dailyList, int type) {
        this.city = city;
        if (dailyList == null) {
            return;
        }
        // A null list returns before reset, so only the city changes and the old bars remain.
        reset();
        this.type = type;
        this.items.clear();
        this.items.addAll(dailyList);
        // maxValue starts at 0 after reset, so only positive maxima raise it.
        for (AirQualityDaily daily : this.items) {
            if (daily.getMax() > maxValue) maxValue = daily.getMax();
        }
        if (maxValueLimit > maxValue) {
            maxValue = maxValueLimit;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.items != null && this.items.size() > 0) {
            drawBars(canvas);
            drawDates(canvas);
        }
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        invalidate();
    }

    /**
     * Does not invalidate; the new scale appears on the next draw, which refreshChart triggers
     * through setItemWidth.
     */
    public void setMaxValue(int value) {
        maxValueLimit = value;
        if (maxValueLimit > maxValue) {
            maxValue = maxValueLimit;
        }
    }

    public void setProgress(float value) {
        progress = value;
        invalidate();
    }
}
