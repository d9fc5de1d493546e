/*
 * Custom view for the second technology widget: a header with the current icon, temperature,
 * phrase, city name and location marker, above a four-column grid of daily forecasts. The grid is
 * a RecyclerView whose adapter is created once in the constructor and receives up to four days
 * from setCity. Each grid cell is a DaysHolder that reads the enclosing view's mCity to format its
 * weekday, so the city has to be stored before the adapter is filled, which setCity does first.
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

public class Technology2View extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mCurrentPhrase;
    /**
     * Created once in the constructor and shared by the grid; setCity is the only caller that
     * fills it.
     */
    private final DaysAdapter mDaysAdapter;

    public Technology2View(Context context) {
        this(context, null);
    }

    public Technology2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Technology2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mCurrentPhrase = findViewById(R.id.current_phrase);

        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        // Four columns, matching the count of 4 that setCity requests, so up to four days fit in a
        // single row.
        daysRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        mDaysAdapter = new DaysAdapter(this.getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    /**
     * Float division gives 399 / 640f = 0.6234375; Technology2Style passes it to isLandLayout.
     */
    public static float getBackgroundRatio() {
        return 399 / 640f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_technology2_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_technology2_bg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int w, int h) {
        // Must be set before setItemList so that the cells formatting their weekdays read this
        // city.
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int resId = WeatherIcons.getWidgetIconSeries01(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(resId);
                String temp = UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());

            // Requests at most 4 days; the adapter appends them to its existing list.
            mDaysAdapter.setItemList(city, 4);
        }
        super.setCity(city, w, h);
    }

    /**
     * Declared as an inner class so bind can reach Technology2View.this.mCity for weekday
     * formatting.
     */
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
        void bind(OneDayWeather dayWeather) {
            // Relies on each day having daytime weather, whose icon is shown in the cell.
            BaseWeather weather = dayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIcons.getWidgetIconSeries01(weather.getWeatherIcon()));
            week.setText(DateTimeUtils.formatWeekday(dayWeather.getDate(), Technology2View.this.mCity));
            maxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(dayWeather, false, 1));
        }
    }

    public class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {

        private final Context mContext;
        /**
         * Starts empty; setItemList appends to it, and its size is the item count.
         */
        private final List<OneDayWeather> mWeatherList;

        public DaysAdapter(Context context) {
            this.mContext = context;
            mWeatherList = new ArrayList<>();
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
            // Inflates each cell with the parent passed but not attached, leaving the RecyclerView
            // to add it.
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_technology2_days_item, parent, false));
        }

        /**
         * Appends the first min(count, size) days. With 10 forecast days and count 4, subList(0,
         * 4) adds days 0 to 3; with 2 days, subList(0, 2) adds both. A null city or an empty
         * forecast adds nothing and skips the refresh.
         */
        public void setItemList(City bean, int count) {
            if (bean != null && ListUtils.getSize(bean.getM10DayWeather()) > 0) {
                count = Math.min(count, ListUtils.getSize(bean.getM10DayWeather()));
                mWeatherList.addAll(bean.getM10DayWeather().subList(0, count));
                notifyDataSetChanged();
            }
        }
    }
}
