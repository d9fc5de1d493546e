/*
 * Renders a city's weather into a dark-themed widget view: the current condition icon and phrase,
 * the city name, the current temperature drawn as digit images with an optional minus sign, and a
 * four-column grid of forecast days. The constructor looks up the child views and attaches
 * DaysAdapter, and setCity then fills them. DaysHolder is an inner class that formats weekdays
 * with the enclosing view's mCity, so setCity stores the city before handing the forecast to the
 * adapter. setCity then delegates to the base class, even when the city is null.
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
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DarkView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCityName;
    private final TextView mCurrentPhrase;
    /**
     * These four images form the temperature readout: minus sign, then hundreds, tens and ones
     * digits. setCity hides the leading ones a temperature does not need.
     */
    private final AppCompatImageView mCurrentTempMinus;
    private final AppCompatImageView mCurrentTempHundred;
    private final AppCompatImageView mCurrentTempTen;
    private final AppCompatImageView mCurrentTempBit;
    private final DaysAdapter mDaysAdapter;

    public DarkView(Context context) {
        this(context, null);
    }

    public DarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);

        mCityName = findViewById(R.id.city_name);
        mCurrentPhrase = findViewById(R.id.current_phrase);

        mCurrentTempMinus = findViewById(R.id.current_temp_minus);
        mCurrentTempHundred = findViewById(R.id.current_temp_hundred);
        mCurrentTempTen = findViewById(R.id.current_temp_ten);
        mCurrentTempBit = findViewById(R.id.current_temp_bit);

        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        // Four spans match the count of 4 passed to setItemList, so with the default span size of
        // one every forecast day sits on a single row.
        daysRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    /**
     * Computed as 1200 divided by 2048, about 0.586. It is static so a style can use it when
     * choosing a layout before any view exists.
     */
    public static float getBackgroundRatio() {
        return 1200f / 2048f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_dark_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_dark_view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int selectedStyle, int selectedLogo) {
        // This is assigned before the adapter is filled because DaysHolder.bind formats weekdays
        // from this field.
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // This view uses the general weather drawable set, while the gradient and Japanese
                // views use widget icon series 01.
                int weatherIconRes = WeatherIcons.getWeatherDrawable(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(weatherIconRes);

                // Index 0 is a sign flag, followed by one to three digits with the most
                // significant first. The array's length picks the branch below.
                int[] tempArray = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                // A flag of 1 hides the minus image; any other value shows it.
                mCurrentTempMinus.setVisibility(tempArray[0] == 1 ? View.GONE : View.VISIBLE);

                // For example, a length-3 array such as {1, 2, 5} hides the minus and hundreds
                // views and shows the digit images for 2 and 5. Lengths other than 2, 3 or 4 match
                // no case and leave the digit views as they were.
                switch (tempArray.length) {
                    case 2://个位
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.GONE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetTempImage(tempArray[1]));
                        break;
                    case 3://十位
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetTempImage(tempArray[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetTempImage(tempArray[2]));
                        break;
                    case 4://百位
                        mCurrentTempHundred.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getWidgetTempImage(tempArray[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetTempImage(tempArray[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetTempImage(tempArray[3]));
                        break;
                }

                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());

            }
            // The name and forecast are set even when current weather is missing. In that case the
            // icon, digits and phrase keep their earlier content.
            mCityName.setText(city.getCityName());
            mDaysAdapter.setItemList(city, 4);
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
            // The item is inflated against the RecyclerView without attaching it, so its layout
            // params apply and RecyclerView does the attaching.
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_dark_days_item, parent, false));
        }

        /**
         * Appends the first min(count, forecast size) days to the entries already held. With count
         * 4 and ten days, subList(0, 4) adds days 0 to 3; with two days, both are added. A null
         * city or an empty forecast changes nothing.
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
            // The cell's icon comes from the daytime half of the day's forecast.
            BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIcons.getWeatherDrawable(daytimeWeather.getWeatherIcon()));
            week.setText(DateTimeUtils.formatWeekday(oneDayWeather.getDate(), mCity));
            maxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(oneDayWeather, false, 1));
        }
    }
}
