/*
 * Picks background colors and drawables for main-screen widgets from two inputs: whether the
 * city's current weather is daytime, and the display mode from ModeHelper. Each setter computes
 * its value first and applies it only to a non-null view. Modes 0 and 3 get their own day and
 * night drawable sets, and mode 4 has its own round and trending choices. Other modes share a
 * default set, and their tint colors mostly ignore the time of day.
 */
package com.prisario.weather.utils;

import android.view.View;

import com.prisario.weather.entity.City;
import com.prisario.weather.view.HorizontalRadioLayout;

import weather.forecast.live.weather.R;

public class WeatherBackgroundUtils {

    public static boolean isDaytime(City city) {
        // A missing city or missing current weather counts as daytime, so callers never need a
        // null check.
        return city == null || city.getCurrentWeather() == null || city.getCurrentWeather().isDaytime();
    }

    public static void applyLayoutBackground(City city, HorizontalRadioLayout radioLayout) {
        boolean daytime = isDaytime(city);
        int mode = ModeHelper.getMode();
        int color;
        if (mode == 0 || mode == 3) {
            // ARGB with alpha 0x33, about 20% opacity: dark tint by day, light tint at night.
            color = daytime ? 0x33000000 : 0x33FFFFFF;
        } else {
            // Other modes use the dark tint whatever the time of day.
            color = 0x33000000;
        }
        if (radioLayout != null)
            radioLayout.setBackgroundColor(color);
    }

    public static void setAlertBackground(City city, View view) {
        // Ignores the mode: only day or night picks the alert drawable.
        int resId = isDaytime(city) ? R.drawable.bg_main_alert_day : R.drawable.bg_main_alert_night;
        if (view != null)
            view.setBackgroundResource(resId);
    }

    public static void setRoundBackground(City city, View view) {
        boolean daytime = isDaytime(city);
        int mode = ModeHelper.getMode();
        int resId;
        // Mode 4 is the only mode with a grid variant here; module and title backgrounds send it
        // to the default set.
        switch (mode) {
            case 0:
                resId = daytime ? R.drawable.bg_main_round_day_as : R.drawable.bg_main_round_night_as;
                break;
            case 4:
                resId = daytime ? R.drawable.bg_main_round_day_grid : R.drawable.bg_main_round_night_grid;
                break;
            case 3:
                resId = daytime ? R.drawable.bg_main_round_day_black : R.drawable.bg_main_round_night_black;
                break;
            default:
                resId = daytime ? R.drawable.bg_main_round_day : R.drawable.bg_main_round_night;
                break;
        }
        if (view != null)
            view.setBackgroundResource(resId);
    }

    public static void setOverlayBackground(City city, View view) {
        boolean daytime = isDaytime(city);
        int mode = ModeHelper.getMode();
        int color;
        if (mode == 0 || mode == 3) {
            // 0x1A is about 10% black; the night value has alpha 0x0F, about 6% white.
            color = daytime ? 0x1A000000 : 0x0FFFFFFF;
        } else {
            color = 0x1A000000;
        }
        if (view != null)
            view.setBackgroundColor(color);
    }

    public static void setModuleBackground(City city, View view) {
        boolean daytime = isDaytime(city);
        int mode = ModeHelper.getMode();
        int resId;
        switch (mode) {
            case 0:
                resId = daytime ? R.drawable.bg_main_module_day_as : R.drawable.bg_main_module_night_as;
                break;
            case 3:
                resId = daytime ? R.drawable.bg_main_module_day_black : R.drawable.bg_main_module_night_black;
                break;
            default:
                resId = daytime ? R.drawable.bg_main_module_day : R.drawable.bg_main_module_night;
                break;
        }
        if (view != null)
            view.setBackgroundResource(resId);
    }

    public static void setModuleColor(City city, View view) {
        boolean daytime = isDaytime(city);
        int mode = ModeHelper.getMode();
        int color;
        if (mode == 0 || mode == 3) {
            // Alpha 0x1A, about 10%: black by day, white at night.
            color = daytime ? 0x1A000000 : 0x1AFFFFFF;
        } else {
            // Outside modes 0 and 3 the color still varies, from 0x26 (about 15%) black by day to
            // 0x33 (about 20%) black at night.
            color = daytime ? 0x26000000 : 0x33000000;
        }
        if (view != null)
            view.setBackgroundColor(color);
    }

    public static void setModuleTitleBackground(City city, View view) {
        boolean daytime = isDaytime(city);
        int mode = ModeHelper.getMode();
        int resId;
        switch (mode) {
            case 0:
                resId = daytime ? R.drawable.bg_main_module_title_day_as : R.drawable.bg_main_module_title_night_as;
                break;
            case 3:
                resId = daytime ? R.drawable.bg_main_module_title_day_black : R.drawable.bg_main_module_title_night_black;
                break;
            default:
                resId = daytime ? R.drawable.bg_main_module_title_day : R.drawable.bg_main_module_title_night;
                break;
        }
        if (view != null)
            view.setBackgroundResource(resId);
    }

    public static void setTrendingBackground(City city, View view) {
        boolean daytime = isDaytime(city);
        int mode = ModeHelper.getMode();
        // Starting from the day drawable means modes other than 0, 3 and 4 always get it, and mode
        // 4 keeps it by day.
        int resId = R.drawable.bg_trending_conditions_day;
        switch (mode) {
            case 0:
                resId = daytime ? R.drawable.bg_trending_conditions_day_as : R.drawable.bg_trending_conditions_night_as;
                break;
            case 3:
                resId = daytime ? R.drawable.bg_trending_conditions_day_black : R.drawable.bg_trending_conditions_night_black;
                break;
            case 4:
                // Mode 4 only swaps in the night drawable after dark.
                if (!daytime) {
                    resId = R.drawable.bg_trending_conditions_night;
                }
                break;
        }
        if (view != null)
            view.setBackgroundResource(resId);
    }
}
