/*
 * Renders a weather widget body with the current condition icon and temperature, today's high and
 * low, the city name with a location marker, and a five-column grid of daily forecasts. The
 * constructor looks up the child views and attaches the inner DaysAdapter to a RecyclerView.
 * setCity fills the header views and hands the city to the adapter. Each DaysHolder reads the
 * enclosing view's mCity to format weekday names. setCity stores the city before anything else and
 * calls the superclass version last.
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

public class LucencyView extends BaseView {
    private final TextView mCurrentTemp;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final TextView mCityName;

    public LucencyView(Context context) {
        this(context, null);
    }

    public LucencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    final private AppCompatImageView mCurrentWeatherIcon;
    final private AppCompatImageView mLocationIcon;
    final private DaysAdapter mDaysAdapter;

    /**
     * These lookups run after the superclass constructor, so they can only find ids that already
     * exist in the view hierarchy by then. The grid is given five columns to match the five days
     * setCity asks the adapter for, so one row holds the whole forecast.
     */
    public LucencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);

        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        RecyclerView.LayoutManager gridLayout = new GridLayoutManager(context, 5);
        daysRecycler.setLayoutManager(gridLayout);

        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    /**
     * Static so a style class can read the ratio before any view is built; it is a fixed constant,
     * not measured from the layout.
     */
    public static float getBackgroundRatio() {
        return 0.609375f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_lucency_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_lucency_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setCity(City city, int moduleId, int moduleType) {
        mCity = city;
        this.mCity = city;
        // With a null city every child view keeps its earlier content, but mCity is still
        // overwritten and the superclass still receives the null.
        if (mCity != null) {
            CurrentWeather currentWeather = mCity.getCurrentWeather();
            // Current weather is optional; without it the icon and temperature views are left as
            // they were.
            if (currentWeather != null) {
                int icon = WeatherIcons.getRealisticWidgetIcon(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(icon);
                String temp = UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
            }
            // Entry 0 of the daily list supplies today's high and low, and the size check keeps
            // get(0) from running on an empty list.
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                String maxTemp = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
                mCurrentMaxTemp.setText(maxTemp);
                String minTemp = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
                mCurrentMinTemp.setText(minTemp);
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());
            // Requests five days, so a city with 3 daily entries gets 3 grid cells and one with 10
            // gets 5.
            mDaysAdapter.setItemList(city, 5);
        }
        // Runs after this view's own fields are filled, and also when the city is null.
        super.setCity(city, moduleId, moduleType);
    }

    public class DaysHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            icon = (AppCompatImageView) itemView.findViewById(R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            BaseWeather daytime = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIcons.getRealisticWidgetIcon(daytime.getWeatherIcon()));

            week.setText(DateTimeUtils.formatWeekday(oneDayWeather.getDate(), mCity));
            maxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(oneDayWeather, false, 1));
        }
    }

    public class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {

        private final Context mContext;
        private final List<OneDayWeather> mWeatherList;

        public DaysAdapter(Context context) {
            mContext = context;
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
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_lucency_days_item, parent, false));
        }

        /**
         * Copies the first min(days, size) entries of the city's daily list onto the end of
         * mWeatherList and refreshes the whole list. For example, days 5 with 7 entries adds
         * entries 0 to 4. A null city or an empty list leaves the adapter and its list untouched,
         * and no notify is sent.
         */
        public void setItemList(City city, int days) {
            if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                int minCount = Math.min(days, ListUtils.getSize(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, minCount));
                notifyDataSetChanged();
            }
        }
    }

}
