/*
 * Shows the temperature-change reminder as a high-importance notification that opens the app's
 * launcher screen. A lazily created singleton holds the NotificationManager, and WidgetRefresher's
 * temperature-drop check calls it. The message shows the stored limit plus 4, the same threshold
 * that check applies.
 */
package app.city;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ApplicationHolder;

import weather.forecast.live.weather.R;

public class TempRemindNotifier {

    private static volatile TempRemindNotifier instance = null;
    private NotificationManager notificationManager;

    private TempRemindNotifier() {
        notificationManager = (NotificationManager) ApplicationHolder.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static TempRemindNotifier getInstance() {
        if (instance == null) {
            synchronized (TempRemindNotifier.class) {
                if (instance == null) {
                    instance = new TempRemindNotifier();
                }
            }
        }
        return instance;
    }

    public void showTempRemindNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) ApplicationHolder.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        } else {
            // Channels are required from API 26; creating the same channel id again is allowed, so
            // this runs on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("weather_channel", "Weather channel", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(false);
                channel.setLightColor(Color.TRANSPARENT);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
            PendingIntent intent = IntentFactory.createLauncherPendingIntent(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weather_channel");
            builder.setSmallIcon(R.drawable.ic_thermometer_full).setShowWhen(true).setContentIntent(intent);
            builder.setColor(Color.WHITE);
            builder.setAutoCancel(true);
            builder.setContentTitle(context.getString(R.string.weather_temp_remind));
            builder.setDefaults(0);
            // The limit plus 4 matches the threshold the caller compared against.
            builder.setContentText(context.getString(R.string.temp_remind_message, UnitFormatter.getInstance().formatTemperatureInteger(AppPreferences.getInstance().getTempRemindLimitValue() + 4)));
            Notification notification = builder.build();
            // A fixed id means a new reminder replaces any earlier one still shown.
            notificationManager.notify(20200608, notification);
        }
    }
}
