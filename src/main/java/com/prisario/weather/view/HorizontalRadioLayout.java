/*
 * Draws a segmented selector entirely on a canvas: a rounded background, a highlight over the
 * checked segment, then either two icons (when both drawable slots are filled) or one text label
 * per item. With two segments, a click toggles the selection through onClick. With more segments,
 * onTouchEvent maps the lift position to a segment. Each change made by input sets checkedIndex at
 * once, animates animOffset from the index difference back to zero so the highlight slides from
 * the old segment to the new one, and tells the listener the resulting index.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.content.res.AppCompatResources;

import com.lb.library.DisplayUtils;

public class HorizontalRadioLayout extends View implements View.OnClickListener {

    private final int cornerRadius;
    private final Paint paint = new Paint();
    private String[] items;
    private int backgroundColor;
    private int themeColor;
    private int textSelectedColor;
    private int textUnselectColor;
    private int checkedIndex = 0;
    /**
     * Distance, in segments, that the highlight still has to travel. The highlight is drawn at
     * checkedIndex minus this value, so 0 means it rests on the checked segment.
     */
    private float animOffset = 0f;
    private ValueAnimator animator;
    private OnCheckChangeListener listener;
    private final Drawable[] drawables;
    private RectF backgroundRect;

    public HorizontalRadioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalRadioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.spToPx(getContext(), 12));
        paint.setTextAlign(Paint.Align.CENTER);
        cornerRadius = DisplayUtils.dpToPx(getContext(), 4);
        items = new String[]{"Y", "N"};
        drawables = new Drawable[]{null, null};
        backgroundColor = 0x33000000;
        themeColor = Color.WHITE;
        textSelectedColor = 0xFF0972DB;
        textUnselectColor = Color.WHITE;
    }

    private void drawBackground(Canvas canvas, float width, float height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        if (backgroundRect == null) {
            backgroundRect = new RectF(0, 0, width, height);
        } else {
            backgroundRect.set(0, 0, width, height);
        }
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
    }

    private void drawSelection(Canvas canvas, float width, float height) {
        paint.setColor(themeColor);
        paint.setStyle(Paint.Style.FILL);
        // The highlight is drawn only when each segment is at least as wide as the view is tall.
        // With 3 segments and a height of 40, the width must reach 120.
        if (width >= getCount() * height) {
            // Example: count 3, width 300, moving from 0 to 2 starts with animOffset 2, so left is
            // 0 and right is 100. As the offset falls to 0, the rect ends at 200 to 300.
            float left = width * (checkedIndex - animOffset) / getCount();
            float right = width * (checkedIndex - animOffset + 1) / getCount();
            RectF selectionRect = new RectF(left, 0, right, height);
            canvas.drawRoundRect(selectionRect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawDrawables(Canvas canvas, float width, float height) {
        // Called only when both slots hold a drawable, so each slot is non-null here. The halves
        // are fixed at width / 2 because there are two slots.
        if (width >= drawables.length * height) {
            for (int i = 0; i < drawables.length; i++) {
                float padding = height * 0.075F;
                float left = width * i / 2 + padding;
                float right = (i + 1) * (width / 2) - padding;
                float bottom = height - padding;
                Drawable drawable = drawables[i];
                int inset = (int) padding;
                // Bounds are inset twice, by the padding and then by an equal extra inset. With
                // height 40 (padding 3), the first icon gets left 6, top 6 and bottom 34.
                drawable.setBounds((int) left + inset, inset + inset, (int) right - inset, (int) bottom - inset);
                drawable.draw(canvas);
            }
        }
    }

    private void drawText(Canvas canvas, float width, float height, int index) {
        paint.setStyle(Paint.Style.FILL);
        // The checked label takes the selected colour only once the slide is at least halfway
        // done, that is, when the remaining offset is 0.5 or less.
        paint.setColor(index == checkedIndex && Math.abs(animOffset) <= 0.5f ? textSelectedColor : textUnselectColor);
        if (width >= items.length * height) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres each label horizontally in its segment. It centres vertically by moving the
            // baseline down from the middle by half the font height less its descent.
            canvas.drawText(items[index], width / items.length * (index + 0.5F), height / 2F + (fontMetrics.bottom - fontMetrics.top) / 2F - fontMetrics.bottom, paint);
        }
    }

    /**
     * Icons take precedence: when both drawable slots are set, the count is 2 whatever the item
     * list holds.
     */
    private int getCount() {
        if (drawables[0] != null && drawables[1] != null) {
            return drawables.length;
        }
        return items.length;
    }

    private void animateOffsetTo(float offset) {
        this.animOffset = offset;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Slides from the given offset to zero over 300 ms. A running slide is cancelled first, so
        // a single animator drives animOffset.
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
                // Ending and cancelling both leave the highlight resting on checkedIndex.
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

    public void setDrawableIds(int[] ids, int checkedIndex) {
        // Only a pair of resource ids is accepted; any other input leaves the view unchanged. An
        // index of 2 or more falls back to 0.
        if (ids != null && ids.length == 2) {
            drawables[0] = AppCompatResources.getDrawable(getContext(), ids[0]);
            drawables[1] = AppCompatResources.getDrawable(getContext(), ids[1]);
            this.checkedIndex = checkedIndex >= ids.length ? 0 : checkedIndex;
            invalidate();
            setOnClickListener(HorizontalRadioLayout.this);
        }
    }

    public void setItems(String[] items, int checkedIndex) {
        if (items != null && items.length >= 2) {
            this.items = items;
            this.checkedIndex = checkedIndex >= items.length ? 0 : checkedIndex;
            invalidate();
            // Only a two-item list toggles on click. With more items the click listener is cleared
            // and onTouchEvent picks the segment instead.
            setOnClickListener(items.length == 2 ? HorizontalRadioLayout.this : null);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public String[] getItemList() {
        return items;
    }

    @Override
    public void onClick(View v) {
        // Toggles between 0 and 1. The offset is the new index minus the old one: +1 going from 0
        // to 1 and -1 going back, so the slide starts from the old segment.
        float offset = (checkedIndex == 0 ? 1 : 0) - checkedIndex;
        checkedIndex = checkedIndex == 0 ? 1 : 0;
        animateOffsetTo(offset);
        invalidate();
        if (listener != null) {
            listener.onCheckChanged(HorizontalRadioLayout.this, checkedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        drawBackground(canvas, width, height);
        drawSelection(canvas, width, height);
        if (drawables[0] != null && drawables[1] != null) {
            drawDrawables(canvas, width, height);
        } else {
            for (int i = 0; i < items.length; i++) {
                drawText(canvas, width, height, i);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With two segments the base class handles touches and fires the click listener, which
        // lands in onClick.
        if (getCount() == 2) {
            return super.onTouchEvent(event);
        }
        // Returning true for every other event keeps the gesture's events coming so the lift can
        // be handled. Only ACTION_UP changes the selection.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float width = getWidth();
            float posX = event.getX();
            float itemWidth = 1.0F / getCount() * width;
            float y = event.getY();
            // A lift below the bottom edge is ignored and the listener is not called.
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
                if (getCount() >= 3 && checkedIndex != 2) {
                    int previous = checkedIndex;
                    checkedIndex = 2;
                    animateOffsetTo(2 - previous);
                    invalidate();
                }
            } else if (posX > 3 * itemWidth && posX <= 4 * itemWidth) {
                if (getCount() >= 4 && checkedIndex != 3) {
                    int previous = checkedIndex;
                    checkedIndex = 3;
                    animateOffsetTo(3 - previous);
                    invalidate();
                }
            } else if (posX > 4 * itemWidth && posX <= width) {
                // Segments past the fourth are found by rounding up. Count 6, width 600, itemWidth
                // 100, posX 450 gives ceil(4.5) - 1 = 4. The min keeps the index below the count.
                int index = Math.min((int) Math.ceil(posX / itemWidth) - 1, getCount() - 1);
                if (checkedIndex != index) {
                    int previous = checkedIndex;
                    checkedIndex = index;
                    animateOffsetTo(index - previous);
                    invalidate();
                }
            }
            // Reached for every lift not below the bottom edge, so the listener hears the current
            // index even when the segment did not change.
            if (listener != null) {
                listener.onCheckChanged(HorizontalRadioLayout.this, checkedIndex);
            }
        }
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method so the colour goes to the canvas-drawn rounded background
        // rather than the view's own background.
        this.backgroundColor = color;
        invalidate();
    }

    public void setCheckedIndex(int index) {
        // Jumps directly to the index: no slide, no listener call, and the index is stored exactly
        // as given.
        this.checkedIndex = index;
        invalidate();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public void setTextSelectedColor(int textSelectedColor) {
        // This colour setter and the two after it only store the value; the change appears on the
        // next redraw.
        this.textSelectedColor = textSelectedColor;
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public interface OnCheckChangeListener {

        void onCheckChanged(HorizontalRadioLayout layout, int checkedIndex);

    }

}
