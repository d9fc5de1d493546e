/*
 * Maps pollutant type numbers, pollutant readings and UV index values to labels from string
 * resources. Both pollutant methods share one numbering, fixed by getPollutantTitle, and return an
 * empty string for a type outside 0 to 5. The level methods pick one label from an ascending scale
 * by comparing the value against fixed thresholds, which are per type for pollutants.
 */
package com.prisario.weather.utils;

import android.content.Context;

import weather.forecast.live.weather.R;

public class WeatherLabels {

    /**
     * 0 selects pm_25_title, 1 pm_10_title, 2 so2_title, 3 no2_title, 4 o3_title and 5 co_title.
     */
    public static String getPollutantTitle(Context context, int i) {
        String str = "";
        switch (i) {
            case 0:
                str = context.getResources().getString(R.string.pm_25_title);
                break;
            case 1:
                str = context.getResources().getString(R.string.pm_10_title);
                break;
            case 2:
                str = context.getResources().getString(R.string.so2_title);
                break;
            case 3:
                str = context.getResources().getString(R.string.no2_title);
                break;
            case 4:
                str = context.getResources().getString(R.string.o3_title);
                break;
            case 5:
                str = context.getResources().getString(R.string.co_title);
                break;
        }
        return str;
    }

    /**
     * Each branch tests thresholds from the highest down with strict greater-than, so a value
     * equal to a threshold gets the lower label. Values at or below the lowest threshold,
     * negatives included, get aqi_map_title1.
     */
    public static String getAqiLevelText(Context context, int type, int value) {
        String str = "";
        switch (type) {
            case 0:
                // Type 0 boundaries are 50, 100, 150, 200 and 250: 120 passes > 100 but not > 150
                // and gets aqi_map_title3, while exactly 50 gets aqi_map_title1.
                if (value > 250) {
                    str = context.getResources().getString(R.string.aqi_map_title6);
                } else if (value > 200) {
                    str = context.getResources().getString(R.string.aqi_map_title5);
                } else if (value > 150) {
                    str = context.getResources().getString(R.string.aqi_map_title4);
                } else if (value > 100) {
                    str = context.getResources().getString(R.string.aqi_map_title3);
                } else if (value > 50) {
                    str = context.getResources().getString(R.string.aqi_map_title2);
                } else {
                    str = context.getResources().getString(R.string.aqi_map_title1);
                }
                break;
            case 1:
                // Type 1 boundaries are 50, 150, 250, 350 and 450, so 300 gets aqi_map_title4.
                if (value > 450) {
                    str = context.getResources().getString(R.string.aqi_map_title6);
                } else if (value > 350) {
                    str = context.getResources().getString(R.string.aqi_map_title5);
                } else if (value > 250) {
                    str = context.getResources().getString(R.string.aqi_map_title4);
                } else if (value > 150) {
                    str = context.getResources().getString(R.string.aqi_map_title3);
                } else if (value > 50) {
                    str = context.getResources().getString(R.string.aqi_map_title2);
                } else {
                    str = context.getResources().getString(R.string.aqi_map_title1);
                }
                break;
            case 2:
                // Type 2 boundaries are 150, 500, 650, 800 and 1600, so 700 gets aqi_map_title4.
                if (value > 1600) {
                    str = context.getResources().getString(R.string.aqi_map_title6);
                } else if (value > 800) {
                    str = context.getResources().getString(R.string.aqi_map_title5);
                } else if (value > 650) {
                    str = context.getResources().getString(R.string.aqi_map_title4);
                } else if (value > 500) {
                    str = context.getResources().getString(R.string.aqi_map_title3);
                } else if (value > 150) {
                    str = context.getResources().getString(R.string.aqi_map_title2);
                } else {
                    str = context.getResources().getString(R.string.aqi_map_title1);
                }
                break;
            case 3:
                // Type 3 boundaries are 100, 200, 700, 1200 and 2340, so 1500 gets aqi_map_title5.
                if (value > 2340) {
                    str = context.getResources().getString(R.string.aqi_map_title6);
                } else if (value > 1200) {
                    str = context.getResources().getString(R.string.aqi_map_title5);
                } else if (value > 700) {
                    str = context.getResources().getString(R.string.aqi_map_title4);
                } else if (value > 200) {
                    str = context.getResources().getString(R.string.aqi_map_title3);
                } else if (value > 100) {
                    str = context.getResources().getString(R.string.aqi_map_title2);
                } else {
                    str = context.getResources().getString(R.string.aqi_map_title1);
                }
                break;
            case 4:
                // Type 4 boundaries are 160, 200, 300, 400 and 800, so 180 gets aqi_map_title2.
                if (value > 800) {
                    str = context.getResources().getString(R.string.aqi_map_title6);
                } else if (value > 400) {
                    str = context.getResources().getString(R.string.aqi_map_title5);
                } else if (value > 300) {
                    str = context.getResources().getString(R.string.aqi_map_title4);
                } else if (value > 200) {
                    str = context.getResources().getString(R.string.aqi_map_title3);
                } else if (value > 160) {
                    str = context.getResources().getString(R.string.aqi_map_title2);
                } else {
                    str = context.getResources().getString(R.string.aqi_map_title1);
                }
                break;
            case 5:
                // Type 5 boundaries are 5, 10, 35, 60 and 90, so 12 gets aqi_map_title3.
                if (value > 90) {
                    str = context.getResources().getString(R.string.aqi_map_title6);
                } else if (value > 60) {
                    str = context.getResources().getString(R.string.aqi_map_title5);
                } else if (value > 35) {
                    str = context.getResources().getString(R.string.aqi_map_title4);
                } else if (value > 10) {
                    str = context.getResources().getString(R.string.aqi_map_title3);
                } else if (value > 5) {
                    str = context.getResources().getString(R.string.aqi_map_title2);
                } else {
                    str = context.getResources().getString(R.string.aqi_map_title1);
                }
                break;
        }
        return str;
    }

    /**
     * Bands are inclusive integer ranges: 0–2 uvi_level_low, 3–5 uvi_level_Moderate, 6–7
     * uvi_level_high and 8–10 uvi_level_very_high. Everything else, including 11 and above and any
     * negative value, gets uvi_level_extreme_danger, so this method never returns the empty
     * string.
     */
    public static String getUviLevelText(Context context, int uvi) {
        String str = "";
        if (uvi >= 0 && uvi <= 2) {
            str = context.getResources().getString(R.string.uvi_level_low);
        } else if (uvi >= 3 && uvi <= 5) {
            str = context.getResources().getString(R.string.uvi_level_Moderate);
        } else if (uvi >= 6 && uvi <= 7) {
            str = context.getResources().getString(R.string.uvi_level_high);
        } else if (uvi >= 8 && uvi <= 10) {
            str = context.getResources().getString(R.string.uvi_level_very_high);
        } else {
            str = context.getResources().getString(R.string.uvi_level_extreme_danger);
        }
        return str;
    }
}
