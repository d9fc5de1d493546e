/*
 * Shows a horizontal row of daily rain-chance columns, each with a histogram, a weekday and a
 * date, sized so that six columns span the screen width minus 24dp. setData stores the city, finds
 * today's index and passes the list to an inner RecyclerView adapter. Its view holders read that
 * index, the city and the column width from the enclosing objects. playRainAnimation must follow
 * setData: it rebinds everything with animation on, once per setData, and switches the flag off
 * after 800 ms.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysRainProbabilityView extends FrameLayout {
    private final int itemWidth;
    /**
     * Index of today's entry in the current list, compared with each holder's adapter position. An
     * empty list leaves it unchanged, and an entry that indexOf cannot find sets it to -1, so no
     * column is marked as today.
     */
    private int todayPosition = 0;
    private City city;
    private RainProbabilityAdapter adapter;
    /**
     * Set by every setData and cleared by playRainAnimation, so the animation plays at most once
     * per data change.
     */
    private boolean hasPendingRefresh = false;

    public DaysRainProbabilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysRainProbabilityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 24)) / 6;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_days_rain_probability, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new RainProbabilityAdapter(getContext());
        // The width must be set before the adapter creates any holder, because each holder fixes
        // its layout width once, in its constructor.
        adapter.setItemWidth(itemWidth);
        recyclerView.setAdapter(adapter);
    }

    public void setData(City city, List<OneDayWeather> oneDayWeatherList) {
        this.city = city;
        hasPendingRefresh = true;

        if (ListUtils.getSize(oneDayWeatherList) > 0) {
            // todayWeathers is the entry CityManager matches to the city's current date; indexOf
            // locates it using equals.
            OneDayWeather todayWeathers = CityManager.getInstance().findWeatherForDate(city, oneDayWeatherList);
            todayPosition = oneDayWeatherList.indexOf(todayWeathers);
        }
        adapter.setData(oneDayWeatherList);
    }

    public void playRainAnimation() {
        if (!hasPendingRefresh) {
            return;
        }
        adapter.setAnimating(true);
        adapter.notifyDataSetChanged();
        // After 800 ms the flag is switched off, so holders bound later by scrolling show their
        // values without replaying the animation.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setAnimating(false);
            }
        }, 800);
        hasPendingRefresh = false;
    }

    public class RainProbabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<OneDayWeather> items;
        /**
         * While true, bind starts the histogram animation as well as setting its value.
         */
        private boolean animating = false;
        private int itemWidth;

        public RainProbabilityAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        public void setAnimating(boolean animating) {
            this.animating = animating;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(items);
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach the adapter until setData is called again.
         */
        public void setData(List<OneDayWeather> oneDayWeatherList) {
            items.clear();
            if (ListUtils.getSize(oneDayWeatherList) > 0) {
                items.addAll(oneDayWeatherList);
            }
            notifyDataSetChanged();
        }

        public void setItemWidth(int width) {
            itemWidth = width;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RainProbabilityViewHolder) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent, but without attaching, gives the item view layout params;
            // the holder then overwrites their width.
            return new RainProbabilityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_rain_probability, parent, false));
        }

        class RainProbabilityViewHolder extends RecyclerView.ViewHolder {
            RainProbabilityHistogram histogram;
            TextView weekView;
            TextView dateView;

            RainProbabilityViewHolder(View itemView) {
                super(itemView);
                histogram = itemView.findViewById(R.id.histogram);
                weekView = itemView.findViewById(R.id.week);
                dateView = itemView.findViewById(R.id.date);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Every column gets the same fixed width, computed by the enclosing view.
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
            }

            void bind(OneDayWeather model) {
                // Compares the holder's current adapter position with the enclosing view's
                // todayPosition.
                boolean isToday = getAdapterPosition() == todayPosition;
                // For today only, once the current time in epoch milliseconds passes the entry's
                // sunset value, the evening weather is shown instead of the daytime weather; every
                // other day uses the daytime weather.
                boolean isTodayNight = isToday && System.currentTimeMillis() > model.getSunSet();
                BaseWeather weather = isTodayNight ? model.getEveningWeather() : model.getDaytimeWeather();
                histogram.setHistogramValue(weather.getPrecipitationProbability());
                if (animating) {
                    histogram.startAnimation();
                }
                // Today's column replaces the weekday with the localized "today" text and tints
                // both labels; the date is formatted the same way for every column.
                if (getAdapterPosition() == todayPosition) {
                    weekView.setTextColor(getResources().getColor(R.color.today_color));
                    weekView.setText(getResources().getString(R.string.today));
                    dateView.setTextColor(getResources().getColor(R.color.today_color));
                } else {
                    weekView.setTextColor(Color.WHITE);
                    weekView.setText(DateTimeUtils.formatWeekday(model.getDate(), city));
                    dateView.setTextColor(getResources().getColor(R.color.white_70));
                }
                dateView.setText(DateTimeUtils.formatShortDate(model.getDate(), city));
            }
        }
    }
}
