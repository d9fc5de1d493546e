/*
 * A SunRiseView variant that draws one half-circle arc with rise and set labels and a single icon,
 * showing either the sun's times or the moon's times in the sun fields depending on the night
 * flag. It doubles the text band and forces both radii to equal the half widths, which turns the
 * arcs into semicircles. Drawing leaves out the inner arc and the moon.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;

import weather.forecast.live.weather.R;

public class SunRiseView3 extends SunRiseView {
    public SunRiseView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the base init, so the doubled band is in place before the first measure; 30
        // px text gives a 72 px band.
        this.textOffset *= 2.0F;
    }

    @Override
    public void drawArcsAndHorizon(Canvas canvas) {
        float arcAngle = this.outerAngle;
        // With a sweep of π the start angle is also π, so the arc runs from the left end over the
        // top to the right end.
        canvas.drawArc(this.sunArcRect, (float) (((Math.PI - arcAngle) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (arcAngle / Math.PI * 180.0D), false, this.dashPaint);
        float horizonY = this.baseY - this.textOffset + this.lineSize / 2.0F;
        canvas.drawLine(0.0F, horizonY, this.viewWidth, horizonY, this.horizonPaint);
    }

    @Override
    public void computeGeometry(float width) {
        this.viewWidth = width;
        this.chordHalf = (width / 2.0F - this.sidePadding);
        this.innerHalfWidth = (width / 2.0F - this.arcInset);
        // semicircles: radius equals the half width
        this.outerRadius = this.chordHalf;
        this.innerRadius = this.innerHalfWidth;
        // asin(1)·2 gives π for both sweeps; the base placement then puts each circle's centre on
        // the horizon, and onMeasure's arc height equals the full radius.
        this.outerAngle = (float) Math.asin(this.chordHalf / this.outerRadius) * 2.0F;
        this.innerAngle = (float) Math.asin(this.innerHalfWidth / this.innerRadius) * 2.0F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArcsAndHorizon(canvas);
        // The labels are drawn before the sun, so the icon covers them where they overlap.
        drawTexts(canvas);
        drawSun(canvas);
    }

    @Override
    public void updateData(City city, OneDayWeather dayWeather, boolean night, long nowMillis) {
        // No moon fields are set here; when night is true, the moonrise and moonset times fill the
        // sun fields.
        this.pendingAnimation = true;
        float stepFraction = 1.0F;
        float elapsedFraction = 0.0F;
        // In both branches, a rise after the set leaves 0, and equal times give 0 before that time
        // and 1 from it on; otherwise now is clamped, so rise 20:00, set 04:00 next day and now
        // 22:00 give 120/480 = 0.25.
        if (night) {
            this.dayColor = -4341050;
            this.sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_night);
            this.sunRiseText = DateTimeUtils.formatShortClock(dayWeather.getMoonRise(), city, true, true, true);
            this.sunSetText = DateTimeUtils.formatShortClock(dayWeather.getMoonSet(), city, true, true, true);
            if (dayWeather.getMoonRise() != dayWeather.getMoonSet()) {
                if (dayWeather.getMoonRise() <= dayWeather.getMoonSet()) {
                    float clampedNow = Math.max(Math.min(nowMillis, dayWeather.getMoonSet()), dayWeather.getMoonRise());
                    float durationMinutes = (dayWeather.getMoonSet() - dayWeather.getMoonRise()) / 60000.0F;
                    float elapsedMinutes = (clampedNow - dayWeather.getMoonRise()) / 60000.0F;
                    if ((durationMinutes != 0.0F) && (elapsedMinutes >= 0.0F)) {
                        elapsedFraction = elapsedMinutes / durationMinutes;
                    }
                }
                this.sunFraction = elapsedFraction;
            } else {
                if (nowMillis < dayWeather.getMoonRise()) {
                    stepFraction = 0.0F;
                }
                this.sunFraction = stepFraction;
            }
        } else {
            this.dayColor = -5888;
            this.sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
            this.sunRiseText = DateTimeUtils.formatShortClock(dayWeather.getSunRise(), city, true, true, true);
            this.sunSetText = DateTimeUtils.formatShortClock(dayWeather.getSunSet(), city, true, true, true);
            if (dayWeather.getSunRise() != dayWeather.getSunSet()) {
                if (dayWeather.getSunRise() <= dayWeather.getSunSet()) {
                    float clampedNow = Math.max(Math.min(nowMillis, dayWeather.getSunSet()), dayWeather.getSunRise());
                    float durationMinutes = (dayWeather.getSunSet() - dayWeather.getSunRise()) / 60000.0F;
                    float elapsedMinutes = (clampedNow - dayWeather.getSunRise()) / 60000.0F;
                    if ((durationMinutes != 0.0F) && (elapsedMinutes >= 0.0F)) {
                        elapsedFraction = elapsedMinutes / durationMinutes;
                    }
                }
                this.sunFraction = elapsedFraction;
            } else {
                if (nowMillis < dayWeather.getSunRise()) {
                    stepFraction = 0.0F;
                }
                this.sunFraction = stepFraction;
            }
        }
        if (this.sunDrawable != null) {
            // The tint is applied after the drawable is chosen, so either icon gets the colour
            // picked in its branch.
            this.sunDrawable.setColorFilter(this.dayColor, PorterDuff.Mode.SRC_IN);
        }
        updateIconPositions();
    }
}
