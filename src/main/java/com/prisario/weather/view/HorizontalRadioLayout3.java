/*
 * Draws a segmented selector of two or more text labels: an outlined rounded frame, a filled
 * highlight behind the checked segment, and bold white labels over every segment. Two items toggle
 * by click through onClick. With more items, onTouchEvent chooses the segment under the lifted
 * finger. Either path sets checkedIndex at once, slides the highlight by animating animOffset from
 * the index difference to zero, and informs the listener. The highlight colour comes from the
 * per-item colour list when its length matches the item count.
 */
package com.prisario.weather.view;

import android.graphics.Color;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lb.library.DisplayUtils;

public class HorizontalRadioLayout3 extends View implements View.OnClickListener {

    private final int cornerRadius;
    private final Paint paint;
    private String[] items;
    /**
     * Optional per-item highlight colours, used only when their count equals the item count.
     */
    private int[] colors;
    private int checkedIndex = 0;
    private float animOffset = 0f;
    private ValueAnimator animator;
    private OnCheckChangeListener listener;
    private RectF backgroundRect;

    public HorizontalRadioLayout3(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalRadioLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.spToPx(getContext(), 14));
        paint.setTextAlign(Paint.Align.CENTER);
        cornerRadius = DisplayUtils.dpToPx(getContext(), 8);
        items = new String[]{"NONE", "NONE"};
    }

    private void drawBackground(Canvas canvas, float width, float height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x4DFFFFFF);
        paint.setStrokeWidth(DisplayUtils.spToPx(getContext(), 1));
        if (backgroundRect == null) {
            // The outline rect is built once and refitted to the current size on every draw.
            backgroundRect = new RectF();
        }
        // The stroke is 1sp converted to pixels. The frame is inset 2px at the top and left and
        // 4px at the right and bottom.
        backgroundRect.set(2, 2, width - 4, height - 4);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
    }

    private void drawSelection(Canvas canvas, float width, float height) {
        int color = Color.WHITE;
        // A colour list of a different length, including one that no longer matches after setItems
        // changes the item count, falls back to white.
        if (colors != null && colors.length == items.length) {
            color = colors[checkedIndex];
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Skipped unless each segment is at least as wide as the view is tall; for example, 3
        // items at height 50 need a width of 150.
        if (width >= items.length * height) {
            float left = width * (checkedIndex - animOffset) / items.length;
            float right = width * (checkedIndex - animOffset + 1) / items.length;
            // Example: a slide from 0 to 2 with 3 items on width 300 starts with animOffset 2.
            // That puts left at 0 and right at 100, so the rect spans 2 to 96 before it moves to
            // 202 to 296.
            RectF rect = new RectF(left + 2, 2, right - 4, height - 4);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawText(Canvas canvas, float width, float height, int index) {
        paint.setStyle(Paint.Style.FILL);
        // Every label is drawn in bold white whether checked or not; only the highlight marks the
        // selection.
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        if (width >= items.length * height) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The baseline is the vertical centre plus half the font height minus its descent,
            // which centres the text in the segment.
            canvas.drawText(items[index], width / items.length * (index + 0.5F), height / 2F + (fontMetrics.bottom - fontMetrics.top) / 2F - fontMetrics.bottom, paint);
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

    public void setItems(String[] items, int checkedIndex) {
        if (items != null && items.length >= 2) {
            this.items = items;
            // Lists shorter than 2 are ignored, and an index past the end falls back to 0.
            this.checkedIndex = checkedIndex >= items.length ? 0 : checkedIndex;
            invalidate();
            // Click toggling applies only to two items. Otherwise the click listener is cleared
            // and onTouchEvent handles selection.
            setOnClickListener(items.length == 2 ? HorizontalRadioLayout3.this : null);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public void onClick(View v) {
        // The offset is the new index minus the old one: +1 from 0 to 1, -1 from 1 to 0.
        float offset = (checkedIndex == 0 ? 1 : 0) - checkedIndex;
        checkedIndex = checkedIndex == 0 ? 1 : 0;
        animateOffsetTo(offset);
        invalidate();
        if (listener != null) {
            listener.onCheckChanged(HorizontalRadioLayout3.this, checkedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        drawBackground(canvas, width, height);
        drawSelection(canvas, width, height);
        for (int i = 0; i < items.length; i++) {
            drawText(canvas, width, height, i);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With two items, defer to the base class so the click reaches onClick.
        if (items.length == 2) {
            return super.onTouchEvent(event);
        }
        // The true returned below consumes the whole gesture. Selection changes only on ACTION_UP,
        // and a lift below the bottom edge is ignored.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float width = getWidth();
            float posX = event.getX();
            float itemWidth = 1.0F / items.length * width;
            float y = event.getY();
            if (y > getHeight()) {
                return true;
            }
            if (posX >= 0 && posX <= itemWidth) {
                if (checkedIndex != 0) {
                    int previous = checkedIndex;
                    checkedIndex = 0;
                    animateOffsetTo(0 - previous);
                    invalidate();
                }
            } else if (posX > itemWidth && posX <= 2 * itemWidth) {
                if (checkedIndex != 1) {
                    int previous = checkedIndex;
                    checkedIndex = 1;
                    animateOffsetTo(1 - previous);
                    invalidate();
                }
            } else if (posX > 2 * itemWidth && posX <= 3 * itemWidth) {
                if (items.length >= 3 && checkedIndex != 2) {
                    int previous = checkedIndex;
                    checkedIndex = 2;
                    animateOffsetTo(2 - previous);
                    invalidate();
                }
            } else if (posX > 3 * itemWidth && posX <= 4 * itemWidth) {
                if (items.length >= 4 && checkedIndex != 3) {
                    int previous = checkedIndex;
                    checkedIndex = 3;
                    animateOffsetTo(3 - previous);
                    invalidate();
                }
            } else if (posX > 4 * itemWidth && posX <= width) {
                // Past the fourth segment, the index is the whole number of segment widths. With 6
                // items and width 600, posX 450 gives 4, and posX 600 gives 6, which is clamped to
                // 5.
                int index = Math.min((int) (posX / itemWidth), items.length - 1);
                if (checkedIndex != index) {
                    int previous = checkedIndex;
                    checkedIndex = index;
                    animateOffsetTo(index - previous);
                    invalidate();
                }
            }
            // Called for every lift that gets this far, even if the index stayed the same.
            if (listener != null) {
                listener.onCheckChanged(HorizontalRadioLayout3.this, checkedIndex);
            }
        }
        return true;
    }

    public void setCheckedIndex(int index) {
        // Stored without a range check, slide or listener call.
        this.checkedIndex = index;
        invalidate();
    }

    public void setColorList(int[] colors) {
        // Lists shorter than two are ignored. An accepted list is used by drawSelection only while
        // its length matches the items.
        if (colors != null && colors.length >= 2) {
            this.colors = colors;
            invalidate();
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckChangeListener {

        void onCheckChanged(HorizontalRadioLayout3 layout, int checkedIndex);

    }

}
