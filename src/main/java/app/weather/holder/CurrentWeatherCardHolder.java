/*
 * Binds a city's main current-conditions card: the current temperature and phrase, today's high
 * and low, an air-quality badge, the first alert, a daily tip, and a two-day preview with date,
 * temperature, rain chance and icon. bindCity stores the city in the inherited city field and then
 * runs refreshContent, onRefresh, onResume and onHide in that order, and each step reads that
 * field. refreshContent fills the current-weather views, onRefresh the views fed by the daily list
 * from getM10DayWeather, onResume the AQI badge and onHide the alert strip. onClick routes taps on
 * the card's areas to detail screens or a dialog.
 */
package app.weather.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.city.CityManager;
import app.city.WeatherIcons;
import app.ui.dialog.WindDirectionDialog;

import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherBackgroundUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.ListUtils;
import com.lb.library.executor.DelayExecutor;

import java.util.List;

import weather.forecast.live.weather.R;

public abstract class CurrentWeatherCardHolder extends BaseWeatherHolder {

    /**
     * Loading hint: a delayed task in refreshContent shows it, and the same method hides it once
     * current weather exists.
     */
    private final View gettingWeatherDataView;
    private final TextView currentWeatherText;
    private final TextView currentTemperatureText;
    private final View aqiBackgroundView;
    private final AppCompatImageView aqiIconView;
    private final TextView aqiTextView;
    private final View tempLayout;
    private final TextView currentMaxTempText;
    private final TextView currentMinTempText;
    private final View weatherTipLayout;
    private final TextView weatherTipText;
    private final View alertLayout;
    private final TextView alertText;
    /**
     * Container of the two-day preview; only its module colour is set directly, while the day
     * views are bound through the fields below.
     */
    private final View mainTwoDaysLayout;

    private final TextView dayOneDateText;
    private final TextView dayOneTemperatureText;
    private final View dayOneRainfallLayout;
    private final TextView dayOneRainfallText;
    private final AnimatedImageView dayOneWeatherIcon;
    private final AppCompatImageView dayOneWeatherIconPng;

    private final TextView dayTwoDateText;
    private final TextView dayTwoTemperatureText;
    private final View dayTwoRainfallLayout;
    private final TextView dayTwoRainfallText;
    private final AnimatedImageView dayTwoWeatherIcon;
    private final AppCompatImageView dayTwoWeatherIconPng;

    /**
     * Looks up every child view once and registers this holder as click listener on the tappable
     * ones; the ids registered here are the ones onClick dispatches on, and the two day layouts
     * are registered without being kept in fields.
     */
    public CurrentWeatherCardHolder(View itemView) {
        super(itemView);

        gettingWeatherDataView = itemView.findViewById(R.id.getting_your_weather_data);

        currentWeatherText = itemView.findViewById(R.id.current_weather);
        currentWeatherText.setOnClickListener(this);

        currentTemperatureText = itemView.findViewById(R.id.current_temperature);
        currentTemperatureText.setOnClickListener(this);

        aqiBackgroundView = itemView.findViewById(R.id.aqi_background_view);
        aqiBackgroundView.setOnClickListener(this);

        aqiIconView = itemView.findViewById(R.id.aqi_icon_view);
        aqiTextView = itemView.findViewById(R.id.aqi_text_view);

        tempLayout = itemView.findViewById(R.id.temp_layout);
        tempLayout.setOnClickListener(this);
        currentMaxTempText = itemView.findViewById(R.id.current_max_temp);
        currentMinTempText = itemView.findViewById(R.id.current_min_temp);

        weatherTipLayout = itemView.findViewById(R.id.weather_tip_layout);
        weatherTipText = itemView.findViewById(R.id.weather_tip);

        alertLayout = itemView.findViewById(R.id.layout_alert);
        alertLayout.setOnClickListener(this);
        alertText = itemView.findViewById(R.id.alert_text);

        mainTwoDaysLayout = itemView.findViewById(R.id.layout_main_two_days);
        itemView.findViewById(R.id.layout_day_one).setOnClickListener(this);
        dayOneDateText = itemView.findViewById(R.id.day_one_date);
        dayOneTemperatureText = itemView.findViewById(R.id.day_one_temperature);
        dayOneRainfallLayout = itemView.findViewById(R.id.layout_day_one_rainfall);
        dayOneRainfallText = itemView.findViewById(R.id.day_one_rainfall);
        dayOneWeatherIcon = itemView.findViewById(R.id.day_one_weather_icon);
        dayOneWeatherIconPng = itemView.findViewById(R.id.day_one_weather_icon_png);

        itemView.findViewById(R.id.layout_day_two).setOnClickListener(this);
        dayTwoDateText = itemView.findViewById(R.id.day_two_date);
        dayTwoTemperatureText = itemView.findViewById(R.id.day_two_temperature);
        dayTwoRainfallLayout = itemView.findViewById(R.id.layout_day_two_rainfall);
        dayTwoRainfallText = itemView.findViewById(R.id.day_two_rainfall);
        dayTwoWeatherIcon = itemView.findViewById(R.id.day_two_weather_icon);
        dayTwoWeatherIconPng = itemView.findViewById(R.id.day_two_weather_icon_png);
    }

    // Weekday followed by the date in parentheses; the parenthesised part is dimmed
    private SpannableStringBuilder buildDateSpan(OneDayWeather weather) {
        String dayWeekString = DateTimeUtils.formatWeekday(weather.getDate(), city);
        StringBuilder builder = new StringBuilder(dayWeekString);
        builder.append("(");
        builder.append(DateTimeUtils.formatShortDate(weather.getDate(), city));
        builder.append(")");

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#99ffffff"));
        // The span starts at the weekday's length and ends at the full length, so the whole
        // "(date)" part, both parentheses included, is dimmed; with weekday "Mon" and date "5/3"
        // the text "Mon(5/3)" is coloured from offset 3 to 8. The colour is white with alpha 0x99.
        spannableStringBuilder.setSpan(colorSpan, dayWeekString.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Fills the first preview slot from the daily entry at index 1, clamped to the last entry: 10
     * entries give min(9, 1) = 1, a single entry gives min(0, 1) = 0. onRefresh calls this only
     * after checking that the list is non-empty.
     */
    private void bindDayOne() {
        int index = Math.min(ListUtils.getSize(city.getM10DayWeather()) - 1, 1);
        OneDayWeather weather = city.getM10DayWeather().get(index);
        dayOneDateText.setText(buildDateSpan(weather));
        dayOneTemperatureText.setText(UnitFormatter.getInstance().formatDayTemperature(weather));
        // Before that day's sunset the rain chance comes from the daytime part, afterwards from
        // the evening part; the icon below always uses the daytime part.
        boolean isDay = System.currentTimeMillis() < weather.getSunSet();
        BaseWeather currentWeather = isDay ? weather.getDaytimeWeather() : weather.getEveningWeather();
        boolean isAlert = CityManager.getInstance().isAlertCondition(weather.getWeatherIcon(), currentWeather.getPrecipitationProbability());
        // INVISIBLE rather than GONE keeps the rain row's space reserved when no alert condition
        // holds.
        dayOneRainfallLayout.setVisibility(isAlert ? View.VISIBLE : View.INVISIBLE);
        String rainfall = String.format(itemView.getContext().getResources().getString(R.string.percent_format), currentWeather.getPrecipitationProbability());
        dayOneRainfallText.setText(rainfall);
        // The two icon views exclude each other: when ModeHelper.isMode3() holds, the static PNG
        // shows and the animated view is GONE, otherwise the reverse.
        if (ModeHelper.isMode3()) {
            dayOneWeatherIcon.setVisibility(View.GONE);
            dayOneWeatherIconPng.setVisibility(View.VISIBLE);
            dayOneWeatherIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(weather.getDaytimeWeather().getWeatherIcon()));
        } else {
            dayOneWeatherIcon.setVisibility(View.VISIBLE);
            dayOneWeatherIconPng.setVisibility(View.GONE);
            dayOneWeatherIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(weather.getDaytimeWeather().getWeatherIcon()));
        }
    }

    /**
     * Same steps as bindDayOne for the second slot, with index 2 clamped to the last entry: 10
     * entries give 2, 2 entries give 1, so with a short list both slots show the same day.
     */
    private void bindDayTwo() {
        int index = Math.min(ListUtils.getSize(city.getM10DayWeather()) - 1, 2);
        OneDayWeather weather = city.getM10DayWeather().get(index);
        dayTwoDateText.setText(buildDateSpan(weather));
        dayTwoTemperatureText.setText(UnitFormatter.getInstance().formatDayTemperature(weather));
        boolean isDay = System.currentTimeMillis() < weather.getSunSet();
        BaseWeather currentWeather = isDay ? weather.getDaytimeWeather() : weather.getEveningWeather();
        boolean isAlert = CityManager.getInstance().isAlertCondition(weather.getWeatherIcon(), currentWeather.getPrecipitationProbability());
        dayTwoRainfallLayout.setVisibility(isAlert ? View.VISIBLE : View.INVISIBLE);
        String rainfall = String.format(itemView.getContext().getResources().getString(R.string.percent_format), currentWeather.getPrecipitationProbability());
        dayTwoRainfallText.setText(rainfall);
        if (ModeHelper.isMode3()) {
            dayTwoWeatherIcon.setVisibility(View.GONE);
            dayTwoWeatherIconPng.setVisibility(View.VISIBLE);
            dayTwoWeatherIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(weather.getDaytimeWeather().getWeatherIcon()));
        } else {
            dayTwoWeatherIcon.setVisibility(View.VISIBLE);
            dayTwoWeatherIconPng.setVisibility(View.GONE);
            dayTwoWeatherIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(weather.getDaytimeWeather().getWeatherIcon()));
        }
    }

    @Override
    public void bindCity(City city) {
        // The city must be set before the four steps below, which all read it; onHide here also
        // redraws the alert strip, not only hides it.
        this.city = city;
        refreshContent();
        onRefresh();
        onResume();
        onHide();
    }

    @Override
    public void onResume() {
        // An AQI of 0 counts as missing data; the badge is then INVISIBLE and keeps its space.
        if (getAirQuality() != null && getAirQuality().getAqi() != 0) {
            aqiBackgroundView.setVisibility(View.VISIBLE);
            WeatherBackgroundUtils.setRoundBackground(city, aqiBackgroundView);
            aqiTextView.setText(itemView.getContext().getString(R.string.number_format, getAirQuality().getAqi()));
            aqiTextView.setSelected(true);
            aqiIconView.setImageDrawable(WeatherIcons.getAqiDrawable(itemView.getContext(), getAirQuality().getAqi()));
        } else {
            aqiBackgroundView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        int mode = ModeHelper.getMode();
        // Alerts show only in modes 0 and 3, and only the first alert's description; every other
        // case falls through to hiding the strip.
        if (mode == 0 || mode == 3) {
            List<Alert> alertList = city == null ? null : city.getAlerts();
            if (alertList != null && alertList.size() > 0) {
                alertLayout.setVisibility(View.VISIBLE);
                alertText.setText(alertList.get(0).getDescription());
                return;
            }
        }
        alertLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        if (city == null || city.getCurrentWeather() == null) {
            // Show the loading hint only if the data is still missing after a second
            DelayExecutor.executeDelayed("ShowGettingWeatherHint", new Runnable() {
                @Override
                public void run() {
                    currentTemperatureText.setText("--");
                    gettingWeatherDataView.setVisibility(View.VISIBLE);
                }
            }, 1000);
            return;
        }
        // Cancelling by the same key before hiding the view stops a hint scheduled by an earlier
        // call from appearing after data has arrived.
        DelayExecutor.cancel("ShowGettingWeatherHint");
        gettingWeatherDataView.setVisibility(View.GONE);
        CurrentWeather currentWeather = city.getCurrentWeather();
        // When ModeHelper.isMode1() holds, the text is only the converted temperature rounded,
        // e.g. 21.6 becomes "22" with no unit; otherwise the formatter builds the string, with
        // false as its second argument.
        String temperature = ModeHelper.isMode1() ? String.valueOf(Math.round(UnitFormatter.getInstance().convertTemperature(currentWeather.getTemperature()))) : UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
        currentTemperatureText.setText(temperature);
        currentWeatherText.setText(currentWeather.getWeatherPhrase());
        WeatherBackgroundUtils.setRoundBackground(city, tempLayout);
        WeatherBackgroundUtils.setAlertBackground(city, alertLayout);
        WeatherBackgroundUtils.setModuleColor(city, mainTwoDaysLayout);
    }

    @Override
    public void onRefresh() {
        // Everything below needs at least one daily entry: entry 0 supplies the tip and today's
        // high and low, and the preview reads entries 1 and 2, clamped.
        if (city == null || ListUtils.getSize(city.getM10DayWeather()) <= 0) {
            return;
        }
        OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
        // findViewById returns null when a layout lacks an id, so layouts without the tip views
        // skip this block.
        if (weatherTipLayout != null) {
            if (TextUtils.isEmpty(oneDayWeather.getWeatherTip())) {
                weatherTipLayout.setVisibility(View.INVISIBLE);
            } else {
                weatherTipLayout.setVisibility(View.VISIBLE);
                if (weatherTipText != null) {
                    weatherTipText.setText(oneDayWeather.getWeatherTip());
                }
            }
        }
        tempLayout.setVisibility(View.VISIBLE);
        currentMaxTempText.setText(UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false));
        currentMinTempText.setText(UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false));
        bindDayOne();
        bindDayTwo();
    }

    @Override
    public void bindTitle() {

    }

    @Override
    public void bindLayout() {

    }

    @Override
    public void onClick(View view) {
        // The context is cast to BaseActivity for every launch, so the holder must be shown inside
        // such an activity.
        int id = view.getId();
        if (id == R.id.current_weather || id == R.id.current_temperature) {
            CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
        } else if (id == R.id.temp_layout) {
            // In mode 1 the temperature block opens a wind direction dialog instead of the
            // current-weather screen.
            if (ModeHelper.isMode1()) {
                (new WindDirectionDialog(itemView.getContext(), city)).show();
            } else {
                CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
            }
        } else if (id == R.id.aqi_background_view) {
            // The detail screen opens only after air quality loaded successfully; otherwise the
            // tap does nothing.
            if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
                AirQualityDetailsActivity.start((BaseActivity) itemView.getContext(), city);
            }
        } else if (id == R.id.layout_alert) {
            if (city != null) {
                AlertListActivity.start((BaseActivity) itemView.getContext(), city);
            }
        } else if (id == R.id.layout_day_one) {
            if (city != null) {
                // Same clamped index as bindDayOne, so the detail screen opens on the day shown in
                // that slot.
                int index = Math.min(ListUtils.getSize(city.getM10DayWeather()) - 1, 1);
                DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, index, false);
            }
        } else if (id == R.id.layout_day_two) {
            if (city != null) {
                int index = Math.min(ListUtils.getSize(city.getM10DayWeather()) - 1, 2);
                DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, index, false);
            }
        }
    }

    /**
     * Null when no city is bound; onResume and onClick both go through this.
     */
    public AirQuality getAirQuality() {
        return city == null ? null : city.getAirQuality();
    }
}
