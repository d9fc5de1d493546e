/*
 * Reports whether the night UI mode is set, counting it only on API 24 and above; an exception
 * while reading the configuration gives false.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class UiModeUtils {

    public static boolean isDarkMode(Context context) {
        try {
            return isDarkModeConfig(context.getResources().getConfiguration());
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isDarkModeConfig(Configuration configuration) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
    }
}
