/*
 * Flips between two guide drawables every 500 ms while attached to a window, starting the cycle on
 * attach and dropping it on detach.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import weather.forecast.live.weather.R;

public class SlideImageRaw extends AppCompatImageView {
    private int[] imageIds = {R.drawable.guide_raw_1, R.drawable.guide_raw_2};
    private Drawable[] drawables = new Drawable[imageIds.length];
    private int currentIndex;

    public SlideImageRaw(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public SlideImageRaw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    /**
     * Both drawables are loaded once in the constructor and reused on every flip.
     */
    private void loadDrawables() {
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = getResources().getDrawable(imageIds[i]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(slideRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(slideRunnable);
    }

    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself first, then advances and wraps the index. The first run after
            // attach moves from 0 to 1, so the second drawable appears first. Removing the
            // callback on detach ends the chain.
            postDelayed(this, 500);
            currentIndex++;
            if (currentIndex >= imageIds.length) {
                currentIndex = 0;
            }
            setImageDrawable(drawables[currentIndex]);
        }
    };
}
