/*
 * Draws the times of the hourly pages around the current pager page as five labels spaced 30% of
 * the width apart, from just off the left edge to just off the right. The pager position and
 * scroll offset come from ViewPagerNavigatorView. Each draw rebuilds the labels from the city's
 * 24-hour list, then drawLabel sizes and slides them by the offset. setCity must be called before
 * the first draw.
 */
package com.prisario.weather.view.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.List;

public class TitleNavigatorView extends ViewPagerNavigatorView {
    private City city;
    /**
     * Texts for the five slots from left to right; the centre slot is the current page.
     */
    public String[] labels = new String[]{"", "", "", "", ""};
    private final Paint paint = new Paint();
    private final int textSizeMin;
    private final int textSizeMax;

    public TitleNavigatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);

        // Label sizes in pixels; the centre and right slots interpolate between them.
        textSizeMin = DisplayUtils.spToPx(context, 16);
        textSizeMax = DisplayUtils.spToPx(context, 20);
    }

    /**
     * Slots 0, 1 and 4 stay at the minimum size. The centre label shrinks as the offset grows while
     * its right neighbour grows, so the emphasis moves toward the incoming page. The x position
     * shifts left by 30% of the width, matching the slot spacing, so each label reaches its
     * neighbour's spot when the offset reaches 1.
     */
    private void drawLabel(Canvas canvas, String text, int index, float xPositioned, float yPositioned) {
        switch (index) {
            case 0: {
                paint.setTextSize(textSizeMin);
                break;
            }
            case 1: {
                paint.setTextSize(textSizeMin);
                break;
            }
            case 2: {
                // Example: at offset 0.25 the centre label is 16 + 4 × 0.75 = 19 sp, and the right
                // label below is 17 sp.
                paint.setTextSize(textSizeMin + (textSizeMax - textSizeMin) * (1.0f - positionOffset));
                break;
            }
            case 3: {
                paint.setTextSize(textSizeMin + (textSizeMax - textSizeMin) * positionOffset);
                break;
            }
            case 4: {
                paint.setTextSize(textSizeMin);
                break;
            }
            default:
                break;
        }

        // Example: on a 1000 px wide view at offset 0.5, every label moves 150 px left; y is
        // passed through DisplayUtils.getTextBaseline with the current paint.
        canvas.drawText(text, xPositioned - positionOffset * getWidth() * 0.3f, DisplayUtils.getTextBaseline(paint, yPositioned), paint);
    }

    private void updateLabels() {
        // Neighbours outside the list become empty strings, but the centre entry is always read,
        // so currentPosition must index the list.
        List<OneHoursWeather> dataList = city.getM24HoursWeather();

        int totalCount = ListUtils.getSize(dataList);
        int posStart2 = currentPosition - 2;
        int posStart1 = currentPosition - 1;
        int posEnd1 = currentPosition + 1;
        int posEnd2 = currentPosition + 2;

        labels[0] = posStart2 < 0 ? "" : DateTimeUtils.formatTimeWithLocale(dataList.get(posStart2).getDate(), city, true);
        labels[1] = posStart1 < 0 ? "" : DateTimeUtils.formatTimeWithLocale(dataList.get(posStart1).getDate(), city, true);
        labels[2] = DateTimeUtils.formatTimeWithLocale(dataList.get(currentPosition).getDate(), city, true);
        labels[3] = posEnd1 >= totalCount ? "" : DateTimeUtils.formatTimeWithLocale(dataList.get(posEnd1).getDate(), city, true);
        labels[4] = posEnd2 >= totalCount ? "" : DateTimeUtils.formatTimeWithLocale(dataList.get(posEnd2).getDate(), city, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateLabels();

        // Slots sit at -0.1, 0.2, 0.5, 0.8 and 1.1 of the width, so the outer two start partly off
        // screen and the right one slides in as the offset grows.
        float yPositioned = getHeight() / 2.0f;
        drawLabel(canvas, labels[0], 0, -getWidth() * 0.1f, yPositioned);
        drawLabel(canvas, labels[1], 1, getWidth() * 0.2f, yPositioned);
        drawLabel(canvas, labels[2], 2, getWidth() * 0.5f, yPositioned);
        drawLabel(canvas, labels[3], 3, getWidth() * 0.8f, yPositioned);
        drawLabel(canvas, labels[4], 4, getWidth() * 1.1f, yPositioned);
    }

    public void setCity(City city) {
        this.city = city;
    }
}
