/*
 * Loads weather background drawables into ImageViews through Glide as small blurred bitmaps, and
 * clears Glide's memory cache, skipping both when the context is a destroyed BaseActivity.
 * loadCurrentIcon picks the drawable for CityManager's current weather through WeatherIcons.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.widget.ImageView;

import app.blur.BlurTransformation;
import app.city.CityManager;
import app.city.WeatherIcons;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.weather.base.BaseActivity;
import com.lb.library.ScreenUtils;

public class WeatherImageLoader {
    private static boolean isActivityDestroyed(Context context) {
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isDestroyed();
        }
        return false;
    }

    public static void loadCurrentIcon(ImageView imageView) {
        loadImage(imageView, WeatherIcons.getWeatherBackground(CityManager.getInstance().getCurrentWeather()));
    }

    public static void loadImage(ImageView imageView, int resourceId) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        // Decoding at one fifth of the screen size keeps the bitmap small before the blur, e.g. a
        // 1080x2400 screen gives 216x480; dontAnimate shows it without a fade.
        Glide.with(imageView.getContext())
                .load(resourceId)
                .override(ScreenUtils.getScreenWidth(imageView.getContext()) / 5, ScreenUtils.getScreenHeight(imageView.getContext()) / 5).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(BlurTransformation.DEFAULT)
                .dontAnimate().into(imageView);
    }

    public static void clearMemory(Context context) {
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.get(context).clearMemory();
    }
}
