/*
 * Draws a two-option toggle: a translucent rounded track in the middle of the view, and an
 * accent-coloured pill over the checked half that shows only that option's label or icon. The view
 * is its own click listener from construction. Each click flips the index between 0 and 1 and
 * animates animOffset from the index difference to zero, which moves the pill across.
 * onSizeChanged resets cornerRadius to half the view height.
 */
package com.prisario.weather.view;

import android.graphics.Color;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class HorizontalRadioLayout2 extends View implements View.OnClickListener {

    private float cornerRadius;
    private int checkedIndex = 0;
    private float animOffset = 0f;
    private ValueAnimator animator;
    private OnCheckChangeListener listener;

    private final int accentColor;
    private final RectF backgroundRect;
    private final RectF selectionRect;

    private final Paint paint;
    private final String[] items;
    private final Drawable[] drawables;

    public HorizontalRadioLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalRadioLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundRect = new RectF();
        selectionRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.spToPx(getContext(), 14));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        items = new String[]{"D", "H"};
        drawables = new Drawable[]{null, null};
        accentColor = getResources().getColor(R.color.chart_line_cool_color);
        setOnClickListener(HorizontalRadioLayout2.this);
    }

    private void drawBackground(Canvas canvas, float width, float height) {
        // Masking the alpha byte keeps the accent's RGB and makes the track translucent.
        paint.setColor(accentColor & 0x4dffffff);
        // The track covers only the central 60% of width and height, for example 40 to 160 across
        // a 200-wide view.
        backgroundRect.set(width * .2F, height * .2F, width * .8F, height * .8F);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
    }

    private void drawSelection(Canvas canvas, float width, float height) {
        paint.setColor(accentColor);
        // 计算选中区域
        float padding = height * 0.075F;
        // Each option owns half the width. The pill sits at checkedIndex minus animOffset halves,
        // inset by 7.5% of the height. Example: width 200, height 40, index 1 at rest gives left
        // 103, right 197, top 3, bottom 37.
        float left = width * (checkedIndex - animOffset) / 2 + padding;
        float right = width * (checkedIndex - animOffset + 1) / 2 - padding;
        float bottom = height - padding;
        selectionRect.set(left, padding, right, bottom);
        canvas.drawRoundRect(selectionRect, cornerRadius, cornerRadius, paint);
        // 绘图
        Drawable drawable = drawables[checkedIndex];
        if (drawable == null) {
            paint.setColor(Color.WHITE);
            // The label is centred between the pill's edges, so it travels with the pill during a
            // slide. Its baseline comes from DisplayUtils.getTextBaseline around a centre raised
            // by 1dp.
            canvas.drawText(items[checkedIndex], (left + right) / 2F, DisplayUtils.getTextBaseline(paint, height / 2F - DisplayUtils.dpToPx(getContext(), 1)), paint);
        } else {
            int inset = (int) padding;
            // The icon is inset once more inside the pill: with padding 3, the example above gives
            // bounds 106, 6, 194, 34.
            drawable.setBounds((int) left + inset, inset + inset, (int) right - inset, (int) bottom - inset);
            drawable.draw(canvas);
        }
    }

    private void animateOffsetTo(float offset) {
        this.animOffset = offset;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Slides from the offset to zero over 300 ms. A running slide is cancelled first so a
        // single animator drives animOffset.
        animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending or cancelling leaves the pill resting on checkedIndex.
                animOffset = 0f;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animOffset = 0f;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // The offset is the new index minus the old one, +1 or -1, so the pill starts from the old
        // half.
        float offset = (checkedIndex == 0 ? 1 : 0) - checkedIndex;
        checkedIndex = checkedIndex == 0 ? 1 : 0;
        animateOffsetTo(offset);
        invalidate();
        if (listener != null) {
            listener.onCheckChanged(HorizontalRadioLayout2.this, checkedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        drawBackground(canvas, width, height);
        drawSelection(canvas, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cornerRadius = heightMeasureSpec / 2.0F;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height gives fully rounded ends to both the pill and the track.
        cornerRadius = h / 2.0F;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckChangeListener {

        void onCheckChanged(HorizontalRadioLayout2 layout, int checkedIndex);

    }

}
