/*
 * Turns new weather alerts into notifications and, optionally, in-app alert dialogs for up to two
 * cities: the location city, when it heads the city list, and the saved remind city. refreshAlerts
 * drives it: a server alert setting of 0 stops everything and 2 adds dialogs. Each city is handled
 * only when its first alert id differs from the one last saved for its key. The ids are saved
 * after both the notification and dialog steps, because both compare against the old value.
 */
package app.city;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.weather.ui.dialog.AlertPushDialog;

import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 天气通知管理器
 */
public class WeatherNotificationManager {

    /**
     * Fetched in the constructor, and again in sendAlertNotification if it is null.
     */
    private NotificationManager notificationManager;
    private static volatile WeatherNotificationManager instance;

    private WeatherNotificationManager() {
        notificationManager = (NotificationManager) ApplicationHolder.getInstance().getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static WeatherNotificationManager getInstance() {
        if (instance == null) {
            synchronized (WeatherNotificationManager.class) {
                if (instance == null) {
                    instance = new WeatherNotificationManager();
                }
            }
        }

        return instance;
    }

    private boolean hasAlerts(City mCity) {
        return mCity != null && ListUtils.getSize(mCity.getAlerts()) > 0;
    }

    private boolean isAlertChanged(City city) {
        // Looks only at the first alert and needs a non-null city with at least one alert, so
        // callers check hasAlerts first.
        return city.getAlerts().get(0).getAlertId() != AppPreferences.getInstance().getLastShowAlert(city.getCityKey());
    }

    private void saveAlertId(City city) {
        if (hasAlerts(city)) {
            // Records the first alert id under the city key, so a later refresh with the same id
            // is skipped.
            AppPreferences.getInstance().setLastShowAlert(city.getCityKey(), city.getAlerts().get(0).getAlertId());
        }
    }

    private void sendAlertNotification(Context context, City city, int notificationId) {
        if (hasAlerts(city) && isAlertChanged(city)) {
            // When the manager is null, this call only fetches it and posts nothing.
            if (notificationManager == null ) {
                notificationManager = (NotificationManager) ApplicationHolder.getInstance().getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channels exist only from Android O on; the builder below uses the same
                    // weather_channel id.
                    NotificationChannel notificationChannel = new NotificationChannel("weather_channel", "Weather channel", 4);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.TRANSPARENT);
                    notificationChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Intent intent = new Intent(context, AlertListActivity.class);
                // AlertListActivity looks the city up by its key, so the key goes under city_param.
                intent.putExtra("city_param", city.getCityKey());
                // Using the current time as request code gives each PendingIntent its own
                // identity, so two notifications do not share one intent's extras.
                PendingIntent pendingIntent = IntentFactory.getActivityPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "weather_channel");
                notificationBuilder.setSmallIcon(2131231223).setShowWhen(true).setContentIntent(pendingIntent);
                notificationBuilder.setColor(Color.WHITE);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentTitle(city.getAlerts().get(0).getDescription());
                notificationBuilder.setDefaults(0);
                String text = city.getAlerts().get(0).getText();
                // A null text or the literal string null falls back to the summary.
                if (text == null || text.equalsIgnoreCase("null")) {
                    text = city.getAlerts().get(0).getSummery();
                }
                notificationBuilder.setContentText(text);
                // Each slot has a fixed id, 9527 for the location city and 9528 for the remind
                // city, so a new alert replaces the old one in that slot.
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    private AlertPushDialog buildAlertRecord(Context context, City city) {
        if (hasAlerts(city) && isAlertChanged(city)) {
            return AlertPushDialog.showAlert(city);
        }
        return null;
    }

    public void cancelNotifications () {
        if (notificationManager != null) {
            // These are the same two ids refreshAlerts posts under.
            notificationManager.cancel(9527);
            notificationManager.cancel(9528);
        }
    }

    public void refreshAlerts() {
        Application application = ApplicationHolder.getInstance().getApplication();
        int serverWeatherAlerts = AppPreferences.getInstance().getServerWeatherAlerts();
        if (serverWeatherAlerts == 0) {
            // 0表示关闭
            return;
        }

        List<City> list = CityManager.getInstance().getCities();
        // With no cities, no ids are saved either.
        if (list == null || list.size() == 0)
            return;

        City remindCity = null;
        City locationCity = null;
        // Only a first entry marked as location counts as the location city.
        if (list.get(0).isLocation())
            locationCity = list.get(0);
        String str = AppPreferences.getInstance().getRemindCity();
        if (!TextUtils.isEmpty(str)) {
            // The first city whose key matches the saved remind key wins; an empty preference
            // leaves remindCity null.
            Iterator<City> iterator = list.iterator();
            while (iterator.hasNext()) {
                City city = iterator.next();
                if (str.equals(city.getCityKey())) {
                    remindCity = city;
                    break;
                }
            }
        }
        // A null city is skipped inside sendAlertNotification through hasAlerts.
        sendAlertNotification(application, locationCity, 9527);
        sendAlertNotification(application, remindCity, 9528);
        if (serverWeatherAlerts == 2) {
            // The location city goes first. If it yields a dialog, a remind city with an unseen
            // alert is attached to that same dialog; otherwise the remind city gets its own dialog
            // attempt.
            AlertPushDialog dialog = buildAlertRecord(application, locationCity);
            if (dialog != null) {
                if (hasAlerts(remindCity) && isAlertChanged(remindCity)) {
                    dialog.setPushCity(remindCity);
                }
            } else {
                buildAlertRecord(application, remindCity);
            }
        }

        saveAlertId(locationCity);
        saveAlertId(remindCity);
    }
}
