/*
 * Groups a static shared counter with start and stop animation hooks for an AnimatedImageView.
 */
package com.prisario.weather.utils;

import com.prisario.weather.view.AnimatedImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class AnimatedImageUtils {

    public static AtomicInteger counter = new AtomicInteger();

    public static void startAnimation(AnimatedImageView imageView) {
    }

    public static void stopAnimation(AnimatedImageView imageView) {
    }
}
