/*
 * Draws a sun arc and a moon arc above a horizon line, each with an icon placed along it by how
 * far the current time lies between rise and set. Layout first runs computeGeometry for the radii
 * and sweep angles, then setBaseline, which places the arc bounding squares from the view height
 * and the icon positions from those squares; onMeasure and onSizeChanged both follow that order.
 * The update methods turn the day's times into target fractions, sunFraction and moonFraction.
 * runAnimation then eases the drawn progress from 0 up to those targets over five seconds,
 * recomputing icon positions and redrawing on each frame.
 */
package com.prisario.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;


import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class SunRiseView extends View {
    protected Paint dashPaint;
    protected Paint progressPaint;
    protected Paint horizonPaint;
    protected Paint textPaint;
    /**
     * Tints for the progress arcs and icons, set by the update methods rather than by attributes.
     */
    protected int dayColor;
    protected int nightColor;
    protected ValueAnimator animator;
    protected float viewWidth;
    /**
     * Y of the view's bottom edge as passed to setBaseline; the horizon sits textOffset above it
     * and the text band fills the gap.
     */
    protected float baseY;
    /**
     * The outer arc's endpoints lie this far from each side edge, since chordHalf is half the
     * width minus this value.
     */
    protected int sidePadding;
    protected int arcInset;
    /**
     * Half the horizontal span of the outer arc along the horizon.
     */
    protected float chordHalf;
    protected float innerHalfWidth;
    protected float outerRadius;
    protected float innerRadius;
    /**
     * Full sweep in radians of each arc, twice the half-angle that its half chord subtends at the
     * circle centre.
     */
    protected float outerAngle;
    protected float innerAngle;
    /**
     * Target positions along each arc, 0 at rise and 1 at set; the progress fields below hold the
     * values actually drawn, which the animator moves toward these targets.
     */
    protected float sunFraction;
    protected float moonFraction;
    protected float sunProgress;
    protected float moonProgress;
    protected float sunIconX;
    protected float sunIconY;
    protected float moonIconX;
    protected float moonIconY;
    /**
     * Bounding squares of the outer and inner circles; they stay null until setBaseline first
     * runs, and the icon updaters check for that.
     */
    protected RectF sunArcRect;
    protected RectF moonArcRect;
    protected String sunRiseText;
    protected String moonRiseText;
    protected String sunSetText;
    protected String moonSetText;
    protected Drawable sunDrawable;
    protected Drawable moonDrawable;
    protected float iconSize;
    protected float lineSize;
    /**
     * Height of the text band between the horizon and baseY.
     */
    protected float textOffset;
    /**
     * Set by updateData and startAnimation and cleared once runAnimation starts the animator, so
     * one update plays the animation once.
     */
    protected boolean pendingAnimation;

    public SunRiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pendingAnimation = false;
        this.moonRiseText = "";
        this.moonSetText = "";
        this.sunRiseText = "";
        this.sunSetText = "";
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The value 1 is View.LAYER_TYPE_SOFTWARE, so this view is drawn in a software layer.
        setLayerType(1, null);
        // Attributes are read by index from the SunRiseView styleable; a missing colour falls back
        // to -1, and a missing size falls back to 10 dp for text or to the line-size dimension.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SunRiseView);
        int horizonColor = typedArray.getColor(1, -1);
        int dashColor = typedArray.getColor(0, -1);
        int textColor = typedArray.getColor(2, -1);
        float textSize = typedArray.getDimension(3, DisplayUtils.dpToPx(getContext(), 10.0F));
        // The band below the horizon is 1.2 text heights, so 30 px text gives a 36 px band.
        this.textOffset = (textSize * 1.2F);
        this.lineSize = typedArray.getDimension(5, getResources().getDimensionPixelSize(R.dimen.sun_rise_view_line_size));
        typedArray.recycle();
        this.iconSize = DisplayUtils.dpToPx(getContext(), 24.0F);
        this.sidePadding = DisplayUtils.dpToPx(getContext(), 24.0F);
        this.arcInset = DisplayUtils.dpToPx(getContext(), 60.0F);
        this.dashPaint = new Paint();
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        // The dashed guide arcs use three quarters of the line width, so the wider solid progress
        // arc drawn on the same rect covers them.
        this.dashPaint.setStrokeWidth(this.lineSize * 0.75F);
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{5.0F, 5.0F}, 0.0F));
        this.dashPaint.setColor(dashColor);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.lineSize);
        this.horizonPaint = new Paint();
        this.horizonPaint.setAntiAlias(true);
        this.horizonPaint.setStrokeWidth(this.lineSize);
        this.horizonPaint.setColor(horizonColor);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setStyle(Paint.Style.FILL);
    }

    public void drawArcsAndHorizon(Canvas canvas) {
        float arcAngle = this.outerAngle;
        // Android measures arc angles clockwise from the positive x axis with y pointing down, so
        // a start of π + (π − a)/2 is the left endpoint on the horizon; a 140° sweep starts at
        // 200° and ends at 340°.
        canvas.drawArc(this.sunArcRect, (float) (((Math.PI - arcAngle) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (arcAngle / Math.PI * 180.0D), false, this.dashPaint);
        arcAngle = this.innerAngle;
        canvas.drawArc(this.moonArcRect, (float) (((Math.PI - arcAngle) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (arcAngle / Math.PI * 180.0D), false, this.dashPaint);
        // The line is shifted down by half its stroke so that its upper edge lies on the horizon
        // through the arc endpoints.
        float horizonY = this.baseY - this.textOffset + this.lineSize / 2.0F;
        canvas.drawLine(0.0F, horizonY, this.viewWidth, horizonY, this.horizonPaint);
    }

    public void drawMoon(Canvas canvas) {
        this.progressPaint.setColor(this.nightColor);
        float angleOrIconX = this.innerAngle;
        // Same start as the dashed moon arc but swept over only moonProgress of its angle, so the
        // arc grows from the rise end.
        canvas.drawArc(this.moonArcRect, (float) (((Math.PI - angleOrIconX) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (this.moonProgress * angleOrIconX / Math.PI * 180.0D), false, this.progressPaint);
        if (this.moonDrawable != null) {
            angleOrIconX = this.moonIconX;
            float iconTop = this.moonIconY;
            float drawableSize = this.iconSize;
            // moonIconX and moonIconY are already the icon's top-left corner, because
            // updateMoonIcon subtracts half the icon size from the point on the arc.
            this.moonDrawable.setBounds((int) angleOrIconX, (int) iconTop, (int) (angleOrIconX + drawableSize), (int) (iconTop + drawableSize));
            this.moonDrawable.draw(canvas);
        }
    }

    public void drawSun(Canvas canvas) {
        this.progressPaint.setColor(this.dayColor);
        float angleOrIconX = this.outerAngle;
        canvas.drawArc(this.sunArcRect, (float) (((Math.PI - angleOrIconX) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (this.sunProgress * angleOrIconX / Math.PI * 180.0D), false, this.progressPaint);
        if (this.sunDrawable != null) {
            angleOrIconX = this.sunIconX;
            float iconTop = this.sunIconY;
            float drawableSize = this.iconSize;
            this.sunDrawable.setBounds((int) angleOrIconX, (int) iconTop, (int) (angleOrIconX + drawableSize), (int) (iconTop + drawableSize));
            this.sunDrawable.draw(canvas);
        }
    }

    public void drawTexts(Canvas canvas) {
        // Both labels use the middle of the band below the horizon, baseY − textOffset/2, as their
        // vertical reference.
        float baselineY = DisplayUtils.getTextBaseline(this.textPaint, this.baseY - this.textOffset / 2.0F);
        // Centred on the left arc endpoint at x = sidePadding and clamped at 0; with 72 px
        // padding, a 60 px label starts at 42 and a 160 px label starts at 0.
        float textX = Math.max(0.0F, this.sidePadding - this.textPaint.measureText(this.sunRiseText) / 2.0F);
        canvas.drawText(this.sunRiseText, textX, baselineY, this.textPaint);
        float sunSetTextWidth = this.textPaint.measureText(this.sunSetText);
        float halfSunSetTextWidth = sunSetTextWidth / 2.0F;
        // The set label is centred on the right endpoint when half its width fits in the padding,
        // otherwise it is right-aligned to the edge; at width 1080, a 60 px label starts at 978
        // and a 160 px label at 920.
        if (this.sidePadding > halfSunSetTextWidth) {
            textX = this.viewWidth - this.sidePadding - halfSunSetTextWidth;
        } else {
            textX = this.viewWidth - sunSetTextWidth;
        }
        canvas.drawText(this.sunSetText, textX, baselineY, this.textPaint);
    }

    /**
     * computeGeometry must run first, because both rects read viewWidth and the radii, and the
     * icon positions read the rects.
     */
    public void setBaseline(float baseline) {
        this.baseY = baseline;
        updateSunRect();
        updateMoonRect();
        updateIconPositions();
    }

    /**
     * Example with width 1080, 72 px padding and 10 dp as 30 px: chordHalf is 468 and outerRadius
     * 498, so the arc is less than a half circle, with a sweep of 2·asin(468/498) ≈ 140°.
     */
    public void computeGeometry(float width) {
        this.viewWidth = width;
        this.chordHalf = (width / 2.0F - this.sidePadding);
        this.innerHalfWidth = (width / 2.0F - this.arcInset);
        this.outerRadius = (this.chordHalf + DisplayUtils.dpToPx(getContext(), 10.0F));
        // Gives the depth of the circle centre below the horizon as a fraction of the outer
        // radius: about 0.342 in the example, or 170 px.
        double centerDepthRatio = Math.sin(Math.acos(this.chordHalf / this.outerRadius));
        // innerRadius is the hypotenuse of innerHalfWidth and that same depth, so both circles
        // share one centre below the horizon; with a 180 px inset, innerHalfWidth 360 gives
        // innerRadius ≈ 398.
        double radius = this.outerRadius;
        // inner arc shares the outer arc's height above the horizon
        this.innerRadius = (this.innerHalfWidth / (float) Math.cos(Math.atan(centerDepthRatio * radius / this.innerHalfWidth)));
        this.outerAngle = (float) Math.asin(this.chordHalf / this.outerRadius) * 2.0F;
        // In the example the inner sweep is 2·asin(360/398) ≈ 129°.
        this.innerAngle = (float) Math.asin(this.innerHalfWidth / this.innerRadius) * 2.0F;
    }

    /**
     * Arms the flag itself, so the animation plays even when no update has armed it.
     */
    public void startAnimation() {
        this.pendingAnimation = true;
        runAnimation();
    }

    public void updateIconPositions() {
        updateSunIcon();
        updateMoonIcon();
    }

    public void updateMoonIcon() {
        // No rect exists before the first setBaseline, and updates can arrive before layout.
        if (this.moonArcRect == null) {
            return;
        }
        float centerX = (this.moonArcRect.left + this.moonArcRect.right) / 2.0F;
        float centerY = (this.moonArcRect.top + this.moonArcRect.bottom) / 2.0F;
        float arcAngle = this.innerAngle;
        // This angle uses math orientation with y up: progress 0 gives the left endpoint π − (π −
        // a)/2 and progress 1 the right endpoint (π − a)/2, so a 129° sweep runs from about 155°
        // down to 25°.
        double iconAngle = (float) (Math.PI - (Math.PI - arcAngle) / 2.0D - this.moonProgress * arcAngle);
        this.moonIconX = centerX + (float) Math.cos(iconAngle) * this.innerRadius - this.iconSize / 2.0F;
        // Sine is subtracted because screen y grows downward, and half the icon size is removed so
        // the icon is centred on the arc point.
        this.moonIconY = centerY - (float) Math.sin(iconAngle) * this.innerRadius - this.iconSize / 2.0F;
    }

    public void updateSunIcon() {
        if (this.sunArcRect == null) {
            return;
        }
        float centerX = (this.sunArcRect.left + this.sunArcRect.right) / 2.0F;
        float centerY = (this.sunArcRect.top + this.sunArcRect.bottom) / 2.0F;
        float arcAngle = this.outerAngle;
        double iconAngle = (float) (Math.PI - (Math.PI - arcAngle) / 2.0D - this.sunProgress * arcAngle);
        this.sunIconX = centerX + (float) Math.cos(iconAngle) * this.outerRadius - this.iconSize / 2.0F;
        this.sunIconY = centerY - (float) Math.sin(iconAngle) * this.outerRadius - this.iconSize / 2.0F;
    }

    public void updateMoonRect() {
        // The square is centred horizontally, and its top lies the arc height r(1 −
        // sin(acos(h/r))) above the horizon at baseY − textOffset, which puts the centre that same
        // depth d below the horizon.
        float rectLeft = viewWidth / 2.0F - innerRadius;
        float rectTop = baseY - textOffset;
        rectTop -= (float) (1.0D - Math.sin(Math.acos(innerHalfWidth / innerRadius))) * innerRadius;
        moonArcRect = new RectF(rectLeft, rectTop, rectLeft + innerRadius * 2.0F, rectTop + innerRadius * 2.0F);
    }

    public void updateSunRect() {
        float rectLeft = viewWidth / 2.0F - outerRadius;
        float rectTop = baseY - textOffset;
        // In the example the outer arc rises 498 − 170 = 328 px above the horizon.
        rectTop -= (float) (1.0D - Math.sin(Math.acos(chordHalf / outerRadius))) * outerRadius;
        sunArcRect = new RectF(rectLeft, rectTop, rectLeft + outerRadius * 2.0F, rectTop + outerRadius * 2.0F);
    }


    /**
     * One animator is kept across calls; a call while it is running returns with the flag still
     * set, and a call without the flag does nothing.
     */
    public void runAnimation() {
        if (!this.pendingAnimation) {
            return;
        }
        if (this.animator == null) {
            this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            this.animator.setDuration(5000L);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value 0..1 is scaled by each target fraction, so both icons
                    // start at the rise end and reach their targets together after five seconds.
                    SunRiseView.this.sunProgress = ((Float) animation.getAnimatedValue() * SunRiseView.this.sunFraction);
                    SunRiseView.this.moonProgress = ((Float) animation.getAnimatedValue() * SunRiseView.this.moonFraction);
                    SunRiseView.this.updateIconPositions();
                    SunRiseView.this.invalidate();
                }
            });
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancel and end both snap to the targets, so the last frame shows the data
                    // even if the animator stops early.
                    SunRiseView.this.sunProgress = SunRiseView.this.sunFraction;
                    SunRiseView.this.moonProgress = SunRiseView.this.moonFraction;
                    SunRiseView.this.updateIconPositions();
                    SunRiseView.this.invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    SunRiseView.this.sunProgress = SunRiseView.this.sunFraction;
                    SunRiseView.this.moonProgress = SunRiseView.this.moonFraction;
                    SunRiseView.this.updateIconPositions();
                    SunRiseView.this.invalidate();
                }
            });
        } else if (this.animator.isRunning()) {
            return;
        }
        this.animator.start();
        // Cleared only after the start, so an update that arrives later arms it again.
        this.pendingAnimation = false;
    }

    public void updateMoonData(City city, OneDayWeather dayWeather, long nowMillis) {
        float fraction = 0.0F;
        this.nightColor = -4341050;
        this.moonDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_night);
        if (this.moonDrawable != null) {
            // SRC_IN keeps the icon's shape but paints its opaque pixels in the fixed tint above.
            this.moonDrawable.setColorFilter(this.nightColor, PorterDuff.Mode.SRC_IN);
        }
        this.moonRiseText = DateTimeUtils.formatShortClock(dayWeather.getMoonRise(), city, true, true, true);
        this.moonSetText = DateTimeUtils.formatShortClock(dayWeather.getMoonSet(), city, true, true, true);
        // Equal rise and set times give no interval: the moon shows at the set end once now
        // reaches that time, otherwise at the rise end.
        if (dayWeather.getMoonRise() == dayWeather.getMoonSet()) {
            if (nowMillis >= dayWeather.getMoonRise()) {
                fraction = 1.0F;
            }
            this.moonFraction = fraction;
            return;
        }
        // A set time earlier than the rise time leaves the moon at the rise end.
        if (dayWeather.getMoonRise() > dayWeather.getMoonSet()) {
            this.moonFraction = 0.0F;
            return;
        }
        // Now is clamped into the rise–set interval so the fraction stays within 0..1; for
        // example, rise 06:00, set 18:00 and now 09:00 give 180 of 720 minutes, or 0.25.
        float clampedNow = Math.max(Math.min(nowMillis, dayWeather.getMoonSet()), dayWeather.getMoonRise());
        float durationMinutes = (dayWeather.getMoonSet() - dayWeather.getMoonRise()) / 60000.0F;
        float elapsedMinutes = (clampedNow - dayWeather.getMoonRise()) / 60000.0F;
        fraction = elapsedMinutes / durationMinutes;
        if ((durationMinutes == 0.0F) || (elapsedMinutes < 0.0F)) {
            fraction = 0.0F;
        }
        this.moonFraction = fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dashed guides come first, then the progress arcs and icons over them; the moon is
        // painted after the sun, so it covers the sun where they overlap.
        drawArcsAndHorizon(canvas);
        drawSun(canvas);
        drawMoon(canvas);
    }

    @Override
    protected void onMeasure(int widthSpecOrSize, int heightSpecOrSize) {
        // The width comes from the parent's spec; the height set here is replaced below.
        setMeasuredDimension(View.getDefaultSize(0, widthSpecOrSize), View.getDefaultSize(0, heightSpecOrSize));
        widthSpecOrSize = getMeasuredWidth();
        computeGeometry(widthSpecOrSize);
        double arcHeightRatio = 1.0D - Math.sin(Math.acos(this.chordHalf / this.outerRadius));
        double radius = this.outerRadius;
        float halfIconSize = this.iconSize / 2.0F;
        float textBandHeight = this.textOffset;
        // The height fits half an icon above the arc top, the arc, the text band and 10 dp; in the
        // example, with a 72 px icon and a 36 px band, this gives 36 + 328 + 36 + 30 = 430.
        heightSpecOrSize = (int) (halfIconSize + arcHeightRatio * radius + textBandHeight) + DisplayUtils.dpToPx(getContext(), 10.0F);
        // The view's bottom serves as baseY, so the horizon sits textOffset above it.
        setBaseline(heightSpecOrSize);
        // 1073741824 is MeasureSpec.EXACTLY, which fixes the view at the computed size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthSpecOrSize, 1073741824), View.MeasureSpec.makeMeasureSpec(heightSpecOrSize, 1073741824));
    }

    @Override
    protected void onSizeChanged(int width, int height, int previousWidth, int previousHeight) {
        super.onSizeChanged(width, height, previousWidth, previousHeight);
        // Recomputes the layout for the final size, which can differ from the measured one.
        computeGeometry(width);
        setBaseline(height);
    }

    public void updateSunData(City city, OneDayWeather dayWeather, long nowMillis) {
        float fraction = 0.0F;
        this.dayColor = -5888;
        this.sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
        if (this.sunDrawable != null) {
            this.sunDrawable.setColorFilter(this.dayColor, PorterDuff.Mode.SRC_IN);
        }
        this.sunRiseText = DateTimeUtils.formatShortClock(dayWeather.getSunRise(), city, true, true, true);
        this.sunSetText = DateTimeUtils.formatShortClock(dayWeather.getSunSet(), city, true, true, true);
        // Same fraction rules as updateMoonData, applied to the sunrise and sunset times.
        if (dayWeather.getSunRise() == dayWeather.getSunSet()) {
            if (nowMillis >= dayWeather.getSunRise()) {
                fraction = 1.0F;
            }
            this.sunFraction = fraction;
            return;
        }
        if (dayWeather.getSunRise() > dayWeather.getSunSet()) {
            this.sunFraction = 0.0F;
            return;
        }
        float clampedNow = Math.max(Math.min(nowMillis, dayWeather.getSunSet()), dayWeather.getSunRise());
        float durationMinutes = (dayWeather.getSunSet() - dayWeather.getSunRise()) / 60000.0F;
        float elapsedMinutes = (clampedNow - dayWeather.getSunRise()) / 60000.0F;
        fraction = elapsedMinutes / durationMinutes;
        if ((durationMinutes == 0.0F) || (elapsedMinutes < 0.0F)) {
            fraction = 0.0F;
        }
        this.sunFraction = fraction;
    }

    public void refreshForCurrentTime(City city, OneDayWeather dayWeather) {
        long nowMillis = DateTimeUtils.getCurrentTimeMillis(city);
        // night: after sunset while the moon is still up, or before sunrise with the moon already risen
        boolean afterSunSet = dayWeather.getMoonSet() > dayWeather.getSunSet()
                && nowMillis > dayWeather.getSunSet() && nowMillis < dayWeather.getMoonSet();
        // A zero moonrise never counts as the moon being up before sunrise.
        boolean beforeSunRise = dayWeather.getMoonRise() < dayWeather.getSunRise()
                && nowMillis < dayWeather.getSunRise() && dayWeather.getMoonRise() != 0L;
        updateData(city, dayWeather, afterSunSet || beforeSunRise, nowMillis);
    }

    public void updateWithNightFlag(City city, OneDayWeather dayWeather, boolean night) {
        updateData(city, dayWeather, night, DateTimeUtils.getCurrentTimeMillis(city));
    }

    /**
     * Arms the animation without starting it, and recomputes icon positions from the current
     * progress values, which change only once runAnimation or startAnimation runs.
     */
    public void updateData(City city, OneDayWeather dayWeather, boolean night, long nowMillis) {
        this.pendingAnimation = true;
        updateSunData(city, dayWeather, nowMillis);
        updateMoonData(city, dayWeather, nowMillis);
        updateIconPositions();
    }
}
