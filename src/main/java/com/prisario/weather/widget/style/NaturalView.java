/*
 * Renders a weather widget body with the current condition icon, temperature and phrase, the city
 * name with a location marker, and a five-column grid of daily forecasts. The constructor attaches
 * the inner DaysAdapter to a RecyclerView. setCity fills the header views and passes the city to
 * the adapter. Each holder reads the outer view's mCity when formatting weekday names. The city is
 * stored first and the superclass setCity is called last.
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

public class NaturalView extends BaseView {
    final private TextView mCurrentTemp;
    final private AppCompatImageView mCurrentWeatherIcon;
    final private AppCompatImageView mLocationIcon;
    final private TextView mCityName;
    final private TextView mCurrentPhrase;
    final private DaysAdapter mDaysAdapter;

    public NaturalView(Context context) {
        this(context, null);
    }

    public NaturalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lookups run after the superclass constructor, so each id must already be in the hierarchy by
     * then. The five grid columns match the five days setCity requests, keeping the forecast on
     * one row.
     */
    public NaturalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mCurrentPhrase = findViewById(R.id.current_phrase);
        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        RecyclerView.LayoutManager gridLayout = new GridLayoutManager(context, 5);
        daysRecycler.setLayoutManager(gridLayout);

        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    /**
     * Static so a style class can read the ratio without constructing the view; it is a fixed
     * constant.
     */
    public static float getBackgroundRatio() {
        return 0.7265625f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_natural_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_natural_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setCity(City city, int moduleId, int moduleType) {
        mCity = city;
        // A null city leaves every child view unchanged, yet mCity is still replaced and the
        // superclass still gets the null.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            // Without current weather the icon, temperature and phrase keep whatever they showed
            // before.
            if (currentWeather != null) {
                int icon = WeatherIcons.getRealisticWidgetIcon(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(icon);
                String temp = UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());
            // Asks for five days: 2 daily entries give 2 cells, 10 give 5.
            mDaysAdapter.setItemList(city, 5);
        }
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
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_natural_days_item, parent, false));
        }

        /**
         * Appends the first min(days, size) entries of the city's daily list to mWeatherList and
         * refreshes everything. For example, days 5 with 3 entries adds entries 0 to 2. A null
         * city or an empty list changes nothing and sends no notify.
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
