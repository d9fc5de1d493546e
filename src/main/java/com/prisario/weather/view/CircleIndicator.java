/*
 * A row of dots that mirrors a ViewPager's pages and animates the dot for the selected page.
 * setIndicator builds one ImageView per adapter page and registers a page listener that calls
 * selectPosition. selectPosition plays the in-animator on the new dot and the out-animator on the
 * previous one. When firstSpecial is set, the first dot uses the selected drawable at 1.4 times
 * the normal size. Sizes, spacing, drawables and animators come from XML attributes, with defaults
 * when they are missing.
 */
package com.prisario.weather.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;


import weather.forecast.live.weather.R;

public class CircleIndicator extends LinearLayout {

    private Animator animatorIn;
    private Animator animatorOut;

    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorSpacing;

    private int animatorInRes = R.anim.scale_with_alpha;
    /**
     * A value of -1 means no out-animator was given, so init reuses the in-animator played
     * backwards.
     */
    private int animatorOutRes = -1;
    private int unselectedRes = R.drawable.white_radius;
    private int selectedRes = R.drawable.vector_near;

    private int currentPosition = 0;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Set through setPositionWithFlag; createIndicators and selectPosition read it to give the
     * first dot the selected drawable.
     */
    private boolean firstSpecial = false;

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
        animatorIn = AnimatorInflater.loadAnimator(context, animatorInRes);
        if (animatorOutRes == -1) {
            // Loaded again as a separate instance so the in and out animations can run at the same
            // time on different dots.
            animatorOut = AnimatorInflater.loadAnimator(context, animatorInRes);
            animatorOut.setInterpolator(new ReverseInterpolator());
        } else {
            animatorOut = AnimatorInflater.loadAnimator(context, animatorOutRes);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circleIndicatorAttrs);
            // Missing attributes read as -1 and are replaced below with 8 dp for width and height
            // and 4 dp for spacing.
            indicatorWidth = typedArray.getDimensionPixelSize(7, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(3, -1);
            indicatorSpacing = typedArray.getDimensionPixelSize(6, -1);
            // 进入动画
            animatorInRes = typedArray.getResourceId(0, R.anim.scale_with_alpha);
            animatorOutRes = typedArray.getResourceId(1, -1);
            unselectedRes = typedArray.getResourceId(2, R.drawable.white_radius);
            selectedRes = typedArray.getResourceId(4, R.drawable.vector_near);
            typedArray.recycle();
        }

        indicatorWidth = (indicatorWidth == -1) ? dpToPx(8) : indicatorWidth;
        indicatorHeight = (indicatorHeight == -1) ? dpToPx(8) : indicatorHeight;
        indicatorSpacing = (indicatorSpacing == -1) ? dpToPx(4) : indicatorSpacing;
    }

    private void addIndicator(int backgroundDrawableId, Animator animator) {
        // All dots share one animator; ending it first snaps the previous target to its final
        // state before the animator is retargeted.
        if (animator.isRunning()) {
            animator.end();
        }
        final ImageView indicator = new ImageView(getContext());
        indicator.setImageResource(backgroundDrawableId);
        int width, height;
        if (backgroundDrawableId == selectedRes) {
            // Example: an 8 dp dot at density 2 is 16 px, and the first dot becomes 22 px.
            width = (int) (indicatorWidth * 1.4f);
            height = (int) (indicatorHeight * 1.4f);
        } else {
            width = indicatorWidth;
            height = indicatorHeight;
        }
        addView(indicator, width, height);
        final LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Spacing is applied on both sides, so adjacent dots sit twice the spacing apart.
        lp.rightMargin = indicatorSpacing;
        lp.leftMargin = indicatorSpacing;
        indicator.setLayoutParams(lp);
        animator.setTarget(indicator);
        animator.start();
    }

    private void createIndicators(ViewPager viewPager) {
        removeAllViews();
        // No adapter, or an empty one, leaves the row empty.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == 0 && firstSpecial) {
                addIndicator(selectedRes, currentPosition == 0 ? animatorIn : animatorOut);
            } else {
                addIndicator(unselectedRes, animatorOut);
            }
        }
    }

    public void selectPosition(int position) {
        // Ending any running animators first lets them be retargeted to the new pair of dots.
        if (animatorOut.isRunning()) {
            animatorOut.end();
        }
        if (animatorIn.isRunning()) {
            animatorIn.end();
        }

        if (currentPosition < getChildCount()) {
            View currentIndicator = getChildAt(currentPosition);
            if (currentIndicator != null) {
                ((ImageView) currentIndicator).setImageResource(currentPosition == 0 && firstSpecial ? selectedRes : unselectedRes);
                animatorOut.setTarget(currentIndicator);
                animatorOut.start();
            }
        }

        // A position past the last dot is ignored and leaves currentPosition unchanged.
        if (position < getChildCount()) {
            View selectedIndicator = getChildAt(position);
            if (selectedIndicator != null) {
                ((ImageView) selectedIndicator).setImageResource(position == 0 && firstSpecial ? selectedRes : unselectedRes);
                animatorIn.setTarget(selectedIndicator);
                animatorIn.start();
                currentPosition = position;
            }
        }
    }

    public void setPositionWithFlag(boolean firstSpecial, int position) {
        // Changes only which drawable selectPosition assigns; the dot sizes chosen in
        // createIndicators stay as they were built.
        this.firstSpecial = firstSpecial;
        selectPosition(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setIndicator(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }

        // Read before building so that the first selection matches the pager's current page.
        currentPosition = viewPager.getCurrentItem();

        createIndicators(viewPager);
        selectPosition(currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPosition(position);
            }

        });
    }

    private static class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Maps t to 1 - t, so 0.25 becomes 0.75 and the animation runs from its end back to
            // its start.
            return Math.abs(1.0f - value);
        }
    }

    public int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 4 dp at density 2.625 gives 10.5 + 0.5, which
        // truncates to 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

}
