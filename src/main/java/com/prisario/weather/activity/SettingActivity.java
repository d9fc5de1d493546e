/*
 * Shows and edits the app's settings screen. initView binds each row to its view, reads the stored
 * values from AppPreferences, UnitFormatter, WeatherManager and AppManager, and fills in the text
 * through the refresh helpers. Layout taps go to settingClick, which picks a toggle, picker or
 * dialog by view id, writes each choice back to storage and redraws it with the matching refresh
 * method. The activity registers on the default EventBus in initView and unregisters in onDestroy;
 * its subscribers redraw rows, recreate the screen or hide the loading dialog. Overlay permission
 * requests return through onActivityResult, which completes the choice that needed the permission.
 */
package com.prisario.weather.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.city.CityManager;
import app.city.DailyPushScheduler;
import app.city.WeatherNotificationManager;
import app.event.message.CityHolder;
import app.event.message.EmptyMarker;
import app.event.message.EmptyResultA;
import app.event.message.InstanceCreator;
import app.event.message.TextResult;
import org.greenrobot.eventbus.EventBus;
import lib.app.locale.AppLocale;
import app.ui.dialog.FontSizeDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.ReminderTimeDialog;
import app.ui.dialog.TempRemindDialog;
import app.ui.dialog.UnitPickerDialog;
import app.ui.dialog.UnitSettingDialog;
import app.update.AppManager;
import app.update.UpdateStateEvent;
import app.weather.manager.WeatherManager;
import app.weather.page.CurrentWeatherPage;
import app.weather.scene.SceneFactory;
import app.weather.ui.dialog.PushDialogManager;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.privacy.PrivacyBuilder;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.ClickDebouncer;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.DeviceUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.ListUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class SettingActivity extends BaseActivity {

    /**
     * Request codes for the overlay permission screen; onActivityResult uses them to tell whether
     * to finish alert mode 2 or to open the daily push time dialog.
     */
    private final int overlayRequestAlerts = 1688;
    private final int overlayRequestPush = 1699;
    /**
     * Used both as the saved-state key for the scroll offset and as the intent extra that
     * onNewIntent scrolls to.
     */
    private final String scrollDistanceKey = "key_scroll_distance";

    /**
     * Labels indexed by the stored server alert mode, so the stored value must stay within 0 to 2;
     * the alert picker offers these items and refreshServerAlerts reads its label from them.
     */
    public static final int[] notifyModeNames = {
            R.string.off,
            R.string.notification_push,
            R.string.dialog_and_notification_push,
    };

    private View dailyPushCityView;
    private TextView dailyPushCityText, tempRemindText, serverWeatherAlertsText;
    private View notificationStyleView;
    private ImageView notificationSwitch;
    private TextView notificationStyleText;
    /**
     * Local copy of the notification preference; settingClick flips it and
     * refreshNotificationStyle reads it to enable or dim the style row.
     */
    private boolean notificationEnabled;
    private TextView temperatureText, timeText, dateText, precipitationText, windSpeedText, pressureText, visibilityText, fontSizeText;
    private TextView dataSourceText, themeStyleText, dailyPushText;
    private ImageView languageSwitch, hideUpdateReminderSwitch, appUpdateNewImage;
    private ScrollView scrollView;
    /**
     * Created on the first data source change and reused after that, so the TextResult subscriber
     * must check it for null.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; without registration none of the @Subscribe methods
        // below receive events.
        EventBus.getDefault().register(this);
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setToolbarTitle(this, R.string.setting);
        notificationEnabled = AppPreferences.getInstance().isNotificationSwitch();
        // Units are loaded before refreshTempRemind and refreshUnitSettings run, because both
        // format values through UnitFormatter.
        UnitFormatter.getInstance().loadUnits(this);
        scrollView = findViewById(R.id.scroll_view);
        dailyPushCityView = findViewById(R.id.daily_push_city_view);
        dailyPushCityText = findViewById(R.id.daily_push_city_text);
        themeStyleText = findViewById(R.id.theme_style_text);
        refreshThemeStyle();
        notificationSwitch = findViewById(R.id.notification_switch);
        notificationSwitch.setSelected(notificationEnabled);
        notificationStyleView = findViewById(R.id.notification_style_view);
        notificationStyleText = findViewById(R.id.notification_style_text);
        // Relies on notificationEnabled, read above, to decide whether the style row is enabled.
        refreshNotificationStyle();
        tempRemindText = findViewById(R.id.weather_temp_remind_info);
        refreshTempRemind();
        serverWeatherAlertsText = findViewById(R.id.server_weather_alerts);
        refreshServerAlerts();
        dailyPushText = findViewById(R.id.daily_push_text);
        // A stored hour or minute of -1 means no daily push. refreshDailyPush also calls
        // refreshDailyPushCity, so dailyPushCityText has to be bound before this line, as it is.
        refreshDailyPush(AppPreferences.getInstance().getDailyPushHours(), AppPreferences.getInstance().getDailyPushMinutes());
        temperatureText = findViewById(R.id.unit_setting_temperature_text);
        timeText = findViewById(R.id.unit_setting_time_text);
        dateText = findViewById(R.id.unit_setting_date_text);
        precipitationText = findViewById(R.id.unit_setting_precipitation_text);
        windSpeedText = findViewById(R.id.unit_setting_windspeed_text);
        pressureText = findViewById(R.id.unit_setting_pressure_text);
        visibilityText = findViewById(R.id.unit_setting_visibility_text);
        fontSizeText = findViewById(R.id.unit_setting_font_size_text);
        dataSourceText = findViewById(R.id.setting_data_source_text);
        dataSourceText.setText(WeatherManager.getInstance().getCurrentSourceName());
        // Must come after every unit TextView above has been found, because it writes to all of
        // them.
        refreshUnitSettings();
        languageSwitch = findViewById(R.id.language_switch);
        languageSwitch.setSelected(AppPreferences.getInstance().isUseEnglish());
        hideUpdateReminderSwitch = findViewById(R.id.hide_update_reminder_switch);
        hideUpdateReminderSwitch.setSelected(AppManager.getInstance().isHideUpdateReminder());
        appUpdateNewImage = findViewById(R.id.app_update_new_image);
        // The callback shows the new-version badge only when the reported state has a new version,
        // and hides it otherwise.
        AppManager.getInstance().queryUpdateState(this, this::updateNewImageVisibility);
        onViewReady();
    }

    private void onViewReady() {
    }

    private void updateNewImageVisibility(UpdateStateEvent state) {
        appUpdateNewImage.setVisibility(state.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only if permission is now granted; if the user declined, nothing is stored and the
        // row keeps its previous value.
        if (DeviceUtils.canDrawOverlays(this)) {
            if (requestCode == overlayRequestAlerts) {
                // Completes the alert picker's mode 2 choice, which was held back until overlay
                // permission existed.
                AppPreferences.getInstance().setServerWeatherAlerts(2);
                refreshServerAlerts();
            } else if (requestCode == overlayRequestPush) {
                // This repeats the daily push row's time dialog, including the call to
                // pushDefaultCity after the time is set.
                new ReminderTimeDialog(this, new ReminderTimeDialog.ReminderTimeListener() {
                    @Override
                    public void onTimeSet(int h, int m) {
                        AppPreferences.getInstance().setDailyPushHours(h);
                        AppPreferences.getInstance().setDailyPushMinutes(m);
                        refreshDailyPush(h, m);
                        PushDialogManager.updateTimeText(true);
                        DailyPushScheduler.getInstance().pushDefaultCity();
                    }
                }).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any EmptyResultA event rebuilds the whole activity, so every row is read again from storage.
     */
    @Subscribe
    public void onEvent(EmptyResultA emptyResult) {
        recreate();
    }

    @Subscribe
    public void onEvent(EmptyMarker emptyMarker) {
        refreshThemeStyle();
    }

    /**
     * Redraws the unit rows and the temperature reminder, both of which are formatted through
     * UnitFormatter.
     */
    @Subscribe
    public void onEvent(CityHolder emptyCity) {
        refreshUnitSettings();
        refreshTempRemind();
    }

    @Subscribe
    public void onEvent(TextResult TextResult) {
        // Hides the loading dialog only for results about the focused city, after a 500 ms delay
        // posted under a fixed task name. The null check covers results that arrive before any
        // source change has created the dialog.
        if (WeatherUtils.isSameCity(CityManager.getInstance().getFocusCity(), TextResult.getCity())) {
            com.lb.library.executor.DelayExecutor.executeDelayed("DismissLoadSourceDialog", new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.hide();
                    }
                }
            }, 500);
        }

    }

    @Subscribe
    public void onEvent(InstanceCreator InfoUpdate) {
        refreshNotificationStyle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scrolls to the distance carried by the new intent, or to the top when the extra is
        // absent (default 0).
        int distance = intent.getIntExtra(scrollDistanceKey, 0);
        scrollView.scrollTo(0, distance);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(scrollDistanceKey, scrollView.getScrollY());
        super.onSaveInstanceState(outState);
    }

    public void settingClick(View view) {
        // ClickDebouncer drops a repeated tap on the same view, so a double tap neither opens two
        // dialogs nor toggles a switch twice.
        if (ClickDebouncer.isRepeatedCall(view.getId())) {
            return;
        }
        int id = view.getId();
        if (id == R.id.theme_style_view) {
            AndroidUtil.start(this, MainStyleActivity.class);
        } else if (id == R.id.notification_view) {
            // Flips the flag, then updates the switch view, the stored preference and the style
            // row, and finally asks NotificationService to update.
            notificationEnabled = !notificationEnabled;
            notificationSwitch.setSelected(notificationEnabled);
            AppPreferences.getInstance().setNotificationSwitch(notificationEnabled);
            refreshNotificationStyle();
            NotificationService.updateNotification(false);
        } else if (id == R.id.notification_style_view) {
            WidgetStyleActivity.launch(this, 1);
        } else if (id == R.id.weather_temp_remind_view) {
            new TempRemindDialog(this, new TempRemindDialog.OnRemindSelectedListener() {
                @Override
                public void onRemindSelected(int remind) {
                    refreshTempRemind();
                }
            }).show();
        } else if (id == R.id.server_weather_alerts_view) {
            new UnitPickerDialog(this) {

                @Override
                public int[] getItemResIds() {
                    return notifyModeNames;
                }

                @Override
                public UnitPickerDialog.OnUnitSelectedListener createListener() {
                    // The picker index is the stored mode. Modes 0 and 1 are saved at once; mode 2
                    // needs overlay permission, and without it the mode is saved only later in
                    // onActivityResult.
                    return (which) -> {
                        switch (which) {
                            case 0:
                                AppPreferences.getInstance().setServerWeatherAlerts(0);
                                break;
                            case 1:
                                AppPreferences.getInstance().setServerWeatherAlerts(1);
                                break;
                            case 2:
                                if (!DeviceUtils.canDrawOverlays(SettingActivity.this)) {
                                    ToastUtil.show(SettingActivity.this, R.string.open_overlay_permission);
                                    DeviceUtils.requestOverlayPermission(SettingActivity.this, overlayRequestAlerts);
                                } else {
                                    AppPreferences.getInstance().setServerWeatherAlerts(2);
                                }
                                break;
                        }
                        // Runs for every choice. For a held-back mode 2 the row still shows the
                        // old stored mode until permission returns. The call also cancels alert
                        // notifications for mode 0 or refreshes them otherwise.
                        refreshServerAlerts();
                    };
                }

                @Override
                public int getSelectedIndex() {
                    return AppPreferences.getInstance().getServerWeatherAlerts();
                }

                @Override
                public int getTitleRes() {
                    return R.string.server_weather_alerts;
                }
            }.show();
        } else if (id == R.id.daily_push_view) {
            // Choosing a push time requires overlay permission. Without it the user is sent to the
            // permission screen, and onActivityResult opens the same time dialog afterwards.
            if (DeviceUtils.canDrawOverlays(this)) {
                new ReminderTimeDialog(this, new ReminderTimeDialog.ReminderTimeListener() {
                    @Override
                    public void onTimeSet(int h, int m) {
                        AppPreferences.getInstance().setDailyPushHours(h);
                        AppPreferences.getInstance().setDailyPushMinutes(m);
                        refreshDailyPush(h, m);
                        PushDialogManager.updateTimeText(true);
                        DailyPushScheduler.getInstance().pushDefaultCity();
                    }
                }).show();
            } else {
                ToastUtil.show(SettingActivity.this, R.string.open_overlay_permission);
                DeviceUtils.requestOverlayPermission(SettingActivity.this, overlayRequestPush);
            }
        } else if (id == R.id.daily_push_city_view) {
            // Preselects the entry whose key matches the stored key, with a fallback of 0.
            // Choosing a location city stores a blank key, which matches the synthetic entry at
            // index 0; if the list instead starts with a real location city, the fallback of 0
            // also lands on it.
            String cityKey = AppPreferences.getInstance().getDailyPushCityKey();
            List<City> cities = getCityList();
            String[] names = new String[cities.size()];
            int selected = 0;
            for (int i = 0; i < ListUtils.getSize(cities); i++) {
                names[i] = cities.get(i).getCityName();
            }
            for (int i = 0; i < ListUtils.getSize(cities); i++) {
                if (cityKey.equals(cities.get(i).getCityKey())) {
                    selected = i;
                    break;
                }
            }
            final int selectedIndex = selected;
            UnitPickerDialog unitPickerDialog = new UnitPickerDialog(this) {

                @Override
                public String[] getItems() {
                    return names;
                }

                @Override
                public UnitPickerDialog.OnUnitSelectedListener createListener() {
                    return (which) -> {
                        // which indexes the same list the names were built from, so the chosen
                        // name and the chosen city always line up.
                        City city = cities.get(which);
                        if (city.isLocation()) {
                            AppPreferences.getInstance().setDailyPushCityKey("");
                        } else {
                            AppPreferences.getInstance().setDailyPushCityKey(city.getCityKey());
                        }
                        refreshDailyPushCity();
                        DailyPushScheduler.getInstance().pushDefaultCity();
                    };
                }

                @Override
                public int getSelectedIndex() {
                    return selectedIndex;
                }

                @Override
                public int getTitleRes() {
                    return R.string.active_for;
                }
            };
            unitPickerDialog.show();
        } else if (id == R.id.unit_setting_temperature_view) {
            // Each unit row opens the shared dialog with a key naming the unit it edits; font size
            // uses its own dialog, at the end of the chain.
            new UnitSettingDialog(this, "unit_temperature").show();
        } else if (id == R.id.unit_setting_time_view) {
            new UnitSettingDialog(this, "unit_time").show();
        } else if (id == R.id.unit_setting_date_view) {
            new UnitSettingDialog(this, "unit_date").show();
        } else if (id == R.id.unit_setting_precipitation_view) {
            new UnitSettingDialog(this, "unit_precipitation").show();
        } else if (id == R.id.unit_setting_windspeed_view) {
            new UnitSettingDialog(this, "unit_wind_speed").show();
        } else if (id == R.id.unit_setting_pressure_view) {
            new UnitSettingDialog(this, "unit_pressure").show();
        } else if (id == R.id.unit_setting_visibility_view) {
            new UnitSettingDialog(this, "unit_visibility").show();
        } else if (id == R.id.unit_setting_font_size_view) {
            new FontSizeDialog(this, "unit_font_size").show();
        } else if (id == R.id.setting_data_source_view) {
            new UnitPickerDialog(this) {
                @Override
                public String[] getItems() {
                    // Sized from getSourceNames, so position i lines up with the source name that
                    // setSource receives and that getCurrentSourceIndex reports.
                    List<String> nameList = WeatherManager.getInstance().getSourceNames();
                    int size = nameList.size();
                    String[] itemList = new String[size];
                    for (int i = 0; i < size; i++) {
                        itemList[i] = WeatherManager.getInstance().getSourceDisplayNameAt(i);
                    }
                    return itemList;
                }

                @Override
                public UnitPickerDialog.OnUnitSelectedListener createListener() {
                    return new UnitPickerDialog.OnUnitSelectedListener() {
                        @Override
                        public void onUnitSelected(int which) {
                            // Picking the source that is already active does nothing.
                            if (WeatherManager.getInstance().getCurrentSourceIndex() != which) {
                                // Switches the source, requests weather for every city and
                                // refreshes all tasks, then shows the loading dialog until a
                                // TextResult for the focused city hides it.
                                WeatherManager.getInstance().setSource(WeatherManager.getInstance().getSourceNames().get(which));
                                WeatherManager.getInstance().requestWeatherBatch(CurrentWeatherPage.TAG, CityManager.getInstance().getCities());
                                WeatherManager.getInstance().refreshAllTasks(true);
                                dataSourceText.setText(WeatherManager.getInstance().getCurrentSourceName());
                                if (loadingDialog == null) {
                                    loadingDialog = new ProgressDialog(SettingActivity.this);
                                    loadingDialog.setMessageRes(R.string.loading);
                                    loadingDialog.setListener(new ProgressDialog.BackKeyListener() {
                                        @Override
                                        public void onBackKey(Dialog dialog) {
                                            // Pressing back while loading dismisses the dialog,
                                            // restores the previous source through restoreSource
                                            // and shows that source's name again.
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                                WeatherManager.getInstance().restoreSource();
                                                dataSourceText.setText(WeatherManager.getInstance().getCurrentSourceName());
                                            }
                                        }
                                    });
                                }
                                loadingDialog.show();
                            }
                        }
                    };
                }

                @Override
                public int getSelectedIndex() {
                    return WeatherManager.getInstance().getCurrentSourceIndex();
                }

                @Override
                public int getTitleRes() {
                    return R.string.data_source;
                }
            }.show();
        } else if (id == R.id.privacy_policy_view) {
            PrivacyPolicyActivity.start(this, new PrivacyBuilder()
                    .setAssetFile("AppPrivacy.html")
                    .setAssetFileCn("AppPrivacy_cn.html")
                    .setPrivacyUrl(WeatherUtils.getPrivacyPolicyUrl())
                    .setPrivacyUrlCn(WeatherUtils.getPrivacyPolicyUrlCn())
                    .setTitleBarBackground(new ColorDrawable(SceneFactory.currentTint()))
                    .setTitle(getString(R.string.privacy_policy))
                    .setTitleColor(Color.WHITE));
        } else if (id == R.id.language_options_view) {
            // The new state is the inverse of the switch; AppLocale.updateLanguage is called after
            // the choice is stored.
            boolean useEnglish = !languageSwitch.isSelected();
            AppPreferences.getInstance().setUseEnglish(useEnglish);
            languageSwitch.setSelected(useEnglish);
            AppLocale.updateLanguage(this);
        } else if (id == R.id.hide_update_reminder) {
            // Stores the inverse, then reads the stored value back into the switch, so the switch
            // shows whatever AppManager now holds.
            AppManager.getInstance().setHideUpdateReminder(!hideUpdateReminderSwitch.isSelected());
            hideUpdateReminderSwitch.setSelected(AppManager.getInstance().isHideUpdateReminder());
        } else if (id == R.id.app_update_new) {
            AppManager.getInstance().checkUpdate(this);
        }
    }

    /**
     * Puts a synthetic current-location entry in front of the cities when the list is empty or its
     * first city is not a location. The result is never empty; for example, no saved cities gives
     * exactly the one synthetic entry.
     */
    private List<City> getCityList() {
        List<City> original = CityManager.getInstance().getCities();
        List<City> cityList = new ArrayList<>();
        if (ListUtils.getSize(original) == 0 || !original.get(0).isLocation()) {
            City current = new City();
            current.setCityKey("");
            current.setLocalizedCityName(getResources().getString(R.string.current_location));
            cityList.add(current);
        }
        cityList.addAll(original);
        return cityList;
    }

    private void refreshNotificationStyle() {
        // Types 0, 1 and 3 have their own labels; 2 and every other value fall through to daily
        // weather.
        switch (AppPreferences.getInstance().getNotificationType()) {
            case 0:
                notificationStyleText.setText(R.string.current_weather);
                break;
            case 1:
                notificationStyleText.setText(R.string.hourly_weather);
                break;
            case 3:
                notificationStyleText.setText(R.string.three_days_weather);
                break;
            default:
                notificationStyleText.setText(R.string.daily_weather);
                break;
        }
        // While notifications are off, the style row is disabled and dimmed to 30% opacity.
        notificationStyleView.setEnabled(notificationEnabled);
        notificationStyleView.setAlpha(notificationEnabled ? 1.0f : 0.3f);
    }

    private void refreshThemeStyle() {
        int theme = AppPreferences.getInstance().getMainTheme();
        // 0 shows simple and any other value shows circle.
        if (theme == 0) {
            themeStyleText.setText(R.string.simple);
        } else {
            themeStyleText.setText(R.string.circle);
        }
    }

    private void refreshServerAlerts() {
        int can = AppPreferences.getInstance().getServerWeatherAlerts();
        // The stored mode picks the label and decides whether alert notifications are cancelled
        // (0) or refreshed (1 or 2).
        serverWeatherAlertsText.setText(notifyModeNames[can]);
        if (can == 0) {
            WeatherNotificationManager.getInstance().cancelNotifications();
        } else {
            WeatherNotificationManager.getInstance().refreshAlerts();
        }
    }

    private void refreshTempRemind() {
        int typeValue = AppPreferences.getInstance().getTempRemindLimitValue();
        // A stored 0 means off. For example, a stored 16 is shown as 20 in the current temperature
        // unit, used for both placeholders.
        if (typeValue == 0) {
            tempRemindText.setText(getString(R.string.off));
        } else {
            // the stored setting is offset by 4 from the temperature shown
            typeValue = typeValue + 4;
            String tempValue = UnitFormatter.getInstance().formatTemperatureInteger(typeValue);
            tempRemindText.setText(getString(R.string.temp_remind_format, tempValue, tempValue));
        }
    }

    private void refreshUnitSettings() {
        temperatureText.setText(UnitFormatter.getInstance().getTemperatureUnit());
        // The time and date rows format the current moment for the focused city, as a sample of
        // the chosen formats.
        timeText.setText(DateTimeUtils.formatShortClock(System.currentTimeMillis(), CityManager.getInstance().getFocusCity(), true, true, true));
        dateText.setText(DateTimeUtils.formatDateTime(System.currentTimeMillis(), UnitFormatter.getInstance().getDateFormat(), CityManager.getInstance().getFocusCity()));
        precipitationText.setText(UnitFormatter.getInstance().getPrecipitationUnit());
        windSpeedText.setText(UnitFormatter.getInstance().getWindSpeedUnit());
        pressureText.setText(UnitFormatter.getInstance().getPressureUnit());
        visibilityText.setText(UnitFormatter.getInstance().getVisibilityUnit());
        fontSizeText.setText(UnitFormatter.getInstance().getFontSize());
    }

    private void refreshDailyPushCity() {
        String cityKey = AppPreferences.getInstance().getDailyPushCityKey();
        List<City> cities = getCityList();
        int selected = 0;
        for (int i = 0; i < ListUtils.getSize(cities); i++) {
            if (cityKey.equals(cities.get(i).getCityKey())) {
                selected = i;
                break;
            }
        }
        // getCityList never returns an empty list, so the fallback index 0 always exists.
        dailyPushCityText.setText(cities.get(selected).getCityName());
        cities.clear();
    }

    private void refreshDailyPush(int h, int m) {
        // A -1 in either part turns the push off: the text says no reminder, the city row is
        // hidden and the stored city key is blanked. By contrast, h=8 and m=30 are formatted into
        // the time text and the row is shown.
        if (h == -1 || m == -1) {
            dailyPushText.setText(R.string.not_remind);
            dailyPushCityView.setVisibility(View.GONE);
            AppPreferences.getInstance().setDailyPushCityKey("");
        } else {
            dailyPushText.setText(getString(R.string.push_time_format, h, m));
            dailyPushCityView.setVisibility(View.VISIBLE);
        }
        refreshDailyPushCity();
    }
}
