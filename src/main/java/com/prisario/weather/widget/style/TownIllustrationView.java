/*
 * Custom view for the town-illustration widget: the current icon and temperature, the city name
 * and location marker, and two forecast rows for today and the next day. Unlike the other views in
 * this package, it takes its icons from WeatherIcons' realistic widget set. Child views are looked
 * up once in the constructor; setCity fills them from a City and calls the base implementation
 * last.
 */
package com.prisario.weather.widget.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.city.WeatherIcons;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;

import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class TownIllustrationView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final AppCompatImageView mWeatherIcon1;
    private final TextView mDate1;
    private final TextView mTemp1;
    private final AppCompatImageView mWeatherIcon2;
    private final TextView mDate2;
    private final TextView mTemp2;

    public TownIllustrationView(Context context) {
        this(context, null);
    }

    public TownIllustrationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TownIllustrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);
        mWeatherIcon2 = findViewById(R.id.weather_icon_2);
        mDate2 = findViewById(R.id.weather_date_2);
        mTemp2 = findViewById(R.id.weather_temp_2);
    }

    public static float getBackgroundRatio() {
        // Float division gives 241 / 320f = 0.753125; TownIllustrationStyle passes it to
        // isLandLayout.
        return 241 / 320f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_town_illustration_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_town_illustration_bg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int w, int h) {
        // Stored before the null check, so a null city still replaces the previous one while every
        // child view keeps its old content.
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int resId = WeatherIcons.getRealisticWidgetIcon(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(resId);
                String temp = UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
            }
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());

            // Both forecast rows need at least day 0; with a null or empty list both keep their
            // old content.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather weather = city.getM10DayWeather().get(0);
                int resId = WeatherIcons.getRealisticWidgetIcon(weather.getDaytimeWeather().getWeatherIcon());
                mWeatherIcon1.setImageResource(resId);
                String date = DateTimeUtils.formatShortDate(weather.getDate(), city);
                // The label is the localized today string, a space, then the short date of day 0.
                mDate1.setText(getResources().getString(R.string.today) + " " + date);
                mTemp1.setText(UnitFormatter.getInstance().formatDayTemperature(weather, false, 0));
                // With a second day, weather and resId move to day 1. Otherwise both stay on day
                // 0, so the second row repeats day 0's icon and temperatures under a
                // weekday-plus-short-date label.
                if (ListUtils.getSize(city.getM10DayWeather()) >= 2) {
                    weather = city.getM10DayWeather().get(1);
                    resId = WeatherIcons.getRealisticWidgetIcon(weather.getDaytimeWeather().getWeatherIcon());
                    mWeatherIcon2.setImageResource(resId);
                } else {
                    mWeatherIcon2.setImageResource(resId);
                }
                date = DateTimeUtils.formatWeekdayShortDate(weather.getDate(), city);
                mDate2.setText(date);
                mTemp2.setText(UnitFormatter.getInstance().formatDayTemperature(weather, false, 0));
            }
        }
        // Runs after all child views are filled, with the same arguments.
        super.setCity(city, w, h);
    }
}
