/*
 * Draws a curve of daytime wind speeds with one point per day, plus a dot and a formatted speed
 * label above each point. setData resets and recomputes the rounded minimum and maximum of the
 * converted speeds, resizes the view through setDaysWindChartWidth and requests a redraw. onDraw
 * then turns those bounds into point positions, strokes a smoothed cubic path through the points,
 * and labels each day from the left or from the right depending on WeatherUtils.isRtl.
 * setItemWidth has to be called before setData or layout, because the view width and every x
 * coordinate are multiples of itemWidth.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysWindChart extends View {
    private final Context context;
    private final List<OneDayWeather> dayWeathers = new ArrayList<>();
    private Paint linePaint;
    private Paint pointPaint;
    private float pointRadius;
    private Paint textPaint;
    private float textOffset;
    /**
     * Rebuilt on every draw and indexed in step with dayWeathers, so the label methods can read
     * points[idx] for the same day.
     */
    private Point[] points;

    // 每一项的宽度
    private int itemWidth;

    // 视图宽度
    private int viewWidth;

    // 图表高度
    private int chartHeight;

    // 上下内边距
    private int verticalPadding;

    // 风速的最大值与最小值
    private double maxWindSpeed = 0;
    /**
     * These starting values make sure the first day with data replaces both bounds; if no day has
     * daytime weather they stay at 0 and 1000.
     */
    private double minWindSpeed = 1000;

    // 是否有数据
    private boolean hasData = false;

    public DaysWindChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysWindChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * The column offset grows by itemWidth for skipped days as well, so each label stays centred
     * in its own column. Days with no daytime weather get no dot or label, although getPoints
     * still gave them a point on the bottom line, which the curve passes through.
     */
    private void drawLeftLabels(Canvas canvas) {
        int width = 0;
        for (int idx = 0; idx < dayWeathers.size(); ++idx) {
            BaseWeather weather = dayWeathers.get(idx).getDaytimeWeather();
            if (weather == null) {
                width += itemWidth;
                continue;
            }
            canvas.drawCircle(points[idx].x, points[idx].y, pointRadius, pointPaint);

            // 风速文字
            String text = UnitFormatter.getInstance().formatWindSpeed(weather.getWindSpeed(), false);
            // Centres the text in its column. For example, with itemWidth 180 the third day has
            // width 360, so the text centre is at x 450. The baseline sits textOffset above the
            // point, clear of the dot.
            canvas.drawText(text, width + itemWidth / 2F - textPaint.measureText(text) / 2, DisplayUtils.getTextBaseline(textPaint, points[idx].y - textOffset), textPaint);
            width += itemWidth;
        }
    }

    /**
     * Needs at least two points. Each cubic segment uses control points placed 30% of the
     * horizontal gap along the tangent at each end. At inner points the tangent is parallel to the
     * line joining the two neighbours, which keeps the curve smooth through every point.
     */
    private void drawCurve(Canvas canvas) {
        if (points == null || points.length == 0 || points.length == 1) {
            return;
        }

        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);

        float x1 = 0, y1 = 0;
        if (points.length > 1) {
            for (int idx = 0; idx < points.length; ++idx) {
                int x = points[idx].x;
                int y = points[idx].y;

                if (idx == 0) {
                    // The first point gets a horizontal tangent (y1 = y). For example, x 90 with
                    // the next point at x 270 gives a control x of 90 + 54 = 144.
                    x1 = (int) (x + (points[idx + 1].x - x) * 0.3F);
                    y1 = y;

                } else if (idx == points.length - 1) {
                    // The last point also ends flat: its incoming control point shares its y.
                    float x3 = x - (x - points[idx - 1].x) * 0.3F;
                    path.cubicTo(x1, y1, x3, y, x, y);

                } else {
                    // k is the slope between the two neighbours, and b places a line with that
                    // slope through the current point. With a previous point at (90,100) and a
                    // next point at (450,40), k = -60/360 = -1/6. This holds when the x values
                    // decrease too, as they do right to left.
                    float k = (points[idx + 1].y - points[idx - 1].y) * 1F / (points[idx + 1].x - points[idx - 1].x);
                    float b = y - k * x;
                    // The incoming control point sits 30% of the way back toward the previous x,
                    // on the tangent line.
                    float x3 = x - (x - points[idx - 1].x) * 0.3F;
                    float y3 = k * x3 + b;
                    path.cubicTo(x1, y1, x3, y3, x, y);
                    // The outgoing control point is kept in x1/y1 for the next segment's cubicTo.
                    x1 = x + (points[idx + 1].x - x) * 0.3F;
                    y1 = k * x1 + b;
                }
            }
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * Mirror of drawLeftLabels, with x measured from the right edge. This matches the
     * right-to-left x used in getPoints, so labels stay over their dots.
     */
    private void drawRightLabels(Canvas canvas) {
        int width = 0;
        for (int idx = 0; idx < dayWeathers.size(); ++idx) {
            BaseWeather weather = dayWeathers.get(idx).getDaytimeWeather();
            if (weather == null) {
                width += itemWidth;
                continue;
            }
            canvas.drawCircle(points[idx].x, points[idx].y, pointRadius, pointPaint);

            // 风速文字
            String text = UnitFormatter.getInstance().formatWindSpeed(weather.getWindSpeed(), false);
            canvas.drawText(text, viewWidth - width - itemWidth / 2F - textPaint.measureText(text) / 2, DisplayUtils.getTextBaseline(textPaint, points[idx].y - textOffset), textPaint);
            width += itemWidth;
        }
    }

    /**
     * Runs from the constructor, before any data arrives. The dot radius is twice the 2.5dp
     * stroke. verticalPadding is 1.5 times the label offset, which leaves room for the label above
     * a point at the top.
     */
    private void initPaints() {
        //曲线画笔
        int lineColor = getResources().getColor(R.color.chart_line_cool_color);
        float textSize = getResources().getDimension(R.dimen.font_size_micro);
        textOffset = getResources().getDimension(R.dimen.font_size_micro);
        int lineWidth = DisplayUtils.dpToPx(getContext(), 2.5F);
        pointRadius = lineWidth * 2;

        if (ModeHelper.isMode2()) {
            chartHeight = (int) getContext().getResources().getDimension(R.dimen.hours_layout_height);
        } else {
            chartHeight = DisplayUtils.dpToPx(getContext(), 96);
        }
        verticalPadding = (int) (3 * textOffset / 2F);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        // 圆的画笔
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(lineColor);
        pointPaint.setStrokeWidth(3);

        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
    }

    /**
     * Maps speed to y in a straight line: the maximum lands at verticalPadding and the minimum at
     * chartHeight - verticalPadding. For example, chartHeight 288 with padding 24 gives a span of
     * 240; with max 20 and min 8, k is 20, so speed 14 gives y = 24 + 20*6 = 144.
     */
    private Point[] getPoints() {
        int dayWeatherNum = ListUtils.getSize(dayWeathers);
        if (dayWeatherNum == 0) {
            return new Point[0];
        }

        float prevWidth = 0;
        Point[] points = new Point[dayWeathers.size()];
        // When all speeds are equal, k is the whole span, but max - speed is 0, so every point
        // sits at the top padding.
        float k = (maxWindSpeed == minWindSpeed) ? (chartHeight - 2 * verticalPadding) : (chartHeight - 2 * verticalPadding) * 1F / (float) (maxWindSpeed - minWindSpeed);
        for (int idx = 0; idx < dayWeathers.size(); ++idx) {
            BaseWeather daytimeWeather = dayWeathers.get(idx).getDaytimeWeather();
            // Rounded in the same way as the bounds in setData, so y stays inside the padded span.
            // A missing daytime value falls to the bottom line.
            double speed = daytimeWeather == null ? minWindSpeed : Math.round(UnitFormatter.getInstance().convertWindSpeed(daytimeWeather.getWindSpeed()));
            float y = (float) (verticalPadding + k * (maxWindSpeed - speed));
            // Column centre, counted from the right edge when the layout is right to left.
            float x = WeatherUtils.isRtl(context) ? (viewWidth - prevWidth - itemWidth / 2F) : (prevWidth + itemWidth / 2F);
            points[idx] = new Point((int) x, (int) y);
            prevWidth += itemWidth;
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is read at draw time, and points are rebuilt on each draw, because
        // right-to-left x values depend on it.
        viewWidth = getWidth();
        if (viewWidth == 0 || getHeight() == 0) {
            return;
        }

        if (ListUtils.getSize(dayWeathers) > 0) {
            points = getPoints();
            drawCurve(canvas);

            if (WeatherUtils.isRtl(context)) {
                drawRightLabels(canvas);
            } else {
                drawLeftLabels(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout params are applied again on measure and on resize, so the view keeps the width of
        // its columns and the fixed chart height.
        setDaysWindChartWidth(1.0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setDaysWindChartWidth(1.0f);
    }

    public void setData(List<OneDayWeather> dataList) {
        hasData = true;

        // maxminSpeed 初始化
        maxWindSpeed = 0;
        minWindSpeed = 1000;
        dayWeathers.clear();

        if (ListUtils.getSize(dataList) > 0) {
            dayWeathers.addAll(dataList);
        }

        if (ListUtils.getSize(dayWeathers) > 0) {
            Iterator<OneDayWeather> iterator = dayWeathers.iterator();
            while (iterator.hasNext()) {
                OneDayWeather oneDayWeather = iterator.next();
                BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
                // Days without daytime weather are left out of the bounds; getPoints and the label
                // methods skip them too.
                if (daytimeWeather == null) {
                    continue;
                }

                // The comparison uses the unrounded speed but stores the rounded one, the same
                // value getPoints computes for that day.
                if (UnitFormatter.getInstance().convertWindSpeed(daytimeWeather.getWindSpeed()) > maxWindSpeed) {
                    maxWindSpeed = Math.round(UnitFormatter.getInstance().convertWindSpeed(daytimeWeather.getWindSpeed()));
                }

                if (UnitFormatter.getInstance().convertWindSpeed(daytimeWeather.getWindSpeed()) < minWindSpeed) {
                    minWindSpeed = Math.round(UnitFormatter.getInstance().convertWindSpeed(daytimeWeather.getWindSpeed()));
                }
            }
        }
        setDaysWindChartWidth(1.0f);
        invalidate();
    }

    /**
     * The width is itemWidth × day count × w. For example, 180 × 7 × 1.0 gives 1260 px. An empty
     * list gives width 0, and onDraw then returns early.
     */
    public void setDaysWindChartWidth(float w) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (itemWidth * ListUtils.getSize(dayWeathers) * w);
        params.height = chartHeight;
        setLayoutParams(params);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
