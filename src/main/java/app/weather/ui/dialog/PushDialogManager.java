/*
 * Decides when to show the daily push dialog. It caches the configured push time as zero-padded
 * HH:mm text and shows a fresh dialog when the caller's time text matches it; at 00:00 it closes
 * any open one. Only a weak reference to the last dialog is kept, so the manager does not keep it
 * alive.
 */
package app.weather.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import app.city.CityManager;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.lb.library.ApplicationHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PushDialogManager {

    /**
     * Cached push time; it stays stale until updateTimeText(true) runs after the hours or minutes
     * preference changes.
     */
    private static String lastTimeText;
    private static WeakReference<DailyPushDialog> currentDialog;

    public static void dismissCurrent() {
        if (currentDialog != null) {
            DailyPushDialog dialog = currentDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static City findCurrentCity() {
        String currentCityKey = AppPreferences.getInstance().getDailyPushCityKey();
        List<City> cities = CityManager.getInstance().getCities();
        for (City c : cities) {
            // Returns the first city in list order whose key matches, or, with no saved key, the
            // first location city; returns null when none qualifies.
            if (currentCityKey.equals(c.getCityKey()) || (TextUtils.isEmpty(currentCityKey) && c.isLocation())) {
                return c;
            }
        }
        return null;
    }

    public static void updateTimeText(boolean force) {
        if (TextUtils.isEmpty(lastTimeText) || force) {
            int hours = AppPreferences.getInstance().getDailyPushHours();
            int minutes = AppPreferences.getInstance().getDailyPushMinutes();
            // A value of -1 in either field gives "Invalid", which no well-formed time text
            // equals. For example, 7 and 5 become 07:05.
            boolean invalid = hours == -1 || minutes == -1;
            lastTimeText = invalid ? "Invalid" : (hours < 10 ? ("0" + hours) : String.valueOf(hours)) + ":"
                    + (minutes < 10 ? ("0" + minutes) : String.valueOf(minutes));
        }
    }

    public static void showForTime(String currentTimeText, City city) {
        updateTimeText(false);
        // The caller's text has to use the same zero-padded HH:mm form. On a match, any open
        // dialog is closed first, even if the city has no weather and no new dialog is shown.
        if (currentTimeText.equals(lastTimeText)) {
            dismissCurrent();
            if (city != null && city.getCurrentWeather() != null) {
                // 显示弹窗
                try {
                    Context context = ApplicationHolder.getInstance().getTopActivity();
                    if (context == null) {
                        context = ApplicationHolder.getInstance().getApplication();
                    }
                    DailyPushDialog dialog = new DailyPushDialog(context, city);
                    currentDialog = new WeakReference<>(dialog);
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        } else if (currentTimeText.equals("00:00")) {
            dismissCurrent();
        }
    }
}
