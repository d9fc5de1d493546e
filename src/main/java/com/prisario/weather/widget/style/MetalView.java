/*
 * Renders a weather widget body whose current temperature is drawn as separate digit images plus a
 * minus-sign image. Around it sit the condition icon and phrase, the city name, today's date, and
 * two compact forecast rows. The constructor only looks up child views, and setCity does all the
 * filling. WidgetUtils.analysisTempString splits the temperature, and getMetalWidgetTempImage maps
 * each digit to an image. mCity is set first and the superclass setCity runs last, also for a null
 * city.
 */
package com.prisario.weather.widget.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.city.WeatherIcons;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class MetalView extends BaseView {
    final private AppCompatImageView mCurrentWeatherIcon;
    final private AppCompatImageView mCurrentTempMinus;
    final private AppCompatImageView mCurrentTempHundred;
    final private AppCompatImageView mCurrentTempTen;
    final private AppCompatImageView mCurrentTempBit;

    final private TextView mCurrentPhrase;

    final private AppCompatImageView mLocationIcon;
    final private TextView mCityName;
    final private TextView mDate;

    final private AppCompatImageView mWeatherIcon1;
    final private TextView mDate1;
    final private TextView mTemp1;
    final private AppCompatImageView mWeatherIcon2;
    final private TextView mDate2;
    final private TextView mTemp2;

    public MetalView(Context context) {
        this(context, null);
    }

    public MetalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lookups happen after the superclass constructor, so every id here must already exist in the
     * hierarchy by the time it returns.
     */
    public MetalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);

        mCurrentTempMinus = findViewById(R.id.current_temp_minus);
        mCurrentTempHundred = findViewById(R.id.current_temp_hundred);
        mCurrentTempTen = findViewById(R.id.current_temp_ten);
        mCurrentTempBit = findViewById(R.id.current_temp_bit);

        mCurrentPhrase = findViewById(R.id.current_phrase);

        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);

        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);
        mWeatherIcon2 = findViewById(R.id.weather_icon_2);
        mDate2 = findViewById(R.id.weather_date_2);
        mTemp2 = findViewById(R.id.weather_temp_2);
    }

    /**
     * 273 / 640 is about 0.4266. It is static so the style class can read it without creating a
     * view.
     */
    public static float getBackgroundRatio() {
        return 273f / 640f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_metal_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_metal_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setCity(City city, int moduleId, int moduleType) {
        mCity = city;
        if (mCity != null) {
            CurrentWeather currentWeather = mCity.getCurrentWeather();
            if (currentWeather != null) {
                // 图标、文字描述
                int icon = WeatherIcons.getMetalWidgetIcon(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(icon);
                // Slot 0 of the returned array is a sign flag and the later slots are digits, most
                // significant first, so the length is one more than the number of digit images to
                // show.
                int[] analysis = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                // A flag of 1 hides the minus image; any other value shows it.
                mCurrentTempMinus.setVisibility(analysis[0] == 1 ? View.GONE : View.VISIBLE);
                // Length 2 shows only the units image, 3 shows tens and units, and 4 shows
                // hundreds, tens and units. For example, an array {f, 2, 7} puts 2 in the tens
                // image and 7 in the units image. Any other length leaves all three digit images
                // as they were.
                switch (analysis.length) {
                    case 2 -> {
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.GONE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getMetalWidgetTempImage(analysis[1]));
                    }
                    case 3 -> {
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getMetalWidgetTempImage(analysis[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getMetalWidgetTempImage(analysis[2]));
                    }
                    case 4 -> {
                        mCurrentTempHundred.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getMetalWidgetTempImage(analysis[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getMetalWidgetTempImage(analysis[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getMetalWidgetTempImage(analysis[3]));
                    }
                }
                // The phrase is only updated when current weather exists, like the icon and
                // digits.
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());
            // 日期
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                // The header date and the first forecast row both come from day 0.
                mDate.setText(DateTimeUtils.formatShortDateWeek(oneDayWeather.getDate(), city));
                int firstIcon = WeatherIcons.getMetalWidgetIcon(oneDayWeather.getDaytimeWeather().getWeatherIcon());
                mWeatherIcon1.setImageResource(firstIcon);
                String firstDate = DateTimeUtils.formatShortDate(oneDayWeather.getDate(), city);
                mDate1.setText(firstDate);
                mTemp1.setText(UnitFormatter.getInstance().formatDayTemperature(oneDayWeather, false, 1));
                {
                    // Row two shows day 1 when the list has it; with only one day it repeats row
                    // one's icon and date.
                    if (ListUtils.getSize(city.getM10DayWeather()) >= 2) {
                        oneDayWeather = city.getM10DayWeather().get(1);
                        int icon = WeatherIcons.getMetalWidgetIcon(oneDayWeather.getDaytimeWeather().getWeatherIcon());
                        mWeatherIcon2.setImageResource(icon);
                        String date = DateTimeUtils.formatShortDate(oneDayWeather.getDate(), city);
                        mDate2.setText(date);
                    } else {
                        mWeatherIcon2.setImageResource(firstIcon);
                        mDate2.setText(firstDate);
                    }
                    // This sits outside the inner if, so it formats whichever day oneDayWeather
                    // last held: day 1 when two or more days exist, otherwise day 0 again, which
                    // matches the repeated icon and date.
                    mTemp2.setText(UnitFormatter.getInstance().formatDayTemperature(oneDayWeather, false, 1));
                }
            }
        }
        // Called after the fields are filled, whether or not the city is null.
        super.setCity(city, moduleId, moduleType);
    }
}
