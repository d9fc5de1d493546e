/*
 * Draws a round gauge: a 280-degree background arc with a colored arc over it, whose sweep is
 * proportional to a value against a maximum. updateSweep clamps the value, computes the target
 * sweep and shows it at once. playAnimation then grows the sweep from 0 to that target over two
 * seconds, but only once, because it clears the playing flag; setPlayingAnimation can set that
 * flag again. In RTL the sweep is negative and starts at the other end of the background arc. The
 * colors come from setters and apply on the next draw.
 */
package com.prisario.weather.view.aqi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

public class AirQualityView extends View {

    private int arcBackgroundColor = 0x66FFFFFF;
    private RectF arcRect;
    private Paint paint;
    private int sweep;
    private int arcColor;
    private boolean playing;
    private int targetSweep;

    public AirQualityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        playing = true;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 7));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        arcRect = new RectF();
    }

    public void updateSweep(int currentValue, int aqiMaxValue) {
        currentValue = Math.max(0, currentValue);
        // Clamping to the maximum caps the sweep at the full 280 degrees.
        currentValue = Math.min(currentValue, aqiMaxValue);
        // Map the value onto the 280-degree arc; a negative sweep runs the other way for RTL
        targetSweep = (WeatherUtils.isRtl(getContext()) ? -currentValue : currentValue) * 280 / aqiMaxValue;
        sweep = targetSweep;
        postInvalidate();
    }

    public void playAnimation() {
        if (!playing) {
            return;
        }
        // Animates toward whatever targetSweep holds at call time, so updateSweep must come first.
        // If it has not run, the target is 0 and nothing grows.
        ValueAnimator animator = ValueAnimator.ofInt(0, targetSweep);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(arcBackgroundColor);
        canvas.drawArc(arcRect, -230, 280, false, paint);
        paint.setColor(arcColor);
        // The background arc starts at -230 degrees and ends at 50 (-230 + 280). A negative sweep
        // starts at 50 and runs back toward -230, mirroring the fill.
        canvas.drawArc(arcRect, targetSweep < 0 ? 50 :  -230, sweep, false, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int centerX = measuredWidth / 2;
        int centerY = measuredHeight / 2;
        // The arc box is a square two thirds of the width on a side, centered in the view. The
        // view's height does not change its size.
        int radius = measuredWidth / 3;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius,
                centerY + radius);
    }

    public void setArcBackgroundColor(int arcBackgroundColor) {
        this.arcBackgroundColor = arcBackgroundColor;
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public void setPlayingAnimation(boolean playingAnimation) {
        this.playing = playingAnimation;
    }
}
