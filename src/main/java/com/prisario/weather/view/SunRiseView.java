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

/**
 * Draws a dashed sun arc and a dashed moon arc over a horizon line. Each arc has a coloured
 * progress arc and an icon that moves along it. Progress is animated from 0 up to the fraction
 * worked out from the day's rise and set times.
 */
public class SunRiseView extends View {
    protected Paint dashPaint;
    protected Paint progressPaint;
    protected Paint horizonPaint;
    protected Paint textPaint;
    protected int dayColor;
    protected int nightColor;
    protected ValueAnimator animator;
    protected float viewWidth;
    protected float baseY;
    protected int sidePadding;
    protected int arcInset;
    protected float chordHalf;
    protected float innerHalfWidth;
    protected float outerRadius;
    protected float innerRadius;
    protected float outerAngle;
    protected float innerAngle;
    protected float sunFraction;
    protected float moonFraction;
    protected float sunProgress;
    protected float moonProgress;
    protected float sunIconX;
    protected float sunIconY;
    protected float moonIconX;
    protected float moonIconY;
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
    protected float textOffset;
    protected boolean pendingAnimation;

    public SunRiseView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public SunRiseView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.pendingAnimation = false;
        this.moonRiseText = "";
        this.moonSetText = "";
        this.sunRiseText = "";
        this.sunSetText = "";
        init(paramContext, paramAttributeSet);
    }

    private void init(Context paramContext, AttributeSet paramAttributeSet) {
        // 1 is View.LAYER_TYPE_SOFTWARE, so this view is drawn in a software layer.
        setLayerType(1, null);
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.SunRiseView);
        // An unset colour attribute falls back to -1, which as an ARGB int is opaque white.
        int i = localTypedArray.getColor(1, -1);
        int j = localTypedArray.getColor(0, -1);
        int k = localTypedArray.getColor(2, -1);
        float f1 = localTypedArray.getDimension(3, DisplayUtils.dpToPx(getContext(), 10.0F));
        // The text band below the horizon is 1.2 × the text size. For example, 10dp text gives a
        // 12dp band.
        this.textOffset = (f1 * 1.2F);
        this.lineSize = localTypedArray.getDimension(5, getResources().getDimensionPixelSize(R.dimen.sun_rise_view_line_size));
        localTypedArray.recycle();
        this.iconSize = DisplayUtils.dpToPx(getContext(), 24.0F);
        this.sidePadding = DisplayUtils.dpToPx(getContext(), 24.0F);
        this.arcInset = DisplayUtils.dpToPx(getContext(), 60.0F);
        this.dashPaint = new Paint();
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeWidth(this.lineSize * 0.75F);
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{5.0F, 5.0F}, 0.0F));
        this.dashPaint.setColor(j);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.lineSize);
        this.horizonPaint = new Paint();
        this.horizonPaint.setAntiAlias(true);
        this.horizonPaint.setStrokeWidth(this.lineSize);
        this.horizonPaint.setColor(i);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(k);
        this.textPaint.setTextSize(f1);
        this.textPaint.setStyle(Paint.Style.FILL);
    }

    public void drawArcsAndHorizon(Canvas paramCanvas) {
        float f1 = this.outerAngle;
        // drawArc counts degrees clockwise from 3 o'clock. Starting at 180° + (180° − θ)/2 and
        // sweeping θ centres the arc on 270°, straight up. For θ = 90°, the arc runs from 225° to
        // 315°.
        paramCanvas.drawArc(this.sunArcRect, (float) (((Math.PI - f1) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (f1 / Math.PI * 180.0D), false, this.dashPaint);
        f1 = this.innerAngle;
        paramCanvas.drawArc(this.moonArcRect, (float) (((Math.PI - f1) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (f1 / Math.PI * 180.0D), false, this.dashPaint);
        // The horizon sits at baseY − textOffset, moved down half a stroke so its top edge meets
        // the arc ends.
        float f2 = this.baseY - this.textOffset + this.lineSize / 2.0F;
        paramCanvas.drawLine(0.0F, f2, this.viewWidth, f2, this.horizonPaint);
    }

    public void drawMoon(Canvas paramCanvas) {
        this.progressPaint.setColor(this.nightColor);
        float f1 = this.innerAngle;
        // The sweep is moonProgress × innerAngle, so 0 draws nothing and 1 covers the whole dashed
        // arc.
        paramCanvas.drawArc(this.moonArcRect, (float) (((Math.PI - f1) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (this.moonProgress * f1 / Math.PI * 180.0D), false, this.progressPaint);
        if (this.moonDrawable != null) {
            f1 = this.moonIconX;
            float f2 = this.moonIconY;
            float f3 = this.iconSize;
            this.moonDrawable.setBounds((int) f1, (int) f2, (int) (f1 + f3), (int) (f2 + f3));
            this.moonDrawable.draw(paramCanvas);
        }
    }

    public void drawSun(Canvas paramCanvas) {
        this.progressPaint.setColor(this.dayColor);
        float f = this.outerAngle;
        paramCanvas.drawArc(this.sunArcRect, (float) (((Math.PI - f) / 2.0D + Math.PI) / Math.PI * 180.0D), (float) (this.sunProgress * f / Math.PI * 180.0D), false, this.progressPaint);
        if (this.sunDrawable != null) {
            f = this.sunIconX;
            float f2 = this.sunIconY;
            float f1 = this.iconSize;
            this.sunDrawable.setBounds((int) f, (int) f2, (int) (f + f1), (int) (f2 + f1));
            this.sunDrawable.draw(paramCanvas);
        }
    }

    public void drawTexts(Canvas paramCanvas) {
        // The labels sit in the band between the horizon (baseY − textOffset) and baseY.
        float f1 = DisplayUtils.getTextBaseline(this.textPaint, this.baseY - this.textOffset / 2.0F);
        // The rise label is centred under the left arc end (x = sidePadding), but it is clamped so
        // it never starts left of 0.
        float f2 = Math.max(0.0F, this.sidePadding - this.textPaint.measureText(this.sunRiseText) / 2.0F);
        paramCanvas.drawText(this.sunRiseText, f2, f1, this.textPaint);
        float f4 = this.textPaint.measureText(this.sunSetText);
        float f3 = f4 / 2.0F;
        // The set label is centred under the right arc end when it fits. Otherwise it is
        // right-aligned to the view edge.
        if (this.sidePadding > f3) {
            f2 = this.viewWidth - this.sidePadding - f3;
        } else {
            f2 = this.viewWidth - f4;
        }
        paramCanvas.drawText(this.sunSetText, f2, f1, this.textPaint);
    }

    /**
     * Needs computeGeometry first, because the rects use its radii. The rects must be built before
     * the icons, since icon positions read the rect centres.
     */
    public void setBaseline(float paramFloat) {
        this.baseY = paramFloat;
        updateSunRect();
        updateMoonRect();
        updateIconPositions();
    }

    /**
     * Expects width > 2 × arcInset, so that both half widths stay positive.
     */
    public void computeGeometry(float paramFloat) {
        this.viewWidth = paramFloat;
        this.chordHalf = (paramFloat / 2.0F - this.sidePadding);
        this.innerHalfWidth = (paramFloat / 2.0F - this.arcInset);
        this.outerRadius = (this.chordHalf + DisplayUtils.dpToPx(getContext(), 10.0F));
        // d = sqrt(R² − c²) is how far the shared circle centre lies below the horizon. The result
        // innerRadius = sqrt(w² + d²) puts the inner circle on that same centre. Example: width
        // 1000, sidePadding 72, 10dp = 30 gives c = 428, R = 458, d ≈ 163. With arcInset 180, w =
        // 320 and r ≈ 359.
        double d2 = Math.sin(Math.acos(this.chordHalf / this.outerRadius));
        double d1 = this.outerRadius;
        // inner arc shares the outer arc's height above the horizon
        this.innerRadius = (this.innerHalfWidth / (float) Math.cos(Math.atan(d2 * d1 / this.innerHalfWidth)));
        // The angle each arc spans. Continuing the example, 2·asin(428/458) ≈ 138°.
        this.outerAngle = (float) Math.asin(this.chordHalf / this.outerRadius) * 2.0F;
        this.innerAngle = (float) Math.asin(this.innerHalfWidth / this.innerRadius) * 2.0F;
    }

    /**
     * runAnimation only plays while this flag is set.
     */
    public void startAnimation() {
        this.pendingAnimation = true;
        runAnimation();
    }

    public void updateIconPositions() {
        updateSunIcon();
        updateMoonIcon();
    }

    /**
     * Stays silent until setBaseline has built the rect.
     */
    public void updateMoonIcon() {
        if (this.moonArcRect == null) {
            return;
        }
        float f2 = (this.moonArcRect.left + this.moonArcRect.right) / 2.0F;
        float f1 = (this.moonArcRect.top + this.moonArcRect.bottom) / 2.0F;
        float f3 = this.innerAngle;
        // The angle is measured counter-clockwise with y up, hence the minus on sin. Progress 0
        // gives (π + θ)/2, the left end; progress 1 gives (π − θ)/2, the right end. Subtracting
        // iconSize/2 centres the icon on that point.
        double d = (float) (Math.PI - (Math.PI - f3) / 2.0D - this.moonProgress * f3);
        this.moonIconX = f2 + (float) Math.cos(d) * this.innerRadius - this.iconSize / 2.0F;
        this.moonIconY = f1 - (float) Math.sin(d) * this.innerRadius - this.iconSize / 2.0F;
    }

    public void updateSunIcon() {
        if (this.sunArcRect == null) {
            return;
        }
        float f2 = (this.sunArcRect.left + this.sunArcRect.right) / 2.0F;
        float f1 = (this.sunArcRect.top + this.sunArcRect.bottom) / 2.0F;
        float f3 = this.outerAngle;
        double d = (float) (Math.PI - (Math.PI - f3) / 2.0D - this.sunProgress * f3);
        this.sunIconX = f2 + (float) Math.cos(d) * this.outerRadius - this.iconSize / 2.0F;
        this.sunIconY = f1 - (float) Math.sin(d) * this.outerRadius - this.iconSize / 2.0F;
    }

    public void updateMoonRect() {
        float f1 = viewWidth / 2.0F - innerRadius;
        float f2 = baseY - textOffset;
        // sqrt(r² − w²) is the centre's depth below the horizon. Raising the top by r minus that
        // depth puts the arc ends exactly on the horizon y.
        f2 -= (float) (1.0D - Math.sin(Math.acos(innerHalfWidth / innerRadius))) * innerRadius;
        moonArcRect = new RectF(f1, f2, f1 + innerRadius * 2.0F, f2 + innerRadius * 2.0F);
    }

    public void updateSunRect() {
        float f1 = viewWidth / 2.0F - outerRadius;
        float f2 = baseY - textOffset;
        f2 -= (float) (1.0D - Math.sin(Math.acos(chordHalf / outerRadius))) * outerRadius;
        sunArcRect = new RectF(f1, f2, f1 + outerRadius * 2.0F, f2 + outerRadius * 2.0F);
    }


    /**
     * The animator is built once and reused. If it is already running, it is not restarted, and
     * the pending flag stays set.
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
                public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
                    // Progress goes from 0 to each fraction over 5 seconds.
                    SunRiseView.this.sunProgress = ((Float) paramValueAnimator.getAnimatedValue() * SunRiseView.this.sunFraction);
                    SunRiseView.this.moonProgress = ((Float) paramValueAnimator.getAnimatedValue() * SunRiseView.this.moonFraction);
                    SunRiseView.this.updateIconPositions();
                    SunRiseView.this.invalidate();
                }
            });
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator paramAnimator) {
                    super.onAnimationCancel(paramAnimator);
                    SunRiseView.this.sunProgress = SunRiseView.this.sunFraction;
                    SunRiseView.this.moonProgress = SunRiseView.this.moonFraction;
                    SunRiseView.this.updateIconPositions();
                    SunRiseView.this.invalidate();
                }

                @Override
                public void onAnimationEnd(Animator paramAnimator) {
                    super.onAnimationEnd(paramAnimator);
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
        this.pendingAnimation = false;
    }

    public void updateMoonData(City paramCity, OneDayWeather paramOneDayWeather, long paramLong) {
        float f = 0.0F;
        this.nightColor = -4341050;
        this.moonDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_night);
        if (this.moonDrawable != null) {
            this.moonDrawable.setColorFilter(this.nightColor, PorterDuff.Mode.SRC_IN);
        }
        this.moonRiseText = DateTimeUtils.formatShortClock(paramOneDayWeather.getMoonRise(), paramCity, true, true, true);
        this.moonSetText = DateTimeUtils.formatShortClock(paramOneDayWeather.getMoonSet(), paramCity, true, true, true);
        // When rise equals set, the fraction is 0 before that moment and 1 at or after it.
        if (paramOneDayWeather.getMoonRise() == paramOneDayWeather.getMoonSet()) {
            if (paramLong >= paramOneDayWeather.getMoonRise()) {
                f = 1.0F;
            }
            this.moonFraction = f;
            return;
        }
        // A rise later than set gives 0.
        if (paramOneDayWeather.getMoonRise() > paramOneDayWeather.getMoonSet()) {
            this.moonFraction = 0.0F;
            return;
        }
        // Now is clamped into [rise, set] and the ratio is taken in minutes. Example: rise 20:00,
        // set 08:00 next day (720 min), now 02:00 gives 360/720 = 0.5.
        float f3 = Math.max(Math.min(paramLong, paramOneDayWeather.getMoonSet()), paramOneDayWeather.getMoonRise());
        float f1 = (paramOneDayWeather.getMoonSet() - paramOneDayWeather.getMoonRise()) / 60000.0F;
        float f2 = (f3 - paramOneDayWeather.getMoonRise()) / 60000.0F;
        f = f2 / f1;
        if ((f1 == 0.0F) || (f2 < 0.0F)) {
            f = 0.0F;
        }
        this.moonFraction = f;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        drawArcsAndHorizon(paramCanvas);
        drawSun(paramCanvas);
        drawMoon(paramCanvas);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // The width comes from the spec. The height is always computed below, whatever the height
        // spec says.
        setMeasuredDimension(View.getDefaultSize(0, paramInt1), View.getDefaultSize(0, paramInt2));
        paramInt1 = getMeasuredWidth();
        computeGeometry(paramInt1);
        // Height = half an icon + arc height above the horizon (R − d) + text band + 10dp. With R
        // = 458, d ≈ 163, icon 72, band 36 and 10dp = 30, the height is about 397.
        double d2 = 1.0D - Math.sin(Math.acos(this.chordHalf / this.outerRadius));
        double d1 = this.outerRadius;
        float f1 = this.iconSize / 2.0F;
        float f2 = this.textOffset;
        paramInt2 = (int) (f1 + d2 * d1 + f2) + DisplayUtils.dpToPx(getContext(), 10.0F);
        // The baseline is the bottom of the view.
        setBaseline(paramInt2);
        // 1073741824 is MeasureSpec.EXACTLY.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(paramInt1, 1073741824), View.MeasureSpec.makeMeasureSpec(paramInt2, 1073741824));
    }

    @Override
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        // Recomputes from the size actually given, which may differ from the measured one.
        computeGeometry(paramInt1);
        setBaseline(paramInt2);
    }

    public void updateSunData(City paramCity, OneDayWeather paramOneDayWeather, long paramLong) {
        float f = 0.0F;
        this.dayColor = -5888;
        this.sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
        if (this.sunDrawable != null) {
            this.sunDrawable.setColorFilter(this.dayColor, PorterDuff.Mode.SRC_IN);
        }
        this.sunRiseText = DateTimeUtils.formatShortClock(paramOneDayWeather.getSunRise(), paramCity, true, true, true);
        this.sunSetText = DateTimeUtils.formatShortClock(paramOneDayWeather.getSunSet(), paramCity, true, true, true);
        // When rise equals set, the fraction is 0 before that moment and 1 at or after it. A rise
        // later than set gives 0. Otherwise it is (now clamped to [rise, set] − rise) / (set −
        // rise), in minutes.
        if (paramOneDayWeather.getSunRise() == paramOneDayWeather.getSunSet()) {
            if (paramLong >= paramOneDayWeather.getSunRise()) {
                f = 1.0F;
            }
            this.sunFraction = f;
            return;
        }
        if (paramOneDayWeather.getSunRise() > paramOneDayWeather.getSunSet()) {
            this.sunFraction = 0.0F;
            return;
        }
        float f3 = Math.max(Math.min(paramLong, paramOneDayWeather.getSunSet()), paramOneDayWeather.getSunRise());
        float f1 = (paramOneDayWeather.getSunSet() - paramOneDayWeather.getSunRise()) / 60000.0F;
        float f2 = (f3 - paramOneDayWeather.getSunRise()) / 60000.0F;
        f = f2 / f1;
        if ((f1 == 0.0F) || (f2 < 0.0F)) {
            f = 0.0F;
        }
        this.sunFraction = f;
    }

    public void refreshForCurrentTime(City paramCity, OneDayWeather paramOneDayWeather) {
        long l = DateTimeUtils.getCurrentTimeMillis(paramCity);
        // night: after sunset while the moon is still up, or before sunrise with the moon already risen
        boolean afterSunSet = paramOneDayWeather.getMoonSet() > paramOneDayWeather.getSunSet()
                && l > paramOneDayWeather.getSunSet() && l < paramOneDayWeather.getMoonSet();
        // A moon rise of 0 never counts as risen before sunrise.
        boolean beforeSunRise = paramOneDayWeather.getMoonRise() < paramOneDayWeather.getSunRise()
                && l < paramOneDayWeather.getSunRise() && paramOneDayWeather.getMoonRise() != 0L;
        updateData(paramCity, paramOneDayWeather, afterSunSet || beforeSunRise, l);
    }

    public void updateWithNightFlag(City paramCity, OneDayWeather paramOneDayWeather, boolean paramBoolean) {
        updateData(paramCity, paramOneDayWeather, paramBoolean, DateTimeUtils.getCurrentTimeMillis(paramCity));
    }

    /**
     * Sun data is computed first, then moon data, then the icons are placed at their current
     * progress.
     */
    public void updateData(City paramCity, OneDayWeather paramOneDayWeather, boolean night, long paramLong) {
        this.pendingAnimation = true;
        updateSunData(paramCity, paramOneDayWeather, paramLong);
        updateMoonData(paramCity, paramOneDayWeather, paramLong);
        updateIconPositions();
    }
}
