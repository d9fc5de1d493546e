/*
 * Draws the axis frame beside the trend chart: an L-shaped pair of axes with half-arrowheads, and
 * three ticks on the vertical axis with text labels to their left. Every path is rebuilt inside
 * onDraw from the current width, so resizing needs no extra step. setHighlighted and setLabels
 * only store colours and strings without invalidating, so callers must trigger a redraw
 * themselves. Any exception thrown while drawing is caught, and the rest of that frame is skipped.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class TrendingConditionsIndicate extends View {
    private final int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height);
    private final float strokeWidth = DisplayUtils.dpToPx(getContext(), 1.5f);
    private final int indicatorX = DisplayUtils.dpToPx(getContext(), 40);
    private final int rightMargin = DisplayUtils.dpToPx(getContext(), 20);
    private final int bottomMargin = DisplayUtils.dpToPx(getContext(), 6);
    private final int topMargin = DisplayUtils.dpToPx(getContext(), 8);
    private final int arrowSize = DisplayUtils.dpToPx(getContext(), 4);
    private final int textOffset = DisplayUtils.dpToPx(getContext(), 6);
    /**
     * The bottom tick sits topMargin above the horizontal axis, which lies at indicatorHeight -
     * bottomMargin.
     */
    private final int gapHeight = bottomMargin + topMargin;
    /**
     * Splits the span between the bottom tick and topMargin into thirds. For example, at density 1
     * with indicatorHeight 120, the spacing is (120 - 14 - 8) / 3 ≈ 32.7, so ticks fall at 106,
     * about 73.3 and about 40.7.
     */
    private final float lineSpacing = (indicatorHeight - gapHeight - topMargin) / 3.0f;
    private final Paint shapePaint;
    private final Paint textPaint;
    private final Path horizontalPath;
    private final Path verticalPath;
    private final Path rightArrowPath;
    private final Path topArrowPath;
    private String topLabel, middleLabel, bottomLabel;


    public TrendingConditionsIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setStrokeWidth(strokeWidth);
        shapePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_micro));

        horizontalPath = new Path();
        verticalPath = new Path();
        rightArrowPath = new Path();
        topArrowPath = new Path();

    }


    /**
     * The horizontal axis is a filled strip strokeWidth tall just below the axis line, because
     * shapePaint fills rather than strokes. It runs from the vertical axis's left edge to
     * rightMargin from the right.
     */
    private void getLinePathHorizontal() {
        horizontalPath.reset();
        float startY = indicatorHeight - bottomMargin + strokeWidth;
        horizontalPath.moveTo(indicatorX - strokeWidth, startY);
        horizontalPath.lineTo(getWidth() - rightMargin, startY);
        startY = indicatorHeight - bottomMargin;
        horizontalPath.lineTo(getWidth() - rightMargin, startY);
        horizontalPath.lineTo(indicatorX - strokeWidth, startY);
        horizontalPath.close();
    }

    /**
     * A filled strip strokeWidth wide, just left of indicatorX, from the horizontal axis up to
     * topMargin.
     */
    private void getLinePathVertical() {
        verticalPath.reset();
        float startY = indicatorHeight - bottomMargin;
        verticalPath.moveTo(indicatorX - strokeWidth, startY);
        verticalPath.lineTo(indicatorX, startY);
        verticalPath.lineTo(indicatorX, topMargin);
        verticalPath.lineTo(indicatorX - strokeWidth, topMargin);
        verticalPath.close();
    }

    /**
     * A right-angled half arrowhead: it extends the axis by topMargin past its end and drops
     * arrowSize below the axis line.
     */
    private void getTrianglePathRight() {
        rightArrowPath.reset();
        float startY = indicatorHeight - bottomMargin;
        rightArrowPath.moveTo(getWidth() - rightMargin, startY);
        rightArrowPath.lineTo(getWidth() - rightMargin + topMargin, startY);
        rightArrowPath.lineTo(getWidth() - rightMargin, startY + arrowSize);
        rightArrowPath.close();
    }

    /**
     * A half arrowhead running from topMargin to the top edge along indicatorX, leaning arrowSize
     * to the left.
     */
    private void getTrianglePathTop() {
        topArrowPath.reset();
        topArrowPath.moveTo(indicatorX, topMargin);
        topArrowPath.lineTo(indicatorX, 0);
        topArrowPath.lineTo(indicatorX - arrowSize, topMargin);
        topArrowPath.close();
    }


    public void setHighlighted(boolean highlighted) {
        // Axes and labels share one alpha: 0x66 when highlighted and 0x33 otherwise.
        shapePaint.setColor(highlighted ? 0x66ffffff : 0x33ffffff);
        textPaint.setColor(highlighted ? 0x66ffffff : 0x33ffffff);
    }

    public void setLabels(String topLabel, String middleLabel, String bottomLabel) {
        this.topLabel = topLabel;
        this.middleLabel = middleLabel;
        this.bottomLabel = bottomLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            getLinePathHorizontal();
            canvas.drawPath(horizontalPath, shapePaint);
            getLinePathVertical();
            canvas.drawPath(verticalPath, shapePaint);
            // drawLine strokes at strokeWidth whatever the fill style, so each tick runs left from
            // the axis to textOffset before indicatorX.
            canvas.drawLine(indicatorX - strokeWidth, indicatorHeight - gapHeight, indicatorX - textOffset, indicatorHeight - gapHeight, shapePaint);
            float y = TextUtils.isEmpty(bottomLabel) ? 0 : textPaint.measureText(bottomLabel);
            // Text is centre-aligned, so shifting the centre left by half its width plus 10 px
            // puts the label's right edge 10 px left of the tick end. An empty label measures as
            // 0.
            canvas.drawText(bottomLabel, indicatorX - textOffset - y / 2 - 10, DisplayUtils.getTextBaseline(textPaint, indicatorHeight - gapHeight), textPaint);
            canvas.drawLine(indicatorX - strokeWidth, (int) (indicatorHeight - gapHeight - lineSpacing), indicatorX - textOffset, (int) (indicatorHeight - gapHeight - lineSpacing), shapePaint);
            float x = TextUtils.isEmpty(middleLabel) ? 0 : textPaint.measureText(middleLabel);
            canvas.drawText(middleLabel, indicatorX - textOffset - x / 2 - 10, DisplayUtils.getTextBaseline(textPaint, (int) (indicatorHeight - gapHeight - lineSpacing)), textPaint);
            canvas.drawLine(indicatorX - strokeWidth, (int) (indicatorHeight - gapHeight - lineSpacing * 2), indicatorX - textOffset, (int) (indicatorHeight - gapHeight - lineSpacing * 2), shapePaint);
            float m = TextUtils.isEmpty(topLabel) ? 0 : textPaint.measureText(topLabel);
            canvas.drawText(topLabel, indicatorX - textOffset - m / 2 - 10, DisplayUtils.getTextBaseline(textPaint, (int) (indicatorHeight - gapHeight - lineSpacing * 2)), textPaint);
            // The arrowheads are drawn last so they sit over the axis ends.
            getTrianglePathRight();
            canvas.drawPath(rightArrowPath, shapePaint);
            getTrianglePathTop();
            canvas.drawPath(topArrowPath, shapePaint);
        } catch (Exception ignore) {

        }
    }


}
