package com.prisario.adv.ui;

import android.view.animation.Interpolator;

/**
 * Rises linearly to 1 over the first half, then drops linearly to -0.5.
 */
public class TwoPhaseInterpolator implements Interpolator {
    public TwoPhaseInterpolator() {
    }

    @Override
    public float getInterpolation(float p) {
        if (p < 0.5F) {
            return p / 0.5F;
        } else {
            // Second half maps 0..1 onto 1..-0.5; for example p = 0.75 gives 0.5 * -1.5 + 1 =
            // 0.25.
            float secondHalf = (p - 0.5F) / 0.5F;
            return secondHalf * -1.5F + 1.0F;
        }
    }
}
