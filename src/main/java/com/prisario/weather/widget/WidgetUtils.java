/*
 * Helpers shared by the home-screen widgets. They split a temperature or clock value into single
 * digits and map each digit to a drawable from one of four digit sets. They also pick which City
 * to draw, check whether a given widget provider has instances placed, and trigger redraws by
 * broadcasting APPWIDGET_UPDATE to this package. analysisTimeString feeds getWidgetTimeImage,
 * while analysisTempString yields a sign slot followed by digits. A refresh is either immediate or
 * delayed under the single "RefreshWidget" tag, and always carries the reload flag under
 * KEY_RELOAD_BITMAP_ENABLE.
 */
package com.prisario.weather.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.city.CityManager;
import app.city.WidgetRefresher;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.lb.library.ApplicationHolder;
import com.lb.library.executor.DelayExecutor;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class WidgetUtils {
    /**
     * Intent extra key for the boolean that sendBroadcast attaches to every update. Its value is
     * the reloadBitmapEnable argument, which the shorter refreshWidget overloads set to true.
     */
    public static final String KEY_RELOAD_BITMAP_ENABLE = "key_reload_bitmap_enable";

    /**
     * Slot 0 holds the sign: 1 for zero and above, -1 below zero. The following slots hold the
     * decimal digits of the rounded temperature, converted from Celsius to Fahrenheit first when
     * the unit setting is 1. Example: 23.4 rounds to 23, becomes "+23" and yields {1, 2, 3}; -5
     * yields {-1, 5}; 0 yields {1, 0}.
     */
    public static int[] analysisTempString(double value) {
        int tempInt = (int) Math.round(
                AppPreferences.getInstance().getUnitSetting("unit_temperature") == 1 ? value * 1.8F + 32 : value);
        String str;
        if (tempInt >= 0) {
            str = "+" + tempInt;
        } else {
            str = String.valueOf(tempInt);
        }

        int[] temp = new int[str.length()];
        try {
            // 判断首个字符是正负号
            if (("+").equals(str.substring(0, 1))) {
                temp[0] = 1;
            } else {
                temp[0] = -1;
            }
            // Only strings of two to four characters (one to three digits) are split. A longer
            // string matches no case, so only the sign slot is set. A parse failure is swallowed,
            // returning whatever slots were already filled.
            switch (temp.length) {
                case 2:
                    temp[1] = Integer.parseInt(str.substring(1));
                    break;
                case 3:
                    temp[1] = Integer.parseInt(str.substring(1, 2));
                    temp[2] = Integer.parseInt(str.substring(2));
                    break;
                case 4:
                    temp[1] = Integer.parseInt(str.substring(1, 2));
                    temp[2] = Integer.parseInt(str.substring(2, 3));
                    temp[3] = Integer.parseInt(str.substring(3));
                    break;
            }
        } catch (Exception e) {/*ignore*/}
        return temp;
    }

    /**
     * Splits an hour or minute string into {tens, ones}. Example: "07" gives {0, 7}, and "7" also
     * gives {0, 7}; null or empty gives {0, 0}. Any other length puts the whole parsed number into
     * the ones slot. Non-numeric input leaves zeros wherever parsing failed.
     */
    public static int[] analysisTimeString(String value) {
        int[] time = new int[]{0, 0};
        if (!TextUtils.isEmpty(value)) {
            try {
                if (value.length() == 2) {
                    time[0] = Integer.parseInt(value.substring(0, 1));
                    time[1] = Integer.parseInt(value.substring(1));
                } else {
                    time[1] = Integer.parseInt(value);
                }
            } catch (Exception e) {/*ignore*/}
        }
        return time;
    }

    /**
     * Falls back to WidgetRefresher's focus city when the CityManager focus city is null, has no
     * current weather, or no activity is alive. BaseStyle shows its empty view for a null result.
     */
    public static City getCity() {
        City city = CityManager.getInstance().getFocusCity();
        if (city == null || city.getCurrentWeather() == null || !isAppLiving()) {
            return WidgetRefresher.getInstance().getFocusCity();
        }
        return city;
    }

    /**
     * Digit 0 to 9 maps to the matching image of the 03 set. Any other value, such as a negative
     * number, reaches default and returns the 0 image.
     */
    public static int getMetalWidgetTempImage(int number) {
        switch (number) {
            case 0:
            default:
                return R.drawable.widget_number_03_0;
            case 1:
                return R.drawable.widget_number_03_1;
            case 2:
                return R.drawable.widget_number_03_2;
            case 3:
                return R.drawable.widget_number_03_3;
            case 4:
                return R.drawable.widget_number_03_4;
            case 5:
                return R.drawable.widget_number_03_5;
            case 6:
                return R.drawable.widget_number_03_6;
            case 7:
                return R.drawable.widget_number_03_7;
            case 8:
                return R.drawable.widget_number_03_8;
            case 9:
                return R.drawable.widget_number_03_9;
        }
    }

    /**
     * Same mapping over the 04 digit set; out-of-range values also give the 0 image.
     */
    public static int getTechnologyWidgetTempImage(int number) {
        switch (number) {
            case 0:
            default:
                return R.drawable.widget_number_04_0;
            case 1:
                return R.drawable.widget_number_04_1;
            case 2:
                return R.drawable.widget_number_04_2;
            case 3:
                return R.drawable.widget_number_04_3;
            case 4:
                return R.drawable.widget_number_04_4;
            case 5:
                return R.drawable.widget_number_04_5;
            case 6:
                return R.drawable.widget_number_04_6;
            case 7:
                return R.drawable.widget_number_04_7;
            case 8:
                return R.drawable.widget_number_04_8;
            case 9:
                return R.drawable.widget_number_04_9;
        }
    }

    /**
     * Maps a digit to the 02 set. Default shares the case 0 return, so values outside 0 to 9 give
     * the 0 image.
     */
    public static int getWidgetTempImage(int number) {
        switch (number) {
            default:
            case 0:
                return R.drawable.widget_number_02_0;
            case 1:
                return R.drawable.widget_number_02_1;
            case 2:
                return R.drawable.widget_number_02_2;
            case 3:
                return R.drawable.widget_number_02_3;
            case 4:
                return R.drawable.widget_number_02_4;
            case 5:
                return R.drawable.widget_number_02_5;
            case 6:
                return R.drawable.widget_number_02_6;
            case 7:
                return R.drawable.widget_number_02_7;
            case 8:
                return R.drawable.widget_number_02_8;
            case 9:
                return R.drawable.widget_number_02_9;
        }
    }

    /**
     * Maps a digit to the 01 set that BaseStyle.setTime uses for clock digits. An unsplit number
     * such as 123 from analysisTimeString shows as 0.
     */
    public static int getWidgetTimeImage(int number) {
        switch (number) {
            default:
            case 0:
                return R.drawable.widget_number_01_0;
            case 1:
                return R.drawable.widget_number_01_1;
            case 2:
                return R.drawable.widget_number_01_2;
            case 3:
                return R.drawable.widget_number_01_3;
            case 4:
                return R.drawable.widget_number_01_4;
            case 5:
                return R.drawable.widget_number_01_5;
            case 6:
                return R.drawable.widget_number_01_6;
            case 7:
                return R.drawable.widget_number_01_7;
            case 8:
                return R.drawable.widget_number_01_8;
            case 9:
                return R.drawable.widget_number_01_9;
        }
    }

    /**
     * True when at least one instance of the provider named by key is placed on a host. The key is
     * matched by substring in the order Widget4x4, Widget4x1, WidgetCustom4x3, so the first match
     * wins. Null, empty or unrecognised keys give false.
     */
    public static boolean hadAddWidgets(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        Application application = ApplicationHolder.getInstance().getApplication();
        if (key.contains("Widget4x4")) {
            int[] ids4x4 = AppWidgetManager.getInstance(application)
                    .getAppWidgetIds(new ComponentName(application, Widget4x4.class));
            return ids4x4.length >= 1;
        } else if (key.contains("Widget4x1")) {
            int[] ids4x1 = AppWidgetManager.getInstance(application)
                    .getAppWidgetIds(new ComponentName(application, Widget4x1.class));
            return ids4x1.length >= 1;
        } else if (key.contains("WidgetCustom4x3")) {
            int[] idsCustom4x3 = AppWidgetManager.getInstance(application)
                    .getAppWidgetIds(new ComponentName(application, WidgetCustom4x3.class));
            return idsCustom4x3.length >= 1;
        }
        return false;
    }

    /**
     * Used by getCity to decide whether CityManager's focus city may be shown; true when
     * ApplicationHolder lists at least one activity.
     */
    public static boolean isAppLiving() {
        return ListUtils.getSize(ApplicationHolder.getInstance().getActivityList()) > 0;
    }

    /**
     * These overloads default to the application context, reloadBitmapEnable true and no delay.
     */
    public static void refreshWidget() {
        refreshWidget(ApplicationHolder.getInstance().getApplication(), true, 0);
    }

    public static void refreshWidget(Context context) {
        refreshWidget(context, true, 0);
    }

    public static void refreshWidget(Context context, long delay) {
        refreshWidget(context, true, delay);
    }

    public static void refreshWidget(Context context, boolean reloadBitmapEnable) {
        refreshWidget(context, reloadBitmapEnable, 0L);
    }

    /**
     * A positive delay queues the broadcast on DelayExecutor under the tag "RefreshWidget". A zero
     * or negative delay first cancels any task pending under that tag, so a queued delayed refresh
     * does not fire again right after this immediate one.
     */
    public static void refreshWidget(final Context context, final boolean reloadBitmapEnable,
                                     long delay) {
        if (delay > 0L) {
            DelayExecutor.executeDelayed("RefreshWidget", new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(context, reloadBitmapEnable);
                }
            }, delay);
        } else {
            DelayExecutor.cancel("RefreshWidget");
            sendBroadcast(context, reloadBitmapEnable);
        }
    }

    /**
     * Limited to this app's package, so only its own receivers get the update.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while its package is in
     * the stopped state.
     */
    private static void sendBroadcast(Context context, boolean reloadBitmapEnable) {
        Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_RELOAD_BITMAP_ENABLE, reloadBitmapEnable);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
