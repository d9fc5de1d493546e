/*
 * Shows a horizontally scrolling multi-day forecast. A RecyclerView holds one column per day with
 * weekday, date, rain chance and day and night icons, and a DaysTempChart sits inside a
 * HorizontalScrollView. The constructor fixes one column width from the screen width and gives it
 * to both the chart and the adapter so their columns line up. A scroll listener forwards each
 * horizontal list delta to the scroll view. setData(City) copies the city's day list, scans it for
 * daytime and evening alert conditions, sets the scroll view's bottom margin, feeds the chart,
 * refreshes the adapter and widens the chart to one column per day.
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
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysWeatherView extends FrameLayout {
    private final List<OneDayWeather> dayList;
    private final int itemWidth;
    private HorizontalScrollView scrollView;
    private DaysTempChart tempChart;
    private RecyclerView recyclerView;
    private DaysWeatherAdapter adapter;
    private City city;
    private OnItemClickListener itemClickListener;
    private boolean hasData = false;
    /**
     * Always reset to 0 in setData, so the first column is the one labelled as today.
     */
    private int todayPosition;
    /**
     * True when at least one day meets the alert condition; it decides whether the rain rows are
     * removed or only hidden per column.
     */
    private boolean hasDayRain = false;
    private boolean hasNightRain = false;

    public DaysWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        dayList = new ArrayList<>();
        // Five columns on narrow screens, six from 390dp wide. Example: a 411dp screen 1080px wide
        // gives 6 columns of 180px; a 360dp screen 720px wide gives 5 of 144px.
        int columnCount = 5;
        if (ScreenUtils.getScreenWidthDp(context) >= 390) {
            columnCount = 6;
        }
        itemWidth = ScreenUtils.getScreenWidth(context) / columnCount;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_days_weather, this);
        scrollView = findViewById(R.id.scroll_view);
        tempChart = findViewById(R.id.temp_chart);
        // Set before any data arrives, because the chart and the list must use the same column
        // width to stay aligned.
        tempChart.setItemWidth(itemWidth);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DaysWeatherAdapter(getContext());
        // Must precede setAdapter, since each view holder reads itemWidth in its constructor when
        // it is first created.
        adapter.setItemWidth(itemWidth);
        recyclerView.setAdapter(adapter);
        // keep the temperature chart scrolled together with the day list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both views use the same column width, so applying the same pixel delta
                // horizontally keeps each chart column under its day column.
                scrollView.scrollBy(dx, 0);
            }
        });
    }

    /**
     * Width is itemWidth times day count times scale; for example 180px × 10 days × 1 gives
     * 1800px.
     */
    private void setDaysTempChartWidth(float scale) {
        ViewGroup.LayoutParams layoutParams = tempChart.getLayoutParams();
        layoutParams.width = (int) (itemWidth * ListUtils.getSize(dayList) * scale);
        tempChart.setLayoutParams(layoutParams);
    }


    /**
     * The city is stored even when the days are unchanged, so later binds format dates with the
     * latest city; the rest runs only when WeatherUtils reports a change.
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
        // The rain flags are reset only when the new list is non-empty; an empty list leaves the
        // previous values.
        if (ListUtils.getSize(dayList) > 0) {
            hasDayRain = false;
            hasNightRain = false;
            for (OneDayWeather oneDayWeather : dayList) {
                BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
                // Once a flag is true the !hasDayRain test short-circuits, so isAlertCondition is
                // not called again for that flag.
                if (!hasDayRain && CityManager.getInstance().isAlertCondition(daytimeWeather.getWeatherIcon(), daytimeWeather.getPrecipitationProbability())) {
                    hasDayRain = true;
                }
                BaseWeather eveningWeather = oneDayWeather.getEveningWeather();
                if (!hasNightRain && CityManager.getInstance().isAlertCondition(eveningWeather.getWeatherIcon(), eveningWeather.getPrecipitationProbability())) {
                    hasNightRain = true;
                }
            }
        }
        FrameLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
        // Bottom margin is 16dp when any daytime alert row is shown, plus the icon size, plus 8dp.
        // For example, at density 3 with a 120px icon this gives 48 + 120 + 24 = 192px, or 144px
        // without daytime alerts.
        layoutParams.bottomMargin = (hasDayRain ? DisplayUtils.dpToPx(getContext(), 16) : 0) + getResources().getDimensionPixelSize(R.dimen.days_weather_view_icon_size) + DisplayUtils.dpToPx(getContext(), 8);
        scrollView.setLayoutParams(layoutParams);
        // The chart receives this view's own list instance.
        tempChart.setData(dayList);

        adapter.notifyDataSetChanged();
        // Runs after dayList is filled, since the width depends on its size.
        setDaysTempChartWidth(1);
    }

    public void setItemClick(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Reads the outer dayList directly, so it shows changes only after notifyDataSetChanged.
     */
    public class DaysWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private int itemWidth;

        public DaysWeatherAdapter(Context context) {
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
            ((DayViewHolder) holder).bind(dayList.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_title_layout_main, parent, false));
        }

        public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView weekText;
            TextView dateText;
            LinearLayout dayRainLayout;
            TextView dayRainText;
            public AnimatedImageView dayIcon;
            public AppCompatImageView dayIconPng;

            LinearLayout nightRainLayout;
            TextView nightRainText;
            public AnimatedImageView nightIcon;
            public AppCompatImageView nightIconPng;

            DayViewHolder(View view) {
                super(view);
                weekText = view.findViewById(R.id.week);
                dateText = view.findViewById(R.id.date);

                dayRainLayout = view.findViewById(R.id.day_rainfall_layout);
                dayRainText = view.findViewById(R.id.day_rainfall);
                dayIcon = view.findViewById(R.id.day_weather_icon);
                dayIconPng = view.findViewById(R.id.day_weather_icon_png);
                nightRainLayout = view.findViewById(R.id.night_rainfall_layout);
                nightRainText = view.findViewById(R.id.night_rainfall);
                nightIcon = view.findViewById(R.id.night_weather_icon);
                nightIconPng = view.findViewById(R.id.night_weather_icon_png);
                view.setOnClickListener(this);
                // The layout params come from inflating against the parent; overriding the width
                // makes each column exactly one chart column wide.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = itemWidth;
                view.setLayoutParams(layoutParams);
            }

            void bind(OneDayWeather oneDayWeather) {
                // The bound position is compared with todayPosition, so only the first column gets
                // the today string and colour.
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
                // Three-way visibility: GONE when no day has an alert, so the row takes no space;
                // INVISIBLE on non-alert days when others have one, which keeps rows aligned
                // across columns.
                dayRainLayout.setVisibility(hasDayRain ? (isDayRain ? View.VISIBLE : View.INVISIBLE) : View.GONE);
                // The probability is shown for every day, though the row is visible only on alert
                // days.
                String dayPercent = String.format(getResources().getString(R.string.percent_format), daytimeWeather.getPrecipitationProbability());
                dayRainText.setText(dayPercent);

                BaseWeather eveningWeather = oneDayWeather.getEveningWeather();
                boolean isNightRain = CityManager.getInstance().isAlertCondition(eveningWeather.getWeatherIcon(),
                        eveningWeather.getPrecipitationProbability());
                nightRainLayout.setVisibility(hasNightRain ? (isNightRain ? View.VISIBLE : View.INVISIBLE) : View.GONE);
                String nightPercent = String.format(getResources().getString(R.string.percent_format), eveningWeather.getPrecipitationProbability());
                nightRainText.setText(nightPercent);

                // In mode 3 the static PNG views are shown and the animated views hidden.
                // Otherwise the animated views get the drawable and are kept still with
                // stopAnimation.
                if (ModeHelper.isMode3()) {
                    dayIcon.setVisibility(GONE);
                    dayIconPng.setVisibility(VISIBLE);
                    dayIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
                    nightIcon.setVisibility(GONE);
                    nightIconPng.setVisibility(VISIBLE);
                    nightIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(oneDayWeather.getEveningWeather().getWeatherIcon()));
                } else {
                    dayIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
                    AnimatedImageUtils.stopAnimation(dayIcon);
                    nightIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(oneDayWeather.getEveningWeather().getWeatherIcon()));
                    AnimatedImageUtils.stopAnimation(nightIcon);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the click arrives
                    // while the data is changing.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            }
        }

    }

}
