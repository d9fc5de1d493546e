/*
 * Draws a whole day as one symmetric curve built from two cubic Bézier halves: the stretch from
 * 20% to 80% of its length is painted as daylight, the two ends as night, a horizon line runs
 * through the 20% point, and a dot marks the current progress. onSizeChanged and updateSunProgress
 * both rebuild the control points and then the paths from the view size. updateSunProgress first
 * maps the city's current time onto the curve: midnight to sunrise covers 0 to 0.2, sunrise to
 * sunset 0.2 to 0.8, and sunset to the next midnight 0.8 to 1.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;

import java.util.Calendar;

public class SunRiseView2 extends View {

    private float viewWidth;
    private float viewHeight;

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float midX;
    private float midY;
    private float ctrl1X;
    private float ctrl1Y;
    private float ctrl2X;
    private float ctrl2Y;
    private float ctrl3X;
    private float ctrl3Y;
    private float ctrl4X;
    private float ctrl4Y;

    private float dotRadius;
    private float[] dotPosition = new float[]{0f, 0f};

    private long dayStartMillis;
    private long sunRiseTime;
    private long sunSetTime;
    private long currentTime;

    private Path arcPath;
    private Path horizonPath;
    private Path daylightPath;
    private Path nightPath;
    private PathMeasure pathMeasure;
    /**
     * Fraction of the curve's length where the dot sits; it stays 0.2 until updateSunProgress sets
     * it.
     */
    private float progress = 0.2F;

    private Paint horizonPaint;
    private Paint daylightPaint;
    private Paint nightPaint;
    private Paint dotPaint;

    private void buildPaths() {
        arcPath = new Path();
        arcPath.moveTo(startX, startY);
        // The second half mirrors the first around midX, so the 20% and 80% points share a height
        // and the horizon line passes through both.
        arcPath.cubicTo(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, midX, midY);
        arcPath.cubicTo(ctrl4X, ctrl4Y, ctrl3X, ctrl3Y, endX, endY);

        float[] pos = {0f, 0f};
        pathMeasure = new PathMeasure(arcPath, false);
        pathMeasure.getPosTan(pathMeasure.getLength() * 0.2f, pos, null);

        horizonPath = new Path();
        horizonPath.moveTo(0, pos[1]);
        horizonPath.lineTo(viewWidth, pos[1]);

        daylightPath = new Path();
        pathMeasure.getSegment(
                pathMeasure.getLength() * 0.2f,
                pathMeasure.getLength() * 0.8f, daylightPath, true);

        nightPath = new Path();
        pathMeasure.getSegment(
                0f,
                pathMeasure.getLength() * 0.2f, nightPath, true);
        // getSegment with startWithMoveTo set begins each piece with a move, so the two night
        // pieces appended to nightPath are not joined by a line.
        pathMeasure.getSegment(
                pathMeasure.getLength() * 0.8f,
                pathMeasure.getLength(), nightPath, true);

        // Writes the dot's centre straight into dotPosition.
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, dotPosition, null);

    }

    private void computeControlPoints() {
        startX = 0f;
        // The endpoints sit at 5/6 of the height and the peak at 3/7; each half's first control
        // point stays at end height and its second at peak height, which gives flat tangents at
        // both ends and at the top.
        startY = (viewHeight * 5 / 6f);
        endX = viewWidth;
        endY = (viewHeight * 5 / 6f);
        midX = viewWidth / 2;
        midY = (viewHeight * 3 / 7f);
        ctrl1X = (midX * 0.45f);
        ctrl1Y = (viewHeight * 5 / 6f);
        ctrl2X = (midX * 0.55f);
        ctrl2Y = (viewHeight * 3 / 7f);
        ctrl3X = (midX * 1.55f);
        ctrl3Y = (viewHeight * 5 / 6f);
        ctrl4X = (midX * 1.45f);
        ctrl4Y = (viewHeight * 3 / 7f);

    }


    private void init(Context context, AttributeSet attrs) {
        dotRadius = DisplayUtils.dpToPx(getContext(), 3.3f);
        horizonPaint = new Paint();
        horizonPaint.setAntiAlias(true);
        horizonPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.1f));
        horizonPaint.setColor(0xff5090d4);
        horizonPaint.setStyle(Paint.Style.STROKE);

        daylightPaint = new Paint();
        daylightPaint.setAntiAlias(true);
        daylightPaint.setStrokeWidth(dotRadius);
        daylightPaint.setColor(0xff77b9ff);
        daylightPaint.setStyle(Paint.Style.STROKE);


        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        nightPaint.setStrokeWidth(dotRadius);
        nightPaint.setColor(0x1affffff);
        nightPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(dotRadius);
        dotPaint.setColor(0xffffffff);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The horizon is stroked after the arc pieces so it lies over them, and the dot comes
        // last.
        canvas.drawPath(daylightPath, daylightPaint);
        canvas.drawPath(nightPath, nightPaint);
        canvas.drawPath(horizonPath, horizonPaint);
        canvas.drawCircle(dotPosition[0], dotPosition[1], dotRadius, dotPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        // The height is two thirds of the measured width, so 1080 gives 720, with endpoints at y
        // 600 and the peak near 309.
        int height = width * 2 / 3;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int width, int height, int previousWidth, int previousHeight) {
        super.onSizeChanged(width, height, previousWidth, previousHeight);
        viewWidth = width;
        viewHeight = height;
        computeControlPoints();
        buildPaths();
        invalidate();
    }

    public SunRiseView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void updateSunProgress(City city, OneDayWeather weather) {
        // Midnight today in the city's time zone marks the start of the first night stretch.
        Calendar calendar = Calendar.getInstance(city.getTimeZone());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dayStartMillis = calendar.getTimeInMillis();

        sunRiseTime = weather.getSunRise();
        sunSetTime = weather.getSunSet();
        currentTime = DateTimeUtils.getCurrentTimeMillis(city);
        // the curve from 0.2 to 0.8 of its length is daylight, the rest is night
        if (sunRiseTime > 0) {
            if (currentTime < sunRiseTime) {
                // For example, sunrise at 06:00 and now at 03:00 give 3 of 6 hours, so progress is
                // 0.1.
                progress = ((currentTime - dayStartMillis) * 0.2f) / (sunRiseTime - dayStartMillis);
            } else if (currentTime >= sunRiseTime && currentTime <= sunSetTime) {
                // For example, sunrise at 06:00, sunset at 18:00 and now at 12:00 give 0.2 +
                // 0.5·0.6 = 0.5, the peak.
                progress = 0.2f + (currentTime - sunRiseTime) * 1.0f / (sunSetTime - sunRiseTime) * 0.6f;
            } else if (currentTime > sunSetTime) {
                // The night after sunset runs until 24 hours past dayStartMillis; with sunset at
                // 18:00, now at 21:00 gives 0.8 + 3/6·0.2 = 0.9.
                progress = 0.8f + ((currentTime - sunSetTime) * 1.0f) / (dayStartMillis + 24L * 60L * 60L * 1000L - sunSetTime) * 0.2f;
            }
        }
        // Without a sunrise time above zero, progress keeps its previous value.
        computeControlPoints();
        buildPaths();
        invalidate();
    }

}
