/*
 * Draws a circular gauge for an AQI value: a faint full ring with a colored arc over it, whose
 * length is the value's share of 500. onMeasure fits a square arc rectangle to the measured width.
 * setData converts the value into the sweep angle and color, then requests a redraw.
 */
package com.prisario.weather.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class AirQualityDetailView extends View {

    private int angle;
    private int progressColor;
    private final Context context;
    private final RectF arcRect;
    private Paint paint;

    public AirQualityDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        arcRect = new RectF();
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 10)); // 设置画笔宽度
        paint.setStyle(Paint.Style.STROKE); // 设置为空心
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.white_40));
        canvas.drawArc(arcRect, -230, 360, false, paint);

        paint.setColor(progressColor);
        // -270 degrees is the bottom of the circle, so progress starts there and runs clockwise,
        // or counterclockwise when the sweep is negative in RTL.
        canvas.drawArc(arcRect, -270, angle, false, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // Half the square's side is 40% of the width, so the ring spans 80% of the width, centered
        // in the view.
        int diameter = (int) (width * 0.8f / 2);
        arcRect.set(centerX - diameter, centerY - diameter, centerX + diameter, centerY + diameter);
    }

    /**
     * 设置质量
     *
     * @param aqi 0~500
     */
    public void setData(int aqi) {
        if (aqi < 0) {
            aqi = 0;
        }
        // Example: aqi 100 gives 36000 / 500 = 72 degrees, and 500 gives a full circle; integer
        // division drops any fraction.
        angle = (WeatherUtils.isRtl(getContext()) ? -aqi * 360 : aqi * 360) / 500;
        progressColor = AqiColorUtil.getAqiColor(getContext(), aqi);
        postInvalidate();
    }
}
