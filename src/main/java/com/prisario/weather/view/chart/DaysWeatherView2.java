/*
 * Shows a horizontally scrolling multi-day forecast paired with a DaysTempChart2 bar chart. Each
 * column in the RecyclerView holds weekday, date, daytime rain chance and a daytime icon. The
 * constructor computes one column width from the screen width and passes it to both the chart and
 * the adapter. A scroll listener replays each horizontal list delta on the HorizontalScrollView
 * that holds the chart. setData(City) copies the city's day list, computes the rain flags, hands
 * the list to the chart, refreshes the adapter, then sizes the chart to one column per day.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.city.WeatherIcons;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysWeatherView2 extends FrameLayout {
    private final List<OneDayWeather> dayList;
    private final int itemWidth;
    private HorizontalScrollView scrollView;
    private DaysTempChart2 tempChart;
    private RecyclerView recyclerView;
    private DaysWeatherAdapter2 adapter;
    private City city;
    private OnItemClickListener2 itemClickListener;
    private boolean hasData = false;
    /**
     * Always reset to 0 in setData, so the first column shows the today label.
     */
    private int todayPosition;
    /**
     * Set when any day meets the alert condition; bind uses it to choose between GONE and
     * INVISIBLE for the rain row.
     */
    private boolean hasDayRain = false;
    private boolean hasNightRain = false;

    public DaysWeatherView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysWeatherView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        dayList = new ArrayList<>();
        int columnCount = 5;
        if (ScreenUtils.getScreenWidthDp(context) >= 390) {
            columnCount = 6;
        }
        // Example: a 400dp screen 1200px wide gives 6 columns of 200px; below 390dp the width is
        // split into 5.
        itemWidth = ScreenUtils.getScreenWidth(context) / columnCount;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_days_weather2, this);
        scrollView = findViewById(R.id.scroll_view);
        tempChart = findViewById(R.id.temp_chart2);
        // Must happen before the chart's setData, because DaysTempChart2 computes its x positions
        // there from this width.
        tempChart.setItemWidth(itemWidth);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DaysWeatherAdapter2(getContext());
        // Set before setAdapter because DayViewHolder2 applies itemWidth in its constructor.
        adapter.setItemWidth(itemWidth);
        recyclerView.setAdapter(adapter);
        // keep the temperature chart scrolled together with the day list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The same pixel delta keeps chart columns under the list columns, since both use
                // itemWidth.
                scrollView.scrollBy(dx, 0);
            }
        });
    }

    /**
     * The chart draws column i centred at itemWidth/2 + i*itemWidth, so itemWidth × count ends
     * exactly at the last column's right edge; for example 200px × 7 gives 1400px.
     */
    private void setDaysTempChartWidth(float scale) {
        ViewGroup.LayoutParams layoutParams = tempChart.getLayoutParams();
        layoutParams.width = (int) (itemWidth * ListUtils.getSize(dayList) * scale);
        tempChart.setLayoutParams(layoutParams);
    }


    /**
     * The city is kept even when WeatherUtils reports no change, so later binds format dates with
     * it; otherwise the method returns before touching the list.
     */
    public void setData(City city) {
        this.city = city;
        if (!WeatherUtils.isDayWeatherChanged(dayList, city.getM10DayWeather())) {
            return;
        }
        hasData = true;
        dayList.clear();
        if (ListUtils.getSize(this.city.getM10DayWeather()) > 0) {
            dayList.addAll(this.city.getM10DayWeather());
        }
        todayPosition = 0;
        // With an empty list the flags keep their previous values.
        if (ListUtils.getSize(dayList) > 0) {
            hasDayRain = false;
            hasNightRain = false;
            for (OneDayWeather oneDayWeather : dayList) {
                BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
                if (!hasDayRain && CityManager.getInstance().isAlertCondition(daytimeWeather.getWeatherIcon(), daytimeWeather.getPrecipitationProbability())) {
                    hasDayRain = true;
                }
                BaseWeather eveningWeather = oneDayWeather.getDaytimeWeather();
                if (!hasNightRain && CityManager.getInstance().isAlertCondition(eveningWeather.getWeatherIcon(), eveningWeather.getPrecipitationProbability())) {
                    hasNightRain = true;
                }
            }
        }

        // DaysTempChart2 computes its points and colours here and schedules its own redraw.
        tempChart.setData(dayList);

        // Rebinding reads the shared dayList, which was replaced above.
        adapter.notifyDataSetChanged();
        setDaysTempChartWidth(1);
    }

    public void setItemClick(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }


    /**
     * Backed directly by the outer dayList and todayPosition, so it reflects setData only after
     * the notify call.
     */
    public class DaysWeatherAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private int itemWidth;

        public DaysWeatherAdapter2(Context context) {
            this.context = context;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;

        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(dayList);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DayViewHolder2) holder).bind(dayList.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_days_title_layout_main2, parent, false));
        }

        public class DayViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView weekText;
            TextView dateText;
            LinearLayout dayRainLayout;
            TextView dayRainText;
            public AnimatedImageView dayIcon;
            public AppCompatImageView dayIconPng;

            DayViewHolder2(View view) {
                super(view);
                weekText = view.findViewById(R.id.week);
                dateText = view.findViewById(R.id.date);

                dayRainLayout = view.findViewById(R.id.day_rainfall_layout);
                dayRainText = view.findViewById(R.id.day_rainfall);
                dayIcon = view.findViewById(R.id.day_weather_icon);
                dayIconPng = view.findViewById(R.id.day_weather_icon_png);
                view.setOnClickListener(this);
                // The width from the inflated params is overridden so each column matches one
                // chart column.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = itemWidth;
                view.setLayoutParams(layoutParams);
            }

            void bind(OneDayWeather oneDayWeather) {
                // Compared with todayPosition, so position 0 gets the today string and colour, and
                // other positions get the weekday and date formatted for the stored city.
                final int position = getAdapterPosition();

                if (position == todayPosition) {
                    weekText.setTextColor(getResources().getColor(R.color.today_color));
                    weekText.setText(getResources().getString(R.string.today));
                    dateText.setTextColor(getResources().getColor(R.color.today_color));
                } else {
                    weekText.setTextColor(Color.WHITE);
                    weekText.setText(DateTimeUtils.formatWeekday(oneDayWeather.getDate(), city));
                    dateText.setTextColor(getResources().getColor(R.color.white_70));
                }
                dateText.setText(DateTimeUtils.formatShortDate(oneDayWeather.getDate(), city));

                BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
                boolean isDayRain = CityManager.getInstance().isAlertCondition(daytimeWeather.getWeatherIcon(),
                        daytimeWeather.getPrecipitationProbability());
                // GONE removes the row when no day has an alert; INVISIBLE keeps its space on
                // non-alert days so rows stay aligned.
                dayRainLayout.setVisibility(hasDayRain ? (isDayRain ? View.VISIBLE : View.INVISIBLE) : View.GONE);
                String dayPercent = String.format(getResources().getString(R.string.percent_format), daytimeWeather.getPrecipitationProbability());
                dayRainText.setText(dayPercent);

                BaseWeather eveningWeather = oneDayWeather.getEveningWeather();
                CityManager.getInstance().isAlertCondition(eveningWeather.getWeatherIcon(),
                        eveningWeather.getPrecipitationProbability());

                // Modes 3 and 4 show the static PNG and hide the animated view; other modes set
                // the animated drawable and stop its animation.
                if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
                    dayIcon.setVisibility(GONE);
                    dayIconPng.setVisibility(VISIBLE);
                    dayIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
                } else {
                    dayIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
                    AnimatedImageUtils.stopAnimation(dayIcon);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) if the click lands during
                    // a data change.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            }
        }

    }

}
