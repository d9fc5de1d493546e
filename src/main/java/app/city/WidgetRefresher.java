/*
 * Keeps a private copy of the focus city for widgets and notifications, loaded through its own
 * WorldWeatherProvider under the tag TAG. syncFocusCity copies CityManager's focus city into it
 * whenever the city changes or its data is incomplete, and most entry points call it first. A
 * minute tick from MinuteTicker drives scheduled widget updates and weather reloads. TextResult
 * events from finished loads refresh widgets, notifications and the temperature-drop check.
 * register must be called before ticks or events reach this object.
 */
package app.city;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import app.event.message.ForecastOption;
import app.event.message.TextResult;
import app.weather.worldmap.WorldWeatherProvider;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.MinuteTicker;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lb.library.executor.DelayExecutor;

import java.util.List;
import java.util.TimeZone;

public class WidgetRefresher implements MinuteTicker.TickListener {
    public static final String TAG = "f";
    private static volatile WidgetRefresher instance;
    /**
     * Mutable copy reused for the whole life of the singleton; getFocusCity hands out this same
     * object.
     */
    private final City focusCity = new City();
    private final WorldWeatherProvider weatherStore = new WorldWeatherProvider();
    /**
     * Start time of the last load, used only to log how long the download took.
     */
    private long lastRefreshTime = 0L;
    private boolean paused = false;

    public static WidgetRefresher getInstance() {
        if (instance == null) {
            synchronized (WidgetRefresher.class) {
                if (instance == null) {
                    instance = new WidgetRefresher();
                }
            }
        }
        return instance;
    }

    /**
     * Complete means current weather plus at least one hourly and one daily entry.
     */
    private boolean hasWeatherData() {
        return focusCity.getCurrentWeather() != null && ListUtils.getSize(focusCity.getM24HoursWeather()) > 0 && ListUtils.getSize(focusCity.getM10DayWeather()) > 0;
    }

    /**
     * Posts a temperature reminder at most once per day per city. It runs when
     * DateTimeUtils.isInHourRange(18, 21) holds, a positive limit is set and today's date in the
     * city's time is not yet stored for this city. The threshold is the limit plus 4: with limit
     * 3, a max of 25 today and 17 tomorrow differ by 8, which reaches 7 and fires.
     */
    private void checkTemperatureDropAlert() {
        if (DateTimeUtils.isInHourRange(18, 21)) {
            int tempLimitValue = AppPreferences.getInstance().getTempRemindLimitValue();
            String tempRemindLimit = AppPreferences.getInstance().getTempRemindLimit(focusCity.getCityKey());
            String todayDate = DateTimeUtils.formatDateTime(System.currentTimeMillis(), "yyyyMMdd", focusCity);
            if (tempLimitValue > 0 && !tempRemindLimit.equals(todayDate)) {
                List<OneDayWeather> weathers = focusCity.getM10DayWeather();
                OneDayWeather today = CityManager.getInstance().findWeatherForDate(focusCity, weathers);
                int index = weathers.indexOf(today);
                OneDayWeather tomorrow = null;
                // Tomorrow is the entry after today's, so when today is the last entry there is no
                // comparison.
                if (today != null && index >= 0 && (index + 1) < weathers.size()) {
                    tomorrow = weathers.get(index + 1);
                }
                if (today != null && tomorrow != null) {
                    tempLimitValue += 4;
                    if (Math.abs(today.getMaxTemperature() - tomorrow.getMaxTemperature()) >= tempLimitValue || Math.abs(today.getMinTemperature() - tomorrow.getMinTemperature()) >= tempLimitValue) {
                        // Storing today's date before notifying blocks repeats on later calls that
                        // day.
                        AppPreferences.getInstance().setTempRemindLimit(focusCity.getCityKey(), todayDate);
                        TempRemindNotifier.getInstance().showTempRemindNotification(ApplicationHolder.getInstance().getApplication());
                    }
                }
            }
        }
    }

    /**
     * Returns the shared copy, starting a load if its data is incomplete; that data may arrive
     * only later.
     */
    public City getFocusCity() {
        syncFocusCity();
        if (!hasWeatherData()) {
            refreshWeather(false);
        }
        return focusCity;
    }

    public boolean isPaused() {
        return paused;
    }

    public void register() {
        EventBus.getDefault().register(this);
        MinuteTicker.getInstance().addListener(this);
    }

    public void resetCityData() {
        focusCity.reset();
        weatherStore.updateCache(focusCity);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Runs each minute: checks the daily push, then acts on the time in the focus city's zone.
     * Midnight redraws widgets, six fixed hours reload weather, and any other minute sends a
     * time-refresh broadcast to WidgetCustom4x3 with key_reload_bitmap_enable set to false.
     */
    @Override
    public void onTick() {
        DailyPushScheduler.getInstance().checkPushTime();
        if (TextUtils.isEmpty(focusCity.getCityKey())) {
            TimeZone.getDefault();
        } else {
            focusCity.getTimeZone();
        }
        String now = DateTimeUtils.formatDateTime(System.currentTimeMillis(), "HH:mm", focusCity);
        LogUtil.log("DebugLog", "OnMinuteChange Time = " + now);
        switch (now) {
            case "00:00":
                WidgetUtils.refreshWidget();
                break;
            case "06:00":
            case "09:00":
            case "12:00":
            case "15:00":
            case "18:00":
            case "21:00":
                refreshWeather(false);
                break;
            default:
                Intent intent = new Intent("com.prisario.weather.widget.REFRESH_TIME");
                intent.setComponent(new ComponentName(ApplicationHolder.getInstance().getApplication(), WidgetCustom4x3.class));
                intent.putExtra("key_reload_bitmap_enable", false);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ApplicationHolder.getInstance().getApplication().sendBroadcast(intent);
        }
    }

    /**
     * Starts a load unless the copy has no key, has the key "location", or the store reports the
     * TAG load for it finished.
     */
    public void refreshWeather(boolean refreshAll) {
        syncFocusCity();
        if (TextUtils.isEmpty(focusCity.getCityKey())) {
            return;
        }
        if ("location".equals(focusCity.getCityKey())) {
            return;
        }
        if (this.weatherStore.isFinished(TAG, focusCity)) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        this.weatherStore.loadTask(TAG, focusCity, refreshAll);
    }

    /**
     * Any ForecastOption event re-syncs the copy and redraws widgets and the notification.
     */
    @Subscribe
    public void onEvent(ForecastOption forecastOption) {
        syncFocusCity();
        WidgetUtils.refreshWidget();
        NotificationService.refreshNotification();
    }

    /**
     * Reacts only to results for the focus city. A result under TAG refreshes everything when the
     * data is complete; one under another tag resets the copy's cached data first. Both paths
     * cancel the pending WidgetDelayRefresh task and delay the notification and temperature check
     * by 2000 ms.
     */
    @Subscribe
    public void onEvent(TextResult textResult) {
        if (WeatherUtils.isSameCity(focusCity, textResult.getCity())) {
            if (TAG.equals(textResult.getTitle())) {
                long now = System.currentTimeMillis();
                LogUtil.log("DebugLog", "Focus City = " + focusCity.getCityName() + " 数据下载完成 时间 = " + (now - lastRefreshTime));
                if (hasWeatherData()) {
                    DelayExecutor.cancel("WidgetDelayRefresh");
                    WidgetUtils.refreshWidget();
                    DelayExecutor.executeDelayed("WeatherNotification", new Runnable() {
                        @Override
                        public void run() {
                            NotificationService.refreshNotification();
                            checkTemperatureDropAlert();
                        }
                    }, 2000);
                    WeatherNotificationManager.getInstance().refreshAlerts();
                }
            } else {
                LogUtil.log("DebugLog", "Widget城市应用接口数据更新 刷新Widget");
                resetCityData();
                DelayExecutor.cancel("WidgetDelayRefresh");
                WidgetUtils.refreshWidget();
                DelayExecutor.executeDelayed("WeatherNotification", new Runnable() {
                    @Override
                    public void run() {
                        NotificationService.refreshNotification();
                        checkTemperatureDropAlert();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Copies CityManager's focus city in when it differs or the copy's data is incomplete. For a
     * non-empty key it then resets cached data, clears the store's tasks and requests fresh
     * weather; an empty key stops after the copy.
     */
    public void syncFocusCity() {
        if (!WeatherUtils.isSameCity(focusCity, CityManager.getInstance().getFocusCity()) || !hasWeatherData()) {
            WeatherUtils.copyCity(focusCity, CityManager.getInstance().getFocusCity(), true);
            if (TextUtils.isEmpty(focusCity.getCityKey())) {
                return;
            }
            resetCityData();
            weatherStore.clearTasks();
            weatherStore.requestWeather(TAG, focusCity);
        }
    }
}
