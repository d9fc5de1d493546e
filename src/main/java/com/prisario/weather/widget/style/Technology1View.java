/*
 * Custom view for the first technology widget. The current temperature is drawn as images rather
 * than text: a sign slot plus up to three digit slots, chosen from an int array that
 * WidgetUtils.analysisTempString builds. The view also shows the condition icon and phrase, city
 * name and location marker, and from forecast day 0 a date with max and min temperatures plus one
 * forecast row. Child views are looked up once in the constructor; setCity fills them and calls
 * the base implementation last.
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
import com.prisario.weather.widget.WidgetUtils;

import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class Technology1View extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    /**
     * Sign, hundreds, tens and units image slots for the current temperature, filled in that order
     * from the analysed temperature array.
     */
    private final AppCompatImageView mCurrentTempMinus;
    private final AppCompatImageView mCurrentTempHundred;
    private final AppCompatImageView mCurrentTempTen;
    private final AppCompatImageView mCurrentTempBit;
    private final TextView mCurrentPhrase;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    /**
     * Single forecast row; it is filled from the same day 0 that feeds the date and max/min line.
     */
    private final AppCompatImageView mWeatherIcon1;
    private final TextView mDate1;
    private final TextView mTemp1;

    public Technology1View(Context context) {
        this(context, null);
    }

    public Technology1View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Technology1View(Context context, AttributeSet attrs, int defStyleAttr) {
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
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);

    }

    /**
     * Float division gives 284 / 640f = 0.44375; Technology1Style passes it to isLandLayout.
     */
    public static float getBackgroundRatio() {
        return 284 / 640f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_technology1_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_technology_bg;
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
                int resId = WeatherIcons.getWidgetIconSeries01(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(resId);
                // Element 0 of the array selects the sign image and the remaining elements are
                // digits in hundreds, tens, units order, so the array length decides how many
                // digit slots are shown.
                int[] results = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                // A first element equal to 1 shows the blank image; any other value shows the
                // minus image.
                mCurrentTempMinus.setImageResource(results[0] == 1 ? R.drawable.widget_number_04_space : R.drawable.widget_number_04_minus);
                // Length 4 shows all three digit slots, 3 hides the hundreds slot, 2 keeps only
                // the units slot. For example, an array of length 3 puts results[1] into the tens
                // slot and results[2] into the units slot. Any other length leaves the digit slots
                // as they were.
                switch (results.length) {
                    case 4:
                        mCurrentTempHundred.setVisibility(VISIBLE);
                        mCurrentTempTen.setVisibility(VISIBLE);
                        mCurrentTempBit.setVisibility(VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(results[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(results[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(results[3]));
                        break;
                    case 3:
                        mCurrentTempHundred.setVisibility(GONE);
                        mCurrentTempTen.setVisibility(VISIBLE);
                        mCurrentTempBit.setVisibility(VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(results[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(results[2]));
                        break;
                    case 2:
                        mCurrentTempHundred.setVisibility(GONE);
                        mCurrentTempTen.setVisibility(GONE);
                        mCurrentTempBit.setVisibility(VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(results[1]));
                        break;
                }
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            // The marker and name update for any non-null city, even when current conditions are
            // missing.
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());

            // Day 0 feeds both the date with max and min temperatures and the single forecast row;
            // with a null or empty list all of these keep their old content.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather weather = city.getM10DayWeather().get(0);
                mDate.setText(DateTimeUtils.formatShortDateWeek(weather.getDate(), city));
                String maxTemp = UnitFormatter.getInstance().formatTemperature(weather.getMaxTemperature(), false);
                mCurrentMaxTemp.setText(maxTemp);
                String minTemp = UnitFormatter.getInstance().formatTemperature(weather.getMinTemperature(), false);
                mCurrentMinTemp.setText(minTemp);

                // Relies on day 0 having daytime weather, whose icon picks the row image.
                int resId = WeatherIcons.getWidgetIconSeries01(weather.getDaytimeWeather().getWeatherIcon());
                mWeatherIcon1.setImageResource(resId);
                // The row label uses the pattern EEEE, which in Java date patterns means the full
                // weekday name.
                mDate1.setText(DateTimeUtils.formatDateTime(weather.getDate(), "EEEE", city));
                mTemp1.setText(UnitFormatter.getInstance().formatDayTemperature(weather, false, 1));
            }
        }
        // Called only after all child views are filled, with the same arguments.
        super.setCity(city, w, h);
    }
}
