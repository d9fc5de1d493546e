/*
 * Custom view for the sunset-glow widget that shows the current condition icon, temperature and
 * phrase, the first forecast day's date, the city name and a location marker. The constructors
 * look up the child views once, after the superclass constructor has run, so each id must already
 * exist in the view hierarchy by then or its field stays null and setCity fails. setCity then
 * writes a City into those views and calls the base implementation last.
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

public class SunsetGlowView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mCurrentPhrase;

    public SunsetGlowView(Context context) {
        this(context, null);
    }

    public SunsetGlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunsetGlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);
        mCurrentPhrase = findViewById(R.id.current_phrase);
    }

    /**
     * The f suffix forces float division: 364 / 640f = 0.56875, whereas 364 / 640 in integer
     * arithmetic would be 0. SunsetGlowStyle passes this value to isLandLayout.
     */
    public static float getBackgroundRatio() {
        return 364 / 640f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_sunset_glow_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_sunset_glow_bg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int w, int h) {
        // Stored before the null check, so a null city still replaces the previous one; in that
        // case none of the child views are touched and they keep their old content.
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            // Without current conditions the icon, temperature and phrase keep their previous
            // values, while the date, marker and name below still update.
            if (currentWeather != null) {
                int resId = WeatherIcons.getWidgetIconSeries01(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(resId);
                String temp = UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }

            // ListUtils.getSize guards the forecast list; only day 0 is read here, and only for
            // the date line.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather weather = city.getM10DayWeather().get(0);
                mDate.setText(DateTimeUtils.formatShortDateWeek(weather.getDate(), city));
            }
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());
        }
        // Runs after every child view has been filled, with the same city and size arguments.
        super.setCity(city, w, h);
    }
}
