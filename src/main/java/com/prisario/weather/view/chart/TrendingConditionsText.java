/*
 * Draws a value bubble that rides along a smooth curve of per-item values, for a horizontally
 * scrolling trend chart. setData and setItemWidth feed updatePoints, which places one point per
 * item plus a mirrored lead point. buildCurve then turns those points into a cubic path and
 * measures it with a PathMeasure. On each draw, the scroll fraction picks a spot along the curve's
 * length and the value is read back from that spot's y. A rounded bubble with an arrow, text and
 * an optional icon is drawn above the spot. setData and setItemWidth build the points only once
 * both items and a non-zero width exist.
 */
package com.prisario.weather.view.chart;

import android.graphics.Color;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import app.city.WeatherIcons;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class TrendingConditionsText<T> extends View {
    /**
     * Fixed view height in pixels, the dimension minus 6dp; onMeasure forces it, and points blend
     * toward it as progress goes to 1.
     */
    private final int indicatorHeight;
    private float itemWidth = 0;
    private final Drawable directionDrawable;
    private int conditionType = 0;
    private final Paint textPaint;
    private final float textSize;
    private final Paint fillPaint;
    private Bitmap iconBitmap;
    private float labelWidth = 0;
    private final Path curvePath;
    /**
     * Fractional item index under the bubble, e.g. 2.5 halfway between items 2 and 3; case 0 of
     * the icon switch compares against it to decide whether to reload the icon.
     */
    private float selectedIndex = -1;
    private final Path bubblePath;
    private final RectF rectF;
    private final Rect iconBounds;
    private final int paddingTop;
    private final int paddingBottom;
    private final float gapY;
    private final float textPadding;
    private final float cornerRadius;
    private final float arrowSize;
    /**
     * Blend from the real curve (0) to a flat line at the bottom edge (1); see updatePoints.
     */
    private float progress = 0;
    private final List<T> items = new ArrayList<>();
    private double maxValue;
    private float scrollDistance;
    private PathMeasure pathMeasure;
    private final List<Point> points = new ArrayList<>();
    /**
     * Reused output arrays for getPosTan, so drawing allocates no new ones.
     */
    private final float[] position;
    private final float[] tangent;
    private double scale;
    private float pathLength;
    private double unitsPerPixel;

    private static class Point {

        public double x;
        public double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

    }

    public TrendingConditionsText(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height)
                - DisplayUtils.dpToPx(context, 6);
        directionDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_direction_fiftee_white);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textSize = getResources().getDimension(R.dimen.font_size_micro);
        textPaint.setTextSize(textSize);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        curvePath = new Path();
        bubblePath = new Path();
        rectF = new RectF();
        iconBounds = new Rect();
        paddingTop = DisplayUtils.dpToPx(context, 8);
        paddingBottom = DisplayUtils.dpToPx(context, 8);
        gapY = DisplayUtils.dpToPx(context, 4);
        textPadding = DisplayUtils.dpToPx(context, 6);
        cornerRadius = DisplayUtils.dpToPx(context, 4);
        arrowSize = DisplayUtils.dpToPx(context, 4);
        position = new float[2];
        tangent = new float[2];
    }

    /**
     * Traces a rounded rectangle whose body ends arrowSize above bubbleBottom, with a downward
     * triangle whose tip sits at (scrollPositionX, bubbleBottom). The outline runs
     * counter-clockwise from the tip: right arrow base, bottom edge, then the bottom-right,
     * top-right, top-left and bottom-left corners, each a -90 degree arc in a 2*cornerRadius
     * square, and back to the tip. The tip x is passed separately so the arrow can keep pointing
     * at the curve when the body is shifted.
     */
    private void buildBubblePath(float bubbleLeft, float bubbleTop, float bubbleRight, float bubbleBottom,
                                 float scrollPositionX) {

        bubblePath.reset();
        bubblePath.moveTo(scrollPositionX, bubbleBottom);

        bubblePath.lineTo(scrollPositionX + arrowSize / 2, bubbleBottom - arrowSize);

        bubblePath.lineTo(bubbleRight - cornerRadius, bubbleBottom - arrowSize);
        rectF.set(bubbleRight - cornerRadius * 2, bubbleBottom - arrowSize - cornerRadius * 2,
                bubbleRight, bubbleBottom - arrowSize);
        bubblePath.arcTo(rectF, 90f, -90f);


        bubblePath.lineTo(bubbleRight, bubbleTop + cornerRadius);
        rectF.set(bubbleRight - cornerRadius * 2, bubbleTop,
                bubbleRight, bubbleTop + cornerRadius * 2);
        bubblePath.arcTo(rectF, 0f, -90f);


        bubblePath.lineTo(bubbleLeft + cornerRadius, bubbleTop);
        rectF.set(bubbleLeft, bubbleTop,
                bubbleLeft + cornerRadius * 2, bubbleTop + cornerRadius * 2);
        bubblePath.arcTo(rectF, -90f, -90f);


        bubblePath.lineTo(bubbleLeft, bubbleBottom - arrowSize - cornerRadius);
        rectF.set(bubbleLeft, bubbleBottom - arrowSize - cornerRadius * 2,
                bubbleLeft + cornerRadius * 2, bubbleBottom - arrowSize);
        bubblePath.arcTo(rectF, -180f, -90f);

        bubblePath.lineTo(scrollPositionX - arrowSize / 2, bubbleBottom - arrowSize);

        bubblePath.lineTo(scrollPositionX, bubbleBottom);
        bubblePath.close();
    }

    // Smooth curve through the points, made of cubic segments
    private void buildCurve(List<Point> points) {
        if (points == null || ListUtils.getSize(points) < 2) {
            return;
        }
        curvePath.reset();
        curvePath.moveTo((float) points.get(0).x, (float) points.get(0).y);
        double k1 = 0;
        double b1 = 0;
        for (int i = 0; i < ListUtils.getSize(points); i++) {
            Point point = points.get(i);
            if (i == 0) {
                // The first control x is truncated to an int, and its y equals the point's, so the
                // curve leaves flat.
                k1 = (int) (point.x + 1.0 * (points.get(i + 1).x - point.x) * 0.5);
                b1 = point.y;
            } else if (i == ListUtils.getSize(points) - 1) {
                double k2 = point.x - 1.0 * (point.x - points.get(i - 1).x) * 0.5;
                double b2 = point.y;
                curvePath.cubicTo((float) k1, (float) b1,
                        (float) (k2), (float) b2, (float) point.x, (float) point.y);
            } else {
                // Each inner point's tangent is the slope between its two neighbours; control
                // points sit half a spacing before and after it on that tangent line, while the
                // last point gets a flat tangent.
                double k3 = 1.0 * (points.get(i + 1).y - points.get(i - 1).y)
                        / (points.get(i + 1).x - points.get(i - 1).x);
                double b3 = point.y - k3 * point.x;
                double k2 = point.x - (point.x - points.get(i - 1).x) * 0.5;
                double b2 = k3 * k2 + b3;
                // Point 0 is the mirrored lead point from updatePoints; it only sets the slope at
                // point 1, and this moveTo starts the drawn curve at point 1. With a single item
                // there is no inner point, so the last branch draws from the lead point.
                if (i == 1) {
                    curvePath.moveTo((float) points.get(i).x, (float) points.get(i).y);
                } else {
                    curvePath.cubicTo((float) k1, (float) b1, (float) (k2), (float) b2,
                            (float) point.x, (float) point.y);
                }
                k1 = point.x + 1.0 * (points.get(i + 1).x - point.x) * 0.5;
                b1 = k3 * k1 + b3;


            }
        }
        // The measure is rebuilt after each path change; onDraw maps the scroll fraction onto
        // pathLength.
        pathMeasure = new PathMeasure(curvePath, false);
        pathLength = pathMeasure.getLength();


    }

    /**
     * Places item i at x = itemWidth*i + itemWidth/2 and maps its value down from maxValue by
     * scale. With max 30, min 10 and 84 px of drawable height, scale is 4.2, so a value of 20
     * lands at paddingTop + 42. Each y is then moved progress of the way to indicatorHeight. Item
     * 0 also gets a copy at -x, which buildCurve uses only for the first slope.
     */
    private void updatePoints() {
        points.clear();
        if (ListUtils.getSize(items) > 0) {
            for (int i = 0; i < items.size(); i++) {
                double x = itemWidth * i + itemWidth / 2;
                double y = paddingTop + scale * (maxValue - TrendingConditionsView.getConditionValue(conditionType, items.get(i)));
                if (i == 0) {
                    points.add(new Point(-x, y + 1.0 * progress * (indicatorHeight - y)));
                }
                points.add(new Point(x, y + 1.0 * progress * (indicatorHeight - y)));
            }
        }

    }

    /**
     * A square of side labelWidth in the bubble's top-right, inset textPadding/2 from the top and
     * right. With labelWidth = textSize + textPadding, it ends textPadding/2 above the arrow base
     * and starts textPadding/2 past the text.
     */
    private void updateIconBounds(float bubbleTop, float bubbleRight) {
        iconBounds.set((int) (bubbleRight - textPadding / 2 - labelWidth),
                (int) (bubbleTop + textPadding / 2),
                (int) (bubbleRight - textPadding / 2),
                (int) (bubbleTop + textPadding / 2 + labelWidth));
    }

    /**
     * Stores only the type and the bubble fill, white at about 30% alpha in dark theme and 20%
     * otherwise. It neither rebuilds points nor redraws, so the new type reaches the curve through
     * a later setData, setItemWidth or setProgress.
     */
    public void setConditionType(int type, boolean isDarkTheme) {
        this.conditionType = type;
        fillPaint.setColor(isDarkTheme ? 0x4dffffff : 0x33ffffff);
    }

    /**
     * Rebuilds on every call; with no items, points stay empty and buildCurve keeps the previous
     * path.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        updatePoints();
        buildCurve(points);
        invalidate();
    }

    public void setData(List<T> items, double maxValue, double minValue) {
        this.items.clear();
        if (ListUtils.getSize(items) > 0) {
            this.items.addAll(items);
        }
        this.maxValue = maxValue;
        // Data units per pixel over the drawable height. It is used in onDraw to read a value back
        // from a y position. The range is floored at 1 as in scale, so a flat series reads as maxValue.
        unitsPerPixel = Math.max(1, maxValue - minValue) / (indicatorHeight - paddingTop - paddingBottom);
        // Pixels per data unit, the inverse of unitsPerPixel.
        this.scale = (indicatorHeight - paddingTop - paddingBottom) / Math.max(1, maxValue - minValue);
        if (itemWidth != 0) {
            updatePoints();
            buildCurve(points);
        }
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Scrollable width: all items less the five that fit in view. For 24 items of width 50 it
        // is 950, so a scrollDistance of 475 reads the curve at half its length.
        float range = ListUtils.getSize(items) * (int) (itemWidth) - itemWidth * 5;
        // This local progress shadows the field; it is the scroll fraction, capped at 1, and 0
        // when everything fits.
        float progress = range > 0 ? Math.min(1.0f, scrollDistance / range) : 0;
        if (pathMeasure == null || items.isEmpty()) {
            return;
        }
        pathMeasure.getPosTan(pathLength * progress, position, tangent);

        // Inverse of the mapping in updatePoints: y = paddingTop + 42 at 4.2 px per unit with max
        // 30 gives 20, then rounding keeps one decimal. Since the position follows the blended
        // curve, the value also follows the progress animation.
        double calculatedValue = maxValue - (position[1] - paddingTop) * unitsPerPixel;
        float value = (float) Math.round(calculatedValue * 10) / 10;

        String valueText = "";
        labelWidth = 0;
        // labelWidth reserves icon room for types 0 and 1 only; types 2 to 6 clamp negative values
        // to 0 before formatting.
        switch (conditionType) {
            case 0:
                valueText = value + "°";
                labelWidth = textSize + textPadding;
                break;
            case 1:
                labelWidth = 0;
                labelWidth = textSize + textPadding;
                valueText = String.valueOf(Math.max(0, value));
                break;
            case 2:
                valueText = Math.max(0, value) + "" + "%";
                break;
            case 3:
                valueText = Math.max(0, value) + "" + UnitFormatter.getInstance().getPrecipitationUnit();
                break;
            case 4:
                valueText = Math.max(0, value) + "" + UnitFormatter.getInstance().getVisibilityUnit();
                break;
            case 5:
            case 6:

                // Inverts x = itemWidth*i + itemWidth/2: with width 50, x = 125 gives 2.0 and x =
                // 150 gives 2.5, then the index is clamped to the last item.
                selectedIndex = Math.max(0, position[0] - ((int) itemWidth) / 2f) / itemWidth;
                selectedIndex = Math.min(ListUtils.getSize(items) - 1, selectedIndex);
                T item = items.get((int) selectedIndex);
                if (item instanceof OneHoursWeather) {
                    valueText = ((OneHoursWeather) item).getUVIndexCategory() + " " + "Lv" + " " + (int) (Math.max(0,
                            value));
                }
                if (item instanceof OneDayWeather) {
                    valueText = ((OneDayWeather) item).getUVIndexCategory() + " " + "Lv" + " " + (int) (Math.max(0,
                            value));
                }
        }

        float textWidth = textPaint.measureText(valueText);

        // Body width is the text plus textPadding on each side plus labelWidth, centred on the
        // curve point; its bottom sits gapY above the point.
        float bubbleLeft = position[0] - textWidth / 2 - textPadding - labelWidth / 2;
        float bubbleTop = position[1] - gapY - arrowSize - textSize - textPadding * 2;
        float bubbleRight = position[0] + textWidth / 2 + textPadding + labelWidth / 2;
        float bubbleBottom = position[1] - gapY;

        // Arrow tip x is taken before clamping, so it stays on the curve point while the body
        // shifts.
        float scrollX = (bubbleLeft + bubbleRight) / 2;

        // Shifts the body, keeping its width, to stay 10 px inside the visible window that starts
        // at scrollDistance and spans five items. The right check runs last, so it wins when the
        // body is wider than the window.
        if (bubbleLeft - scrollDistance <= 10) {
            bubbleRight += (10 + scrollDistance - bubbleLeft);
            bubbleLeft = scrollDistance + 10;
        }
        if (bubbleRight - scrollDistance >= itemWidth * 5 - 10) {
            bubbleLeft += (scrollDistance + itemWidth * 5 - 10 - bubbleRight);
            bubbleRight = scrollDistance + itemWidth * 5 - 10;
        }

        buildBubblePath(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom, scrollX);

        canvas.drawPath(bubblePath, fillPaint);

        // Text is vertically centred in the body, which excludes the arrow.
        canvas.drawText(valueText, bubbleLeft + textPadding,
                DisplayUtils.getTextBaseline(textPaint, (bubbleBottom + bubbleTop - arrowSize) / 2),
                textPaint);

        switch (conditionType) {
            case 1:
                updateIconBounds(bubbleTop, bubbleRight);
                int margin = DisplayUtils.dpToPx(getContext(), 2);
                directionDrawable.setBounds(iconBounds.left + margin,
                        iconBounds.top + margin,
                        iconBounds.right - margin,
                        iconBounds.bottom - margin);
                // save and restore keep the rotation from reaching later drawing.
                canvas.save();
                selectedIndex = Math.max(0, position[0] - ((int) itemWidth) / 2f) / itemWidth;
                selectedIndex = Math.min(ListUtils.getSize(items) - 1, selectedIndex);
                T item1 = items.get((int) selectedIndex);
                // The next item is clamped to the last one, so at the end delta is 0.
                T item2 = items.get(Math.min(ListUtils.getSize(items) - 1, 1 + (int) selectedIndex));
                // Without two hourly items the arrow is drawn unrotated.
                if (item1 instanceof OneHoursWeather && item2 instanceof OneHoursWeather) {
                    float angle1 = (float) ((OneHoursWeather) item1).getWindDirection();
                    float angle2 = (float) ((OneHoursWeather) item2).getWindDirection();
                    // Shortest signed turn in [-180, 180): going from 350 to 10 gives 20, not
                    // -340.
                    float delta = ((angle2 - angle1) % 360 + 540) % 360 - 180;
                    // interpolate the wind direction between the two neighbouring items
                    canvas.rotate((angle1 + (selectedIndex - (int) selectedIndex) *
                                    delta),
                            (iconBounds.left + iconBounds.right) / 2f,
                            (iconBounds.top + iconBounds.bottom) / 2f);
                }
                directionDrawable.draw(canvas);
                canvas.restore();
                break;
            case 0: {
                float v = Math.max(0, position[0] - ((int) itemWidth) / 2f) / itemWidth;
                v = Math.min(ListUtils.getSize(items) - 1, v);
                // The icon is decoded only when this index differs from the stored one; for items
                // that are not hourly, the cached bitmap stays in use.
                if (selectedIndex != v) {
                    selectedIndex = v;
                    T item3 = items.get((int) v);
                    if (item3 instanceof OneHoursWeather) {
                        iconBitmap = BitmapFactory.decodeResource(getResources(),
                                WeatherIcons.getNotificationIcon(((OneHoursWeather) item3).getWeatherIcon()), null);
                    }
                }
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    updateIconBounds(bubbleTop, bubbleRight);
                    canvas.drawBitmap(iconBitmap, null, iconBounds, textPaint);
                }
                break;
            }
        }
    }

    /**
     * Height is always indicatorHeight; width follows the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Rebuilds only when items already exist; setData covers the other call order.
     */
    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        if (ListUtils.getSize(items) > 0) {
            updatePoints();
            buildCurve(points);
        }
        invalidate();
    }

    /**
     * Only redraws, because onDraw derives the curve position from this distance.
     */
    public void setScrollDistance(float scrollDistance) {
        this.scrollDistance = scrollDistance;
        invalidate();
    }

}
