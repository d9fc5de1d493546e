/*
 * Renders a city's weather into a Japanese-themed widget view. It shows the current icon and
 * temperature, humidity, the current hour's rain chance, today's date, high and low, a location
 * marker, the city name and a five-column forecast grid. The constructor looks up the child views
 * and attaches DaysAdapter. setCity draws from three sources: current weather, the current hour
 * from CityManager and the first forecast day. It stores mCity first so the inner DaysHolder can
 * format weekdays, then delegates to the base class.
 */
package com.prisario.weather.widget.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.city.WeatherIcons;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class JapaneseView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final TextView mCurrentHumidity;
    private final TextView mCurrentRainfall;
    private final DaysAdapter mDaysAdapter;

    public JapaneseView(Context context) {
        this(context, null);
    }

    public JapaneseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JapaneseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);

        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);

        mDate = findViewById(R.id.date);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mCurrentHumidity = findViewById(R.id.current_humidity);
        mCurrentRainfall = findViewById(R.id.current_rainfall);

        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        // Five spans match the count of 5 passed to setItemList, keeping the forecast on one row.
        daysRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    /**
     * This fixed ratio is passed by JapaneseStyle to isLandLayout. It is static so it is available
     * before any view is built.
     */
    public static float getBackgroundRatio() {
        return 0.7671875f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_japanese_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_japanese_view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int selectedStyle, int selectedLogo) {
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int weatherIconRes = WeatherIcons.getWidgetIconSeries01(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(weatherIconRes);

                String temp = UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);

                // The humidity value is inserted into the percent_format string resource. It is
                // only set when current weather exists.
                mCurrentHumidity.setText(String.format(getContext().getString(R.string.percent_format), currentWeather.getRelativeHumidity()));
            }

            // The rain chance comes from the current hour's forecast, not from current weather, so
            // it can still be filled when current weather is null.
            BaseWeather currentHourWeather = CityManager.getInstance().getCurrentHourWeather(city);
            if (currentHourWeather != null) {
                mCurrentRainfall.setText(String.format(getContext().getString(R.string.percent_format), currentHourWeather.getPrecipitationProbability()));
            }

            // The date, high and low need a first forecast day. With an empty forecast they keep
            // their earlier text.
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                // The date and weekday come from the current clock, not from the forecast entry.
                mDate.setText(DateTimeUtils.formatShortDateWeekday(System.currentTimeMillis(), city));

                // The high and low at the top are the first forecast day's values, formatted by
                // the shared UnitFormatter.
                String maxTemp = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
                mCurrentMaxTemp.setText(maxTemp);

                String minTemp = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
                mCurrentMinTemp.setText(minTemp);
            }

            // The marker is visible only for a city flagged as a location, and GONE otherwise.
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());
            mDaysAdapter.setItemList(city, 5);
        }
        super.setCity(city, selectedStyle, selectedLogo);
    }

    public class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {

        private final Context mContext;
        private final List<OneDayWeather> mWeatherList;

        public DaysAdapter(Context context) {
            this.mContext = context;
            this.mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mWeatherList);
        }

        @Override
        public void onBindViewHolder(DaysHolder holder, int position) {
            holder.bind(mWeatherList.get(position));
        }

        @Override
        public DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_japanese_days_item, parent, false));
        }

        /**
         * Appends the first min(count, forecast size) days to the entries already held. For
         * example, count 5 with ten days adds days 0 to 4. A null city or an empty forecast
         * changes nothing.
         */
        public void setItemList(City city, int count) {
            if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                int min = Math.min(count, ListUtils.getSize(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, min));
                this.notifyDataSetChanged();
            }
        }


    }

    public class DaysHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIcons.getWidgetIconSeries01(daytimeWeather.getWeatherIcon()));
            // Weekday formatting uses the enclosing view's mCity, which setCity assigns before
            // filling this adapter.
            week.setText(DateTimeUtils.formatWeekday(oneDayWeather.getDate(), mCity));
            maxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(oneDayWeather, false, 1));
        }
    }

}
