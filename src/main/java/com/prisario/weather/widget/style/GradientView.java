/*
 * Renders a city's weather into a gradient-themed widget view: the current icon, temperature and
 * phrase, a location marker, the city name, today's date and weekday, and a five-column grid of
 * forecast days. The constructor looks up the child views and attaches DaysAdapter, and setCity
 * fills them before delegating to the base class. DaysHolder is an inner class that formats
 * weekdays with the enclosing view's mCity, so setCity assigns that field first.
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

public class GradientView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mWeek;
    private final TextView mCurrentPhrase;

    private final DaysAdapter mDaysAdapter;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);

        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);

        mDate = findViewById(R.id.date);
        mWeek = findViewById(R.id.week);

        mCurrentPhrase = findViewById(R.id.current_phrase);
        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        // Five spans match the count of 5 given to setItemList, so the forecast days fill one row.
        daysRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }


    /**
     * This fixed ratio is passed by GradientStyle to isLandLayout when picking a layout. It is
     * static so no view instance is needed.
     */
    public static float getBackgroundRatio() {
        return 0.603125f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_gradient_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_gradient_view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int selectedStyle, int selectedLogo) {
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // Icons come from widget icon series 01, here and in each forecast cell.
                int weatherIconRes = WeatherIcons.getWidgetIconSeries01(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(weatherIconRes);

                // The temperature is text from the shared UnitFormatter, not digit images as in
                // the dark view.
                String temp = UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);

                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            // The marker shows only for a city flagged as a location. Otherwise it is GONE and
            // takes no space.
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());
            // The date and weekday need at least one forecast day. With an empty forecast they
            // keep their earlier text.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                // The date comes from the current clock, but the weekday below comes from the
                // first forecast entry's date, so the two have different sources.
                mDate.setText(DateTimeUtils.formatShortDate(System.currentTimeMillis(), city));
                // The pattern EEEE requests the full weekday name.
                mWeek.setText(DateTimeUtils.formatDateTime(oneDayWeather.getDate(), "EEEE", city));
            }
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
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_gradient_days_item, parent, false));
        }

        /**
         * Appends the first min(count, forecast size) days to the entries already held. With count
         * 5 and three days available, min is 3 and all three are added. A null city or an empty
         * forecast leaves the grid unchanged.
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
            // mCity belongs to the enclosing view and is set at the start of setCity.
            week.setText(DateTimeUtils.formatWeekday(oneDayWeather.getDate(), mCity));
            maxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(oneDayWeather, false, 1));
        }
    }
}
