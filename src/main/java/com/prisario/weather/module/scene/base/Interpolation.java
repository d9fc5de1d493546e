/*
 * Linear interpolation helpers: progress 0 gives start, 1 gives end, and values outside that range
 * extrapolate. The int versions truncate toward zero, so lerpInt(0.5f, 0, 3) gives 1.
 */
package com.prisario.weather.module.scene.base;

import android.graphics.Rect;

public class Interpolation {
    public static float lerp(float progress, float start, float end) {
        return start + ((end - start) * progress);
    }

    public static int lerpInt(float progress, int start, int end) {
        return (int) (start + progress * (end - start));
    }

    public static void lerpRect(float progress, Rect start, Rect end, Rect result) {
        result.set(start.left + ((int) (((float) (end.left - start.left)) * progress)), start.top + ((int) (((float) (end.top - start.top)) * progress)), start.right + ((int) (((float) (end.right - start.right)) * progress)), start.bottom + ((int) (((float) (end.bottom - start.bottom)) * progress)));
    }
}
