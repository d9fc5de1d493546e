/*
 * Builds the intents and PendingIntents that widgets and notifications use to open app screens or
 * send widget broadcasts. Every PendingIntent goes through the two get*PendingIntent helpers,
 * which add PendingIntent.FLAG_MUTABLE on API 31 and up, where the platform requires an explicit
 * mutability flag. Most request codes are the current time cut to int, so each call gets its own
 * code.
 */
package app.city;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WelcomeActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

public class IntentFactory {

    /**
     * Wraps PendingIntent.getActivity, adding FLAG_MUTABLE on API 31 and up.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Opens WelcomeActivity in alert mode for the given city, carrying the alert and the next
     * alert city as extras; FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context.
     */
    public static Intent createAlertIntent(Context context, City city, Alert alert, City nextCity) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setAction("com.prisario.weather.ACTION_ALERT_CITY");
        intent.putExtra("key_hide_enter_ad", true);
        BaseActivity.putCityParam(intent, city.getCityKey());
        intent.putExtra("key_alert", alert);
        intent.putExtra("key_next_alert_city", nextCity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * The explicit component delivers the broadcast only to the given widget class.
     */
    public static PendingIntent createChangeCityPendingIntent(Context context, Class<?> cls) {
        Intent intent = new Intent("com.prisario.weather.widget.CHANGE_CITY");
        intent.setComponent(new ComponentName(context, cls));
        // A time-based request code keeps this PendingIntent apart from ones made earlier with the
        // same intent.
        return getBroadcastPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent createEditCityIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setAction("com.prisario.weather.ACTION_EDIT_CITY");
        intent.putExtra("key_hide_enter_ad", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Matches a launcher start of MainActivity and sets key_hide_enter_ad.
     */
    public static Intent createLauncherIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("key_hide_enter_ad", true);
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    public static PendingIntent createLauncherPendingIntent(Context context) {
        Intent intent = createLauncherIntent(context);
        return getActivityPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createRefreshPendingIntent(Context context, Class<?> cls) {
        Intent intent = new Intent("com.prisario.weather.widget.REFRESH");
        intent.setComponent(new ComponentName(context, cls));
        return getBroadcastPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createChangeSkinPendingIntent(Context context, Class<?> cls) {
        Intent intent = new Intent("com.prisario.weather.widget.CHANGE_SKIN");
        intent.setComponent(new ComponentName(context, cls));
        return getBroadcastPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the fixed request code 0, so with FLAG_UPDATE_CURRENT repeat calls update one
     * PendingIntent rather than adding new ones.
     */
    public static PendingIntent createWidgetStylePendingIntent(Context context) {
        Intent intent = new Intent(context, WidgetStyleActivity.class);
        intent.putExtra("key_go_to_launcher", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getActivityPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
