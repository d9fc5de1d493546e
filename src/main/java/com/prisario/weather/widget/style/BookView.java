/*
 * Offscreen content view for the book style. It fills the current icon and temperature, today's
 * high and low, the city name and a location marker from a City. Forecast days appear in two
 * grids: the first two days in two columns, the next three in three columns. setCity fills every
 * view before calling the base setCity, which measures and lays out the view so BookStyle can draw
 * it into a bitmap.
 */
package com.prisario.weather.widget.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class BookView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;

    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;

    /**
     * Hold days 0-1 and 2-4 of the ten-day list respectively.
     */
    private final DaysAdapter mDaysAdapter1;
    private final DaysAdapter mDaysAdapter2;

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * findViewById works here because the base constructor has already inflated widget_book_view.
     */
    public BookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);

        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);

        RecyclerView daysRecycler1 = findViewById(R.id.days_recycler_1);
        daysRecycler1.setLayoutManager(new GridLayoutManager(context, 2));
        mDaysAdapter1 = new DaysAdapter(getContext());
        daysRecycler1.setAdapter(mDaysAdapter1);

        RecyclerView daysRecycler2 = findViewById(R.id.days_recycler_2);
        daysRecycler2.setLayoutManager(new GridLayoutManager(context, 3));
        mDaysAdapter2 = new DaysAdapter(getContext());
        daysRecycler2.setAdapter(mDaysAdapter2);
    }

    /**
     * Height-to-width threshold below which BookStyle chooses its landscape layout.
     */
    public static float getBackgroundRatio() {
        return 0.6F;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_book_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_book_view;
    }

    /**
     * A null city leaves every view as inflated, but the view is still laid out. The current icon
     * and temperature need current weather. High and low come from the first day of the ten-day
     * list and are skipped when that list is empty. The base call must stay last so measuring sees
     * the filled-in text.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        this.mCity = city;

        if (city != null) {
            if (city.getCurrentWeather() != null) {
                CurrentWeather currentWeather = city.getCurrentWeather();
                mCurrentWeatherIcon.setImageResource(WeatherIcons.getWeatherDrawable(currentWeather.getWeatherIcon()));
                mCurrentTemp.setText(UnitFormatter.getInstance().formatTemperature(
                        currentWeather.getTemperature(), false));
            }
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                OneDayWeather day = city.getM10DayWeather().get(0);
                mCurrentMaxTemp.setText(UnitFormatter.getInstance().formatTemperature(
                        day.getMaxTemperature(), false));
                mCurrentMinTemp.setText(UnitFormatter.getInstance().formatTemperature(
                        day.getMinTemperature(), false));
            }
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());
            mDaysAdapter1.setItemList(city, 0, 2);
            mDaysAdapter2.setItemList(city, 2, 5);
        }
        super.setCity(city, width, height);
    }

    /**
     * An inner class, so bind can reach the enclosing view's mCity.
     */
    public class DaysHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather weather) {
            BaseWeather daytimeWeather = weather.getDaytimeWeather();
            icon.setImageResource(WeatherIcons.getWeatherDrawable(daytimeWeather.getWeatherIcon()));
            week.setText(DateTimeUtils.formatWeekday(weather.getDate(), mCity));
            maxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(weather, false, 1));
        }
    }

    /**
     * Items are only ever added, never cleared. BookStyle creates a new BookView for each render,
     * so each adapter starts empty.
     */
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

        @NonNull
        @Override
        public DaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DaysHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.widget_book_days_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DaysHolder holder, int position) {
            holder.bind(mWeatherList.get(position));
        }

        /**
         * Appends days from start (inclusive) to end (exclusive), with end clamped to the list
         * size. With three days, (0, 2) adds days 0 and 1 and (2, 5) adds only day 2. With two
         * days, (2, 5) adds nothing because start is not below the length. A null city or an empty
         * list adds nothing.
         */
        public void setItemList(City city, int start, int end) {
            if (city != null) {
                int length = ListUtils.getSize(city.getM10DayWeather());
                if (length > 0 && start < length) {
                    mWeatherList.addAll(city.getM10DayWeather().subList(start, Math.min(end, ListUtils.getSize(city.getM10DayWeather()))));
                    notifyDataSetChanged();
                }
            }
        }
    }
}
