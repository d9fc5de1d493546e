/*
 * Draws a thin translucent white track with a thicker colored bar over it, whose length is
 * proportional to an AQI value on a 0–500 scale. setAirQualityValue clamps and stores the value.
 * startAnimation moves a progress factor from 0 to 1 over two seconds with deceleration, and
 * onDraw multiplies the value by it, so the bar grows and its color steps through the levels as it
 * does. Ending or cancelling the animation puts progress back to 1 so the full value shows. An
 * unset value (-1) draws a zero-length bar.
 */
package com.prisario.weather.view.aqi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

public class AirQualityProgress extends View {

    private final int strokeWidth;
    private final int markerWidth;
    private final Paint paint;

    /**
     * Indexed by AqiColorUtil.getAqiLevel, so this array must have as many entries as that method has
     * levels.
     */
    private final int[] colors = new int[]{
            0xFF00CC00, 0xFFFFDE15, 0xFFFF9933,
            0xFFCC0033, 0xFF660099, 0xFF7E0023};

    /**
     * Created on the first startAnimation call and reused after that, so its listeners are
     * attached only once.
     */
    private ValueAnimator animator;
    private int airQualityValue = -1;
    /**
     * Starts at 1 so that a value set without any animation is drawn at full length.
     */
    private float progress = 1;

    public AirQualityProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = DisplayUtils.dpToPx(context, 1);
        markerWidth = DisplayUtils.dpToPx(context, 8);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(2000);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    progress = 1;
                    invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    progress = 1;
                    invalidate();
                }
            });
        } else {
            // A restart cancels the running animation first. The cancel listener sets progress to
            // 1 before start runs again from 0.
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is inset by half its stroke at each end so that its round caps stay inside the
        // view.
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(strokeWidth / 2f, (float) getHeight() / 2, getWidth() - strokeWidth / 2f,
                (float) getHeight() / 2, paint);

        // The unset -1 draws as 0. Otherwise the animated value never drops below 1, so a stored 0
        // draws as 1. A value of 200 at progress 0.5 gives 100, and getAqiLevel picks the color
        // from that.
        float value = airQualityValue == -1 ? 0 : Math.max(1f, airQualityValue * progress);
        paint.setColor(colors[AqiColorUtil.getAqiLevel(value)]);
        paint.setStrokeWidth(markerWidth);
        // In RTL layouts the bar grows from the right edge
        if (WeatherUtils.isRtl(getContext())) {
            canvas.drawLine(getWidth() - markerWidth / 2f - (getWidth() - markerWidth) * value / 500, (float) getHeight() / 2,
                    getWidth() - markerWidth / 2f, (float) getHeight() / 2, paint);
        } else {
            // The bar length is (width - markerWidth) * value / 500, which leaves half a marker
            // width at each end for the caps. With a width of 208 and markerWidth 8, a value of
            // 250 spans 100 px.
            canvas.drawLine(markerWidth / 2f, (float) getHeight() / 2,
                    markerWidth / 2f + (getWidth() - markerWidth) * value / 500, (float) getHeight() / 2, paint);
        }
    }

    public void setAirQualityValue(int aqiIValue) {
        // Negative input becomes 0 and anything above 500 becomes 500, which matches the 500
        // divisor used in onDraw.
        aqiIValue = Math.max(0, aqiIValue);
        this.airQualityValue = (int) Math.min(aqiIValue, 500f);
        invalidate();
    }
}
