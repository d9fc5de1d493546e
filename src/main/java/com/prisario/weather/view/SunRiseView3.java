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

/**
 * Variant with a single semicircle, labels, and one icon. It shows either the sun or the moon
 * depending on the night flag. The moon arc is never drawn.
 */
public class SunRiseView3 extends SunRiseView {
    public SunRiseView3(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public SunRiseView3(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // Runs after the base constructor has set textOffset to 1.2 × text size, so the band
        // becomes 2.4 × text size.
        this.textOffset *= 2.0F;
    }

    @Override
    public void drawArcsAndHorizon(Canvas paramCanvas) {
        float f1 = this.outerAngle;
        paramCanvas.drawArc(this.sunArcRect, (float) (((Math.PI - f1) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (f1 / Math.PI * 180.0D), false, this.dashPaint);
        float f2 = this.baseY - this.textOffset + this.lineSize / 2.0F;
        paramCanvas.drawLine(0.0F, f2, this.viewWidth, f2, this.horizonPaint);
    }

    @Override
    public void computeGeometry(float paramFloat) {
        this.viewWidth = paramFloat;
        this.chordHalf = (paramFloat / 2.0F - this.sidePadding);
        this.innerHalfWidth = (paramFloat / 2.0F - this.arcInset);
        // semicircles: radius equals the half width
        this.outerRadius = this.chordHalf;
        this.innerRadius = this.innerHalfWidth;
        this.outerAngle = (float) Math.asin(this.chordHalf / this.outerRadius) * 2.0F;
        this.innerAngle = (float) Math.asin(this.innerHalfWidth / this.innerRadius) * 2.0F;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        // The horizon is drawn first, then the labels, then the sun arc and icon. Moon fields are
        // never drawn here.
        drawArcsAndHorizon(paramCanvas);
        drawTexts(paramCanvas);
        drawSun(paramCanvas);
    }

    @Override
    public void updateData(City paramCity, OneDayWeather paramOneDayWeather, boolean paramBoolean, long paramLong) {
        this.pendingAnimation = true;
        float f = 1.0F;
        float f1 = 0.0F;
        // At night the moon's times, colour and drawable go into the sun fields. The moon fields
        // are left unchanged.
        if (paramBoolean) {
            this.dayColor = -4341050;
            this.sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_night);
            this.sunRiseText = DateTimeUtils.formatShortClock(paramOneDayWeather.getMoonRise(), paramCity, true, true, true);
            this.sunSetText = DateTimeUtils.formatShortClock(paramOneDayWeather.getMoonSet(), paramCity, true, true, true);
            // When rise equals set, the fraction is 0 before it and 1 at or after it. A rise later
            // than set gives 0. Otherwise it is the clamped elapsed share, in minutes.
            if (paramOneDayWeather.getMoonRise() != paramOneDayWeather.getMoonSet()) {
                if (paramOneDayWeather.getMoonRise() <= paramOneDayWeather.getMoonSet()) {
                    float f4 = Math.max(Math.min(paramLong, paramOneDayWeather.getMoonSet()), paramOneDayWeather.getMoonRise());
                    float f2 = (paramOneDayWeather.getMoonSet() - paramOneDayWeather.getMoonRise()) / 60000.0F;
                    float f3 = (f4 - paramOneDayWeather.getMoonRise()) / 60000.0F;
                    if ((f2 != 0.0F) && (f3 >= 0.0F)) {
                        f1 = f3 / f2;
                    }
                }
                this.sunFraction = f1;
            } else {
                if (paramLong < paramOneDayWeather.getMoonRise()) {
                    f = 0.0F;
                }
                this.sunFraction = f;
            }
        } else {
            this.dayColor = -5888;
            this.sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
            this.sunRiseText = DateTimeUtils.formatShortClock(paramOneDayWeather.getSunRise(), paramCity, true, true, true);
            this.sunSetText = DateTimeUtils.formatShortClock(paramOneDayWeather.getSunSet(), paramCity, true, true, true);
            if (paramOneDayWeather.getSunRise() != paramOneDayWeather.getSunSet()) {
                if (paramOneDayWeather.getSunRise() <= paramOneDayWeather.getSunSet()) {
                    float f4 = Math.max(Math.min(paramLong, paramOneDayWeather.getSunSet()), paramOneDayWeather.getSunRise());
                    float f2 = (paramOneDayWeather.getSunSet() - paramOneDayWeather.getSunRise()) / 60000.0F;
                    float f3 = (f4 - paramOneDayWeather.getSunRise()) / 60000.0F;
                    if ((f2 != 0.0F) && (f3 >= 0.0F)) {
                        f1 = f3 / f2;
                    }
                }
                this.sunFraction = f1;
            } else {
                if (paramLong < paramOneDayWeather.getSunRise()) {
                    f = 0.0F;
                }
                this.sunFraction = f;
            }
        }
        // The drawable is fetched again on every call, so the tint is reapplied each time.
        if (this.sunDrawable != null) {
            this.sunDrawable.setColorFilter(this.dayColor, PorterDuff.Mode.SRC_IN);
        }
        updateIconPositions();
    }
}
