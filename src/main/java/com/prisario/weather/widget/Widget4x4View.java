/*
 * Builds a 4x4 weather widget view that stacks current conditions, an hourly row and a daily list,
 * choosing how many of each fit the widget's size. setCity first hands the city to both adapters
 * and fills the header. It then derives an effective width and a height scaled to match, and sets
 * the hourly span, the hourly count and the daily count from dimension sums computed in the
 * constructor. Finally it measures and lays out the view. The day adapter and holder are inner
 * classes because the holder reads mDaysWeatherItemHeight from the enclosing view to stretch rows.
 */
package com.prisario.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.city.WeatherIcons;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class Widget4x4View extends FrameLayout {
    private View mContent;
    private ImageView mWeatherIcon;
    private TextView mTemperature;
    private TextView mWeather;
    private TextView mMaxMinTemp;
    private TextView mCityName;

    /**
     * Both adapters must receive the city before setItemList is called, because each list is
     * copied from the city at that moment.
     */
    private HoursAdapter mHoursAdapter;
    private DaysAdapter mDaysAdapter;
    /**
     * Kept so setCity can change the column count to match the number of hourly items.
     */
    private GridLayoutManager mHourManager;

    private City mCity;

    private final int mScreenWidth;
    private final int mCurrentWeatherHeight;
    private final int mHoursWeatherItemWidth;
    /**
     * Height of one hourly cell, summed from its date, rain, icon and temperature rows; the hourly
     * list is laid out as a single row of these.
     */
    private final int mHoursWeatherHeight;
    /**
     * Minimum height of one daily row; rows are stretched above this when fewer days were copied
     * than fit.
     */
    private final int mDaysWeatherItemHeight;

    public Widget4x4View(Context context) {
        this(context, null);
    }

    public Widget4x4View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Widget4x4View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mCurrentWeatherHeight = DisplayUtils.dpToPx(context, 24f) + context.getResources().getDimensionPixelSize(R.dimen.widget_current_weather_height);
        mHoursWeatherItemWidth = context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_min_width);
        mHoursWeatherHeight = context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_date_height)
                + context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_rain_height)
                + context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_icon_size)
                + context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_temp_height);
        mDaysWeatherItemHeight = context.getResources().getDimensionPixelSize(R.dimen.widget4x4_days_weather_item_min_height);
        initView();
    }

    private void initUI() {
        if (mCity == null)
            return;

        mCityName.setText(mCity.getCityName());
        CurrentWeather currentWeather = mCity.getCurrentWeather();
        if (currentWeather != null) {
            mWeatherIcon.setImageResource(WeatherIcons.getWidgetIconSeries01(currentWeather.getWeatherIcon()));
            mTemperature.setText(UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
            mWeather.setText(currentWeather.getWeatherPhrase());
        }
        if (ListUtils.getSize(mCity.getM10DayWeather()) > 0) {
            // Unlike the 4x1 view, the header range text is set but kept hidden here; the daily
            // list shows a range for each day.
            mMaxMinTemp.setVisibility(GONE);
            mMaxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(mCity.getM10DayWeather().get(0)));
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.widget4x4_content, this);
        mContent = findViewById(R.id.widget_content);
        mWeatherIcon = findViewById(R.id.widget_weather_icon);
        mTemperature = findViewById(R.id.temp_text);
        mWeather = findViewById(R.id.text_weather);
        mMaxMinTemp = findViewById(R.id.min_max_temp);
        mCityName = findViewById(R.id.city_name);

        RecyclerView hoursRecyclerView = findViewById(R.id.hours_recycler);
        // Starts at six columns; setCity replaces the span with the computed hour count.
        mHourManager = new GridLayoutManager(getContext(), 6);
        hoursRecyclerView.setLayoutManager(mHourManager);
        hoursRecyclerView.setAdapter(mHoursAdapter = new HoursAdapter(getContext()));

        RecyclerView daysRecyclerView = findViewById(R.id.days_recycler);
        daysRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        daysRecyclerView.setAdapter(mDaysAdapter = new DaysAdapter(getContext()));
    }

    public void setCity(City city, int widgetWidth, int widgetHeight) {
        this.mCity = city;
        mHoursAdapter.setCity(city);
        mDaysAdapter.setCity(mCity);
        initUI();
        int w = 0;
        // Same width rule as the 4x1 view: 640 or less uses the screen width, and larger widths
        // are clamped to it.
        if (widgetWidth <= 640) {
            w = mScreenWidth;
        } else {
            w = Math.min(mScreenWidth, widgetWidth);
        }
        // 设置小部件实际高度
        int widgetRealHeight = (int) ((w / (float) widgetWidth) * widgetHeight);
        // The widget height is scaled by the same factor as the width. For example, a 1000x800
        // widget on a 720-wide screen gives w=720 and a real height of 0.72*800=576. This branch
        // needs room for the header, the hourly row and at least one daily row.
        if (widgetRealHeight >= (mCurrentWeatherHeight + mHoursWeatherHeight + mDaysWeatherItemHeight)) {
            // 显示每日天气预报
            int days = 0;
            // Finds the most daily rows that still fit, up to 20: each step adds one row height,
            // and the first i that overflows yields i-1. Dividing both sides by w leaves the
            // comparison unchanged. Example: with header 100, hours 200, row 50 and real height
            // 460, the totals for i=0..3 are 300, 350, 400 and 450, and i=4 gives 500, so days=3.
            for (int i = 0; i <= 20; i++) {
                float d1 = (mCurrentWeatherHeight + mHoursWeatherHeight + mDaysWeatherItemHeight * i) / (float) w;
                float d2 = widgetRealHeight / (float) w;
                if (d1 > d2) {
                    // 大于，则把上一个值放入
                    days = Math.max(0, i - 1);
                    break;
                }
                days = i;
            }
            // At least six hourly cells, more when the width allows: w=1080 with 150-pixel cells
            // gives 7. Span and item count are equal, so the hours form one row.
            int hours = Math.max(6, w / mHoursWeatherItemWidth);
            mHourManager.setSpanCount(hours);
            mHoursAdapter.setItemList(hours);
            mDaysAdapter.setItemList(days);
        } else if (widgetRealHeight >= (mCurrentWeatherHeight + mHoursWeatherHeight)) {
            int hours = Math.max(6, w / mHoursWeatherItemWidth);
            mHourManager.setSpanCount(hours);
            mHoursAdapter.setItemList(hours);
        }

        // The content takes the effective width w, and its height follows the parent.
        LayoutParams layoutParams = (LayoutParams) mContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(w, LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = w;
        }
        mContent.setLayoutParams(layoutParams);

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Unspecified specs let the content report its own size, and laying out at the origin
        // gives the view bounds and positioned children once setCity returns.
        measure(widthMeasureSpec, heightMeasureSpec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        setBackgroundResource(
                WeatherIcons.getCityBackground(Widget4x4.class.getName(), mCity));
    }

    /**
     * Static adapter for the hourly row. Its item count is the requested count, which may exceed
     * the number of copied forecast entries.
     */
    public static class HoursAdapter extends RecyclerView.Adapter<HoursHolder> {

        private final Context mContext;
        private final List<OneHoursWeather> mWeatherList;
        private int mCount = 0;
        private City mCity;

        public HoursAdapter(Context context) {
            this.mContext = context;
            this.mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return mCount;
        }

        @Override
        public HoursHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HoursHolder holder = new HoursHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.widget4x4_hours_item, parent, false));
            // The holder keeps the city from this point for its date formatting.
            holder.setCity(mCity);
            return holder;
        }

        @Override
        public void onBindViewHolder(HoursHolder holder, int position) {
            // Positions beyond the copied list keep the cell as inflated. For example, count 7
            // with 5 hourly entries leaves two cells unbound.
            if (position >= 0 && position < ListUtils.getSize(mWeatherList)) {
                holder.bind(mWeatherList.get(position));
            }
        }

        public void setCity(City city) {
            this.mCity = city;
        }

        /**
         * Copies at most count entries from the front of the city's 24-hour list; count 6 with 24
         * entries copies 6. With no city or an empty list nothing is copied, but the count is
         * still stored.
         */
        public void setItemList(int count) {
            this.mCount = count;
            if (mCity != null && ListUtils.getSize(mCity.getM24HoursWeather()) > 0) {
                int size = Math.min(mCount, ListUtils.getSize(mCity.getM24HoursWeather()));
                mWeatherList.addAll(mCity.getM24HoursWeather().subList(0, size));
            }
            notifyDataSetChanged();
        }
    }

    public static class HoursHolder extends RecyclerView.ViewHolder {

        private final Context mContext;
        private final TextView date;
        private final TextView rain;
        private final AppCompatImageView icon;
        private final TextView temp;
        private City mCity;

        HoursHolder(Context context, View itemView) {
            super(itemView);
            this.mContext = context;
            date = itemView.findViewById(R.id.widget_hours_date);
            rain = itemView.findViewById(R.id.hours_rain_text);
            icon = itemView.findViewById(R.id.widget_hours_icon);
            temp = itemView.findViewById(R.id.widget_hours_temp);
        }

        void bind(OneHoursWeather weather) {
            String strDate;
            // At midnight the cell shows a short date instead of a time, marking the day boundary
            // in the row.
            if (DateTimeUtils.isMidnight(weather.getDate(), mCity)) {
                strDate = DateTimeUtils.formatShortDate(weather.getDate(), mCity);
            } else {
                strDate = DateTimeUtils.formatTimeWithOptions(weather.getDate(), mCity, true, true);
            }
            date.setText(strDate);

            // The precipitation percent appears only when the city manager's alert test passes.
            // Otherwise the view is INVISIBLE rather than GONE, so it keeps its space and the
            // cells stay aligned.
            if (CityManager.getInstance().isAlertCondition(weather.getWeatherIcon(),
                    weather.getPrecipitationProbability())) {
                rain.setVisibility(VISIBLE);
                String rainStr = String.format(mContext.getString(R.string.percent_format),
                        weather.getPrecipitationProbability());
                rain.setText(rainStr);
            } else {
                rain.setVisibility(INVISIBLE);
            }

            icon.setImageResource(WeatherIcons.getWidgetIconSeries01(weather.getWeatherIcon()));
            temp.setText(UnitFormatter.getInstance().formatTemperature(weather.getTemperature(), false));
        }

        public void setCity(City city) {
            this.mCity = city;
        }
    }

    /**
     * Inner adapter for the daily list. Unlike the hourly one, its item count is the number of
     * copied entries, not the requested count.
     */
    public class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {

        private final Context mContext;
        private final List<OneDayWeather> mWeatherList;
        private int mCount = 0;
        private City mCity;

        public DaysAdapter(Context context) {
            this.mContext = context;
            this.mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mWeatherList);
        }

        @Override
        public DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Scales each row relative to the minimum height as the requested count over the
            // copied count. If 4 days fit but only 2 entries were copied, the scale is 2.0, so
            // each row is twice the minimum height and the list still fills the space. With an
            // empty list the scale stays 1.
            float realHeight = 1;
            int ld = ListUtils.getSize(mWeatherList);
            if (ld > 0) {
                realHeight = mCount / (float) ld;
            }
            DaysHolder holder = new DaysHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.widget4x4_days_item, parent, false), realHeight);
            holder.setCity(mCity);
            return holder;
        }

        @Override
        public void onBindViewHolder(DaysHolder holder, int position) {
            if (position >= 0 && position < ListUtils.getSize(mWeatherList)) {
                holder.bind(mWeatherList.get(position));
            }
        }

        public void setCity(City city) {
            this.mCity = city;
        }

        /**
         * Stores the count that fits and copies that many entries from the front of the city's
         * ten-day list, or fewer if the list is shorter.
         */
        public void setItemList(int count) {
            this.mCount = count;
            if (mCity != null && ListUtils.getSize(mCity.getM10DayWeather()) > 0) {
                int size = Math.min(mCount, ListUtils.getSize(mCity.getM10DayWeather()));
                mWeatherList.addAll(mCity.getM10DayWeather().subList(0, size));
            }
            notifyDataSetChanged();
        }
    }

    public class DaysHolder extends RecyclerView.ViewHolder {

        private final Context mContext;
        private final TextView date;
        private final TextView week;
        private final AppCompatImageView icon;
        private final TextView weather;
        private final TextView rain;
        private final TextView maxMinTemp;
        private City mCity;

        DaysHolder(Context context, View itemView, float realScale) {
            super(itemView);
            this.mContext = context;
            date = itemView.findViewById(R.id.day_weather_date);
            week = itemView.findViewById(R.id.day_weather_week);
            icon = itemView.findViewById(R.id.icon_weather);
            weather = itemView.findViewById(R.id.day_weather_description);
            rain = itemView.findViewById(R.id.day_rain_text);
            maxMinTemp = itemView.findViewById(R.id.day_weather_min_max_temp);

            // Scales of 1 and 0 leave the row height from the item layout. Any other scale sets
            // the height to the minimum row height times the scale.
            if (realScale != 0 && realScale != 1) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mDaysWeatherItemHeight * realScale));
                } else {
                    layoutParams.height = (int) (mDaysWeatherItemHeight * realScale);
                }
                itemView.setLayoutParams(layoutParams);
            }
        }

        void bind(OneDayWeather weather) {
            date.setText(DateTimeUtils.formatShortDate(weather.getDate(), mCity));
            week.setText(DateTimeUtils.formatWeekday(weather.getDate(), mCity));

            BaseWeather daytimeWeather = weather.getDaytimeWeather();
            icon.setImageResource(WeatherIcons.getWidgetIconSeries01(
                    daytimeWeather.getWeatherIcon()));
            this.weather.setText(daytimeWeather.getWeatherPhrase());
            String text;
            int probability = daytimeWeather.getPrecipitationProbability();
            // The percent text is written only when the alert test passes; this method does not
            // change the view's visibility.
            if (CityManager.getInstance().isAlertCondition(daytimeWeather.getWeatherIcon(), probability)) {
                text = String.format(mContext.getString(R.string.percent_format), probability);
                rain.setText(text);
            }
            maxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(weather));
        }

        public void setCity(City city) {
            this.mCity = city;
        }
    }
}
