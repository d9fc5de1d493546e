/*
 * On each check, compares the current HH:mm for the current city against a refresh time ten
 * minutes before the saved daily push time. On a match it starts a weather fetch for that city.
 * Every check also hands the current time to the push dialog manager.
 */
package app.city;

import android.text.TextUtils;

import app.weather.manager.WeatherManager;
import app.weather.page.CurrentWeatherPage;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.LogUtil;

/**
 * 每日推送时间安排管理器
 */
public class DailyPushScheduler {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DailyPushScheduler instance;

    public static DailyPushScheduler getInstance() {
        if (instance == null) {
            synchronized (DailyPushScheduler.class) {
                if (instance == null) {
                    instance = new DailyPushScheduler();
                }
            }
        }
        return instance;
    }

    // 监测到当前时间需要推送天气
    public void checkPushTime() {
        City city = app.weather.ui.dialog.PushDialogManager.findCurrentCity();
        // The match at the end is exact string equality, so this format and refreshTime must both
        // be zero-padded HH:mm.
        String currentTime = DateTimeUtils.formatDateTime(System.currentTimeMillis(), "HH:mm", city);
        LogUtil.debug("DebugLog", "每日推送城市 当前时间 = " + currentTime);
        app.weather.ui.dialog.PushDialogManager.showForTime(currentTime, city);
        String refreshTime = "";
        int hours = AppPreferences.getInstance().getDailyPushHours();
        int minutes = AppPreferences.getInstance().getDailyPushMinutes();
        if (hours == -1 || minutes == -1) {
            // -1 means no push time is saved; Invalid never equals an HH:mm string, so no refresh
            // happens.
            refreshTime = "Invalid";
        } else {
            // 如果推送提醒时间是个位，则将刷新天气时间提前一个小时，如 刷新时间：13:55 推送提醒时间 14:05
            if (minutes >= 10) {
                // Same hour, ten minutes earlier: 9:30 becomes 09:20.
                int refreshMinutes = minutes - 10;
                refreshTime = ((hours < 10 ? "0" + hours : String.valueOf(hours)) + ":"
                        + (refreshMinutes < 10 ? "0" + refreshMinutes : String.valueOf(refreshMinutes)));
            } else {
                refreshTime = ("00" + ":" + "00");
                // Borrows an hour: 10:05 becomes 09:55 and 15:08 becomes 14:58, while hour 0 keeps
                // 00:00.
                if (hours > 0 && hours <= 10) {
                    refreshTime = ("0" + (hours - 1) + ":" + (minutes + 50));
                } else if (hours > 10) {
                    refreshTime = ((hours - 1) + ":" + (minutes + 50));
                }
            }
        }
        LogUtil.info("DebugLog", "Time = " + currentTime + " RefreshTime = " + refreshTime);
        // Fires only when a check runs during that exact minute.
        if (currentTime.equals(refreshTime)) {
            pushDefaultCity();
        }
    }

    public void register() {
    }

    // 为default城市提前10分钟刷新天气
    public void pushDefaultCity() {
        // Does nothing when no push time is saved, when no current city exists or its key is empty
        // or location, or when WeatherManager already has a finished task for this city under the
        // CurrentWeatherPage tag.
        if (AppPreferences.getInstance().getDailyPushHours() != -1
                && AppPreferences.getInstance().getDailyPushMinutes() != -1) {
            City city = app.weather.ui.dialog.PushDialogManager.findCurrentCity();
            String cityKey = city == null ? null : city.getCityKey();
            if (city != null) {
                if (!WeatherManager.getInstance().hasFinishedTask(CurrentWeatherPage.TAG, city)) {
                    if (!TextUtils.isEmpty(cityKey)) {
                        if (!"location".equals(cityKey)) {
                            WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
                        }
                    }
                }
            }
        }
    }
}
