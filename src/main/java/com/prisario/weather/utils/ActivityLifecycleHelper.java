package com.prisario.weather.utils;

import android.app.Activity;

import app.city.AdManager;

/**
 * Hooks every screen runs through from BaseActivity.
 */
public class ActivityLifecycleHelper {

    public static void onActivityPaused(Activity activity) {
        AdManager.pauseAds(activity);
    }
}
