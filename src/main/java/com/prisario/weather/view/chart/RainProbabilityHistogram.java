/*
 * Draws one centred vertical rounded bar for a percentage value, with the formatted percentage
 * above it, and can grow the bar from the bottom with an animation. setHistogramValue, the layout
 * callbacks and each animation frame all recompute barRect and invalidate, so onDraw only paints
 * from that rectangle. animationProgress scales the value while the 800 ms animation runs. Both
 * end and cancel reset it to 1, so the bar always settles at the full value.
 */
package com.prisario.weather.view.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class RainProbabilityHistogram extends View {

    private ValueAnimator animator;
    private float animationProgress = 1f;

    /**
     * Replaced by setHistogramColor, which does not invalidate, so a new colour shows only on the
     * next draw.
     */
    private int barColor = getResources().getColor(R.color.rain_color);

    private int value;

    private final Paint barPaint;
    private final Paint textPaint;
    private final float textSize;
    private final RectF barRect;

    private final int barWidth;

    /**
     * Translucent grey that replaces barColor when value is exactly 0, so an empty bar still shows
     * as the 3% stub.
     */
    private final int emptyColor = 0x80cccccc;

    public RainProbabilityHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainProbabilityHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize = getResources().getDimension(R.dimen.font_size_micro);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        barRect = new RectF();
        barWidth = DisplayUtils.dpToPx(context, 16);
    }

    private void updateBarRect() {
        // Horizontal centring: with a width of 100 px and a bar of 16 px, left is 42 and right is
        // 58.
        barRect.left = (getWidth() - barWidth) / 2F;
        barRect.right = (getWidth() + barWidth) / 2F;
        int paddingTop = DisplayUtils.dpToPx(getContext(), 20);
        // the bar always keeps at least 3% of the height so it stays visible
        float percent = Math.max(3, value * animationProgress) / 100f;
        // The bar spans from the bottom up to percent of the height below the 20dp top gap. For
        // example, a height of 220 px, a gap of 20 px and value 50 at full progress give top = 20
        // + 200 * 0.5 = 120. Value 0 gives top = 20 + 200 * 0.97 = 214. The value is expected in
        // 0–100, since anything above 100 lifts top above the gap.
        barRect.top = paddingTop + (getHeight() - paddingTop) * (1 - percent);
        barRect.bottom = getHeight();
        invalidate();
    }

    /**
     * The animator is built once and reused. A later call cancels a running run, whose listeners
     * snap progress to 1, and then restarts from 0, so the bar regrows from empty each time.
     */
    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(800);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                animationProgress = (float) animation.getAnimatedValue();
                updateBarRect();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animationProgress = 1f;
                    updateBarRect();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animationProgress = 1f;
                    updateBarRect();
                }
            });
        } else {
            if (animator.isRunning())
                animator.cancel();
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is centred over the bar by subtracting half its measured width, and its
        // baseline comes from a line one textSize above the bar top, so the label rides up and
        // down with the bar.
        String string = String.format(getResources().getString(R.string.percent_format), value);
        canvas.drawText(string, (barRect.left + barRect.right) / 2 - textPaint.measureText(string) / 2,
                DisplayUtils.getTextBaseline(textPaint, barRect.top - textSize), textPaint);
        // The colour is chosen per draw, so a value of 0 uses emptyColor even when a custom colour
        // is set.
        barPaint.setColor(value == 0 ? emptyColor : barColor);
        canvas.drawRoundRect(barRect, 24, 24, barPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBarRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves both the centring and the top, so the rectangle must be rebuilt before
        // the next draw.
        updateBarRect();
    }

    public void setHistogramColor(int color) {
        this.barColor = color;
    }

    public void setHistogramValue(int value) {
        this.value = value;
        updateBarRect();
    }
}
