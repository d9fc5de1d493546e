/*
 * Builds the app's ongoing weather notification for the city returned by WidgetUtils.getCity(),
 * filling RemoteViews layouts with current conditions plus an hourly, daily or two-day forecast.
 * buildNotification is the entry point: on Android O and later it makes sure the "weather_channel"
 * channel exists, and when the city has current, hourly and daily data it sets a small custom view
 * and, through applyBigStyle, one of three expanded views chosen by the stored notification type.
 * Each create*BigViews method picks a dark or light layout, fills the shared header through
 * bindCurrentWeather, and then writes forecast slots using four parallel view-id arrays. One
 * instance is shared through getInstance.
 */
package app.city;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.DeviceUtils;
import com.prisario.weather.utils.UiModeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

/**
 * Lazily created singleton. The NotificationManager is first looked up from the application
 * context in the constructor; if that returns null, buildNotification looks it up again from the
 * caller's context.
 */
public class WeatherNotification {

    /**
     * volatile is what makes the double-checked locking in getInstance work, so a thread can never
     * see a reference to an object that is only partly constructed.
     */
    private volatile static WeatherNotification instance;


    private NotificationManager notificationManager;

    /**
     * Slot i of a forecast row uses dateIds[i], rainIds[i], iconIds[i] and tempIds[i] together, so
     * all four arrays must keep the same length and order. Their length, six, caps how many slots
     * the daily view fills and sets the loop bound of the hourly view.
     */
    private final int[] dateIds = {
            R.id.notification_date1,
            R.id.notification_date2,
            R.id.notification_date3,
            R.id.notification_date4,
            R.id.notification_date5,
            R.id.notification_date6,
    };
    private final int[] rainIds = {
            R.id.notifation_rain1,
            R.id.notifation_rain2,
            R.id.notifation_rain3,
            R.id.notifation_rain4,
            R.id.notifation_rain5,
            R.id.notifation_rain6,
    };
    private final int[] iconIds = {
            R.id.notification_icon1,
            R.id.notification_icon2,
            R.id.notification_icon3,
            R.id.notification_icon4,
            R.id.notification_icon5,
            R.id.notification_icon6,
    };
    private final int[] tempIds = {
            R.id.notification_temp1,
            R.id.notification_temp2,
            R.id.notification_temp3,
            R.id.notification_temp4,
            R.id.notification_temp5,
            R.id.notification_temp6,
    };

    private WeatherNotification() {
        notificationManager = (NotificationManager) ApplicationHolder.getInstance()
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from each creating an instance.
     */
    public static WeatherNotification getInstance() {
        if (instance == null) {
            synchronized (WeatherNotification.class) {
                if (instance == null) {
                    instance = new WeatherNotification();
                }

            }
        }
        return instance;
    }

    /**
     * Daily expanded view. When the first daily entry falls on the same day as now for this city,
     * it is dropped so the row starts with the next day. For example, ten entries starting with
     * today leave nine, and min(6, 9) gives six slots. Three entries starting with today fill two
     * slots, and the remaining slots keep whatever the layout defines.
     */
    private RemoteViews createDaysBigViews(Context context, City city) {
        RemoteViews remoteViews;
        if (UiModeUtils.isDarkMode(context)) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_days_big_dark);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_days_big);
        }

        if (city != null) {
            bindCurrentWeather(context, remoteViews, city);
            List<OneDayWeather> weatherList = city.getM10DayWeather();
            if (ListUtils.getSize(weatherList) > 0) {
                // The copy lets today's entry be removed without changing the list held by the
                // city.
                List<OneDayWeather> data = new ArrayList<>(weatherList);
                if (data.size() >= 1) {
                    long date = data.get(0).getDate();
                    if (DateTimeUtils.isSameDay(date, city)) {
                        data.remove(0);
                    }
                }

                // This is min(6, data.size()), so an index is never read past the end of either
                // the id arrays or the list.
                int bound = dateIds.length <= data.size() ? dateIds.length : data.size();
                for (int i = 0; i < bound; i++) {
                    int dateId = dateIds[i];
                    int rainId = rainIds[i];
                    int iconId = iconIds[i];
                    int tempId = tempIds[i];
                    OneDayWeather oneDayWeather = data.get(i);
                    String weekday = DateTimeUtils.formatWeekday(oneDayWeather.getDate(), city);
                    remoteViews.setTextViewText(dateId, weekday);
                    BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
                    // The icon is set only when daytime weather exists; otherwise the slot keeps
                    // the layout's default image.
                    if (daytimeWeather != null) {
                        remoteViews.setImageViewResource(iconId,
                                WeatherIcons.getNotificationIcon(daytimeWeather.getWeatherIcon()));
                    }

                    String formatDayTemperature = UnitFormatter
                            .getInstance().formatDayTemperature(oneDayWeather);
                    remoteViews.setTextViewText(tempId, formatDayTemperature);

                    // The current clock is compared with that day's sunset. While the sunset is
                    // still ahead, the daytime forecast drives the rain pip; after it, the evening
                    // forecast does.
                    BaseWeather weather = System.currentTimeMillis() < oneDayWeather.getSunSet()
                            ? oneDayWeather.getDaytimeWeather() : oneDayWeather.getEveningWeather();
                    // CityManager decides from the icon and the precipitation probability whether
                    // the pip is shown. INVISIBLE, unlike GONE, keeps the pip's space, so the
                    // columns stay aligned whether or not a day shows rain.
                    boolean showPip = CityManager.getInstance().isAlertCondition(weather.getWeatherIcon(),
                            weather.getPrecipitationProbability());

                    remoteViews.setViewVisibility(rainId, showPip ?
                            View.VISIBLE : View.INVISIBLE);
                    // The probability is formatted with the percent_format string resource. A
                    // hidden pip gets empty text.
                    remoteViews.setTextViewText(rainId,
                            showPip ? String.format(context.getResources()
                                    .getString(R.string.percent_format), weather
                                    .getPrecipitationProbability()) : "");
                }

            }
        }

        return remoteViews;
    }

    /**
     * Hourly expanded view. It needs more than six hourly entries. It then fills slots 0 to 4 from
     * the first five entries in list order, because the loop stops at dateIds.length - 1. Unlike
     * the daily view, it does not skip any leading entry. The sixth slot keeps what the layout
     * defines.
     */
    private RemoteViews createHoursBigViews(Context context, City city) {
        RemoteViews remoteViews;
        if (UiModeUtils.isDarkMode(context)) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_hours_big_dark);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_hours_big);
        }

        if (city != null) {
            bindCurrentWeather(context, remoteViews, city);
            List<OneHoursWeather> weatherList = city.getM24HoursWeather();
            if (ListUtils.getSize(weatherList) > 6) {
                for (int i = 0; i < dateIds.length - 1; i++) {
                    int dateId = dateIds[i];
                    int rainId = rainIds[i];
                    int iconId = iconIds[i];
                    int tempId = tempIds[i];
                    OneHoursWeather hoursWeather = weatherList.get(i);
                    String date = DateTimeUtils.formatTimeWithOptions(hoursWeather.getDate(),
                            city, true, true);
                    remoteViews.setTextViewText(dateId, date);
                    remoteViews.setImageViewResource(iconId,
                            WeatherIcons.getNotificationIcon(hoursWeather.getWeatherIcon()));
                    String temperature = UnitFormatter.getInstance()
                            .formatTemperature(hoursWeather.getTemperature(), false);
                    remoteViews.setTextViewText(tempId, temperature);
                    // Hourly slots use each hour's own icon and probability directly; there is no
                    // sunset choice here.
                    boolean showPip = CityManager.getInstance().isAlertCondition(hoursWeather.getWeatherIcon(),
                            hoursWeather.getPrecipitationProbability());

                    remoteViews.setViewVisibility(rainId, showPip ?
                            View.VISIBLE : View.INVISIBLE);
                    remoteViews.setTextViewText(rainId,
                            showPip ? String.format(context.getResources()
                                    .getString(R.string.percent_format), hoursWeather
                                    .getPrecipitationProbability()) : "");
                }
            }
        }

        return remoteViews;
    }

    /**
     * Two-day expanded view for tomorrow and the day after, located relative to the entry
     * CityManager reports as today. For example, with today at index 2 of 10, tomorrow is 3 and
     * the next day is 4. With today at index 9, tomorrow wraps to 0. Unlike the other views, the
     * header is bound only when the daily list is non-empty.
     */
    private RemoteViews createTwoDaysBigViews(Context context, City city) {

        RemoteViews remoteViews;
        if (UiModeUtils.isDarkMode(context)) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_two_days_big_dark);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_two_days_big);
        }

        if (city != null) {
            List<OneDayWeather> m10DayWeather = city.getM10DayWeather();
            if (ListUtils.getSize(m10DayWeather) > 0) {
                bindCurrentWeather(context, remoteViews, city);
                OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
                // indexOf relies on equals. If today's entry is not in the list, index is -1, and
                // -1 + 1 = 0 makes tomorrow the first entry.
                int index = m10DayWeather.indexOf(oneDayWeather);
                int tomorrow;
                if (index + 1 >= m10DayWeather.size()) {
                    tomorrow = 0;
                } else {
                    tomorrow = index + 1;
                }


                OneDayWeather tomorrowDayWeather = m10DayWeather.get(tomorrow);
                remoteViews.setTextViewText(R.id.notification_tomorrow_weather, tomorrowDayWeather
                                .getDaytimeWeather()
                                .getWeatherPhrase());
                remoteViews.setTextViewText(R.id.notification_tomorrow_date, context
                        .getString(R.string.tomorrow_date_format,
                                DateTimeUtils.formatWeekday(tomorrowDayWeather
                                        .getDate(), city),
                                DateTimeUtils.formatShortDate(tomorrowDayWeather.getDate(), city)));
                remoteViews.setTextViewText(R.id.notification_tomorrow_temp,
                        UnitFormatter.getInstance().formatDayTemperature(tomorrowDayWeather));
                remoteViews.setImageViewResource(
                        R.id.notification_tomorrow_icon,
                        WeatherIcons.getNotificationIcon(tomorrowDayWeather.getDaytimeWeather()
                                .getWeatherIcon()));
                // Same sunset rule as in the daily view: daytime weather while that day's sunset
                // is ahead, evening weather after it.
                BaseWeather weather = System.currentTimeMillis() < tomorrowDayWeather.getSunSet()
                        ? tomorrowDayWeather.getDaytimeWeather()
                        : tomorrowDayWeather.getEveningWeather();
                boolean showRain = CityManager.getInstance().isAlertCondition(weather.getWeatherIcon(),
                        weather.getPrecipitationProbability());
                // GONE collapses the rain row entirely in this layout, rather than reserving its
                // space.
                remoteViews.setViewVisibility(R.id.ll_tomorrow_rain,
                        showRain ? View.VISIBLE : View.GONE);
                remoteViews.setTextViewText(R.id.txt_tomorrow_rain,
                        showRain ? String.format(context.getResources()
                                .getString(R.string.percent_format), weather
                                .getPrecipitationProbability()) : "");


                // When the day after tomorrow would fall past the end of the list, the index
                // restarts at 0, so the second card then shows the entry at position 1, or the
                // only entry when the list holds just one.
                if (tomorrow + 1 >= m10DayWeather.size()) {
                    tomorrow = 0;
                }
                // Example: with three entries and today at index 1, tomorrow is 2. Since 2 + 1 ≥
                // 3, tomorrow is reset to 0, and the second card reads index 1.
                OneDayWeather dayWeather = m10DayWeather.get(
                        Math.min(tomorrow + 1, m10DayWeather.size() - 1));

                remoteViews.setTextViewText(R.id.notification_after_date, context
                        .getString(R.string.tomorrow_date_format, DateTimeUtils.formatWeekday(dayWeather
                                .getDate(), city), DateTimeUtils.formatShortDate(dayWeather
                                .getDate(), city)));
                remoteViews.setTextViewText(R.id.notification_after_weather, dayWeather
                        .getDaytimeWeather().getWeatherPhrase());
                remoteViews.setTextViewText(R.id.notification_after_temp,
                        UnitFormatter.getInstance().formatDayTemperature(dayWeather));
                remoteViews.setImageViewResource(R.id.notification_after_icon,
                        WeatherIcons.getNotificationIcon(dayWeather.getDaytimeWeather()
                                .getWeatherIcon()));

                BaseWeather baseWeather = System.currentTimeMillis() < dayWeather.getSunSet()
                        ? dayWeather.getDaytimeWeather()
                        : dayWeather.getEveningWeather();
                boolean showRain2 = CityManager.getInstance().isAlertCondition(baseWeather.getWeatherIcon(),
                        baseWeather.getPrecipitationProbability());
                remoteViews.setViewVisibility(R.id.ll_after_rain,
                        showRain2 ? View.VISIBLE : View.GONE);
                // The text is written whether or not rain is shown. Whether it is seen depends
                // only on the ll_after_rain visibility set just above.
                remoteViews.setTextViewText(R.id.txt_after_rain,
                        baseWeather.getPrecipitationProbability() + "%");

            }

        }

        return remoteViews;
    }

    /**
     * Gate used by buildNotification: a city with current weather and at least one hourly and one
     * daily entry. The hourly view itself needs more than six hours, so with one to six hours its
     * forecast slots are left unset.
     */
    private boolean hasWeatherData(City city) {
        return city != null && city.getCurrentWeather() != null
                && ListUtils.getSize(city.getM24HoursWeather()) > 0
                && ListUtils.getSize(city.getM10DayWeather()) > 0;
    }

    /**
     * Fills the header views shared by the small layout and all big layouts. Each part is guarded
     * on its own, so the icon, temperature, phrase and city name appear only when current weather
     * exists. The min/max text appears only when there are daily entries.
     */
    private void bindCurrentWeather(Context context, RemoteViews remoteViews, City city) {
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                remoteViews.setImageViewResource(R.id.notification_weather_icon,
                        WeatherIcons.getNotificationIcon(currentWeather.getWeatherIcon()));
                remoteViews.setTextViewText(R.id.notification_temperature,
                        UnitFormatter.getInstance()
                                .formatTemperature(currentWeather.getTemperature(), false));

                remoteViews.setTextViewText(R.id.notification_weather,
                        currentWeather.getWeatherPhrase());
                remoteViews.setTextViewText(R.id.notification_city,
                        city.getCityName());
            }

            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                // The min/max temperature comes from the entry CityManager treats as today, not
                // necessarily from the first element of the list.
                OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
                remoteViews.setTextViewText(
                        R.id.notification_min_max_temp,
                        UnitFormatter.getInstance().formatDayTemperature(oneDayWeather));
            }
            List<?> weatherAlerts = city.getAlerts();
            // Visibility is set explicitly in both branches, so the alert badge shows exactly when
            // the city has at least one alert.
            if (ListUtils.getSize(weatherAlerts) > 0) {
                remoteViews.setViewVisibility(R.id.notification_alert, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.notification_alert, View.GONE);
            }
        }
    }

    /**
     * Type 1 selects the hourly view, 2 the daily view and 3 the two-day view. Any other value,
     * such as 0, leaves remoteViews null, so no custom big content view is set on the builder.
     */
    private void applyBigStyle(Context context, Builder builder,
                               City city, int type) {
        RemoteViews remoteViews = null;
        switch (type) {
            case 1:
                remoteViews = createHoursBigViews(context, city);
                break;

            case 2:
                remoteViews = createDaysBigViews(context, city);
                break;

            case 3:
                remoteViews = createTwoDaysBigViews(context, city);
                break;
        }

        if (remoteViews != null) {
            builder.setCustomBigContentView(remoteViews);
        }
    }


    /**
     * Collapsed custom view. It is only the shared header in a dark or light layout, chosen the
     * same way as the big views.
     */
    private void applySmallStyle(Context context,
                                 Builder builder, City city) {
        RemoteViews remoteView;
        if (UiModeUtils.isDarkMode(context)) {
            remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_small_dark);
        } else {
            remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_small);
        }
        bindCurrentWeather(context, remoteView, city);
        builder.setCustomContentView(remoteView);
    }


    /**
     * Builds the Notification and returns it without posting it. The steps run in order: resolve
     * the manager, set up the channel, add the weather content or the empty-data fallback, then
     * set the flags common to both cases.
     */
    public Notification buildNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The channel id is passed here and again to setChannelId below. On O and later it must
        // match the channel created in the branch that follows.
        Builder mBuilder = new Builder(context, "weather_channel");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = null;
            if (notificationManager != null) {
                mChannel = notificationManager.getNotificationChannel("weather_channel");
                // Any notification currently shown under this id is cancelled on every build on
                // Android O and later.
                notificationManager.cancel(20190327);
            }

            // An existing channel is reused. Recreating a channel with the same id does not change
            // the importance it already has on the device.
            if (mChannel == null) {
                mChannel = new NotificationChannel("weather_channel", "Weather channel", NotificationManager.IMPORTANCE_LOW);

            }
            mChannel.enableLights(false);
            mChannel.setLightColor(0);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            // Before O there are no channels, so the accent color is set on the builder instead.
            mBuilder.setColor(NotificationCompat.COLOR_DEFAULT);

        }
        City city = WidgetUtils.getCity();

        if (hasWeatherData(city)) {
            // The title joins the parent city name and the current temperature with a space. The
            // small icon reflects the current weather icon.
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                String format;
                format = UnitFormatter.getInstance().formatTemperature(currentWeather
                        .getTemperature(), false);
                mBuilder.setContentTitle(city.getParentCityName() + " " + format);
                mBuilder.setContentText(currentWeather.getWeatherPhrase());
                mBuilder.setSmallIcon(WeatherIcons.getNotificationIcon(currentWeather.getWeatherIcon()));
            }

            // The stored type chooses the big view in applyBigStyle and also controls whether the
            // decorated style is applied below.
            int type = AppPreferences.getInstance().getNotificationType();
            // Any exception while building the custom views is caught here, so a notification is
            // still returned with the title, text and icon already set. A small view set before
            // the failure remains on the builder.
            try {
                applySmallStyle(context, mBuilder, city);
                applyBigStyle(context, mBuilder, city, type);
            } catch (Exception e) {
            }
            // DecoratedCustomViewStyle wraps the custom views in the system header. It is applied
            // only on N and later, only when a big view type is chosen, and only when DeviceUtils
            // does not report the style as unsupported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    type != 0 && !DeviceUtils.isDecoratedStyleUnsupported()) {
                mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }

        } else {
            // Fallback when hasWeatherData fails: the app name, the data_empty message and the
            // add-city icon.
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            mBuilder.setContentText(context.getResources().getString(R.string.data_empty));
            mBuilder.setSmallIcon(R.mipmap.ic_city_add_setting);
        }
        // Tapping the notification opens the pending intent built by IntentFactory, in both the
        // data and fallback cases.
        mBuilder.setContentIntent(IntentFactory.createLauncherPendingIntent(context));
        mBuilder.setLargeIcon(null);
        // Ongoing means the user cannot swipe it away. LOW priority and the channel's LOW
        // importance keep it quiet.
        mBuilder.setOngoing(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.setChannelId("weather_channel");

        // A timestamp is still recorded, but setShowWhen(false) hides it from the notification.
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setShowWhen(false);

        mBuilder.setOnlyAlertOnce(false);
        // Zero defaults means no default sound, vibration or lights are added by the builder.
        mBuilder.setDefaults(0);

        // On Lollipop and later the notification is tagged as a service notification.
        // VISIBILITY_PUBLIC lets its full content show on the lock screen.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return mBuilder.build();
    }

}
