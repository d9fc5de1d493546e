/*
 * Shows a horizontally scrolling forecast strip: a row of day cells, a max/min temperature chart
 * and a row of night cells. All of them come from one weathers list and align on itemWidth, a
 * sixth of the screen width. setWeatherData fills the list and refreshes the rows and chart.
 * Tapping a day cell calls setWeatherIndex, which runs a 300ms animator. The animator scrolls the
 * strip toward the chosen day and slides a highlight from the old cell to the new one. When it
 * ends or is cancelled, the static cell highlight is swapped back in. setTempChartAnimation
 * shrinks and fades the chart area.
 */
package com.prisario.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.prisario.weather.view.chart.DaysMaxMinTempChart;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysWeatherTitleBar extends FrameLayout {

    /**
     * Backs both adapters and the chart; it is cleared and refilled in place, never replaced.
     */
    private final List<OneDayWeather> weathers;
    private HoursWeatherTitleAnimBg animBg;
    private HorizontalScrollView scrollView;
    private ValueAnimator scrollAnimator;
    /**
     * weatherIndex is the selected day; previousIndex, set in setWeatherIndex, is where the
     * highlight animation starts.
     */
    private int weatherIndex;
    private DaysWeatherTitleBar.TitleAdapter dayAdapter;
    private DaysWeatherTitleBar.TitleAdapter nightAdapter;
    private View instructionView;
    private View tempChartLayout;
    public int itemWidth;
    private int previousIndex;
    /**
     * Scroll offset captured when the animation starts; it is the origin for interpolating both
     * the scroll and the highlight.
     */
    private int scrollStartX = 0;
    private DaysMaxMinTempChart tempChart;
    private DaysWeatherTitleBar.OnHoursCheckListener hoursCheckListener;
    public int topIconHeight;
    public int bottomIconHeight;
    public int chartHeight;
    public int lineHeight;
    private RecyclerView dayIconList;
    private City city;
    /**
     * Adapter position drawn as today. It is -1 when indexOf finds no match, so no cell is marked.
     */
    private int todayIndex = 0;

    public DaysWeatherTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DaysWeatherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forced left-to-right so the scroll offsets and left positions below, all measured from
        // the left edge, still hold in right-to-left locales.
        this.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.weathers = new ArrayList<>();
        this.topIconHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_top_icon_height);
        this.bottomIconHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_bottom_icon_height);
        this.chartHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_chart_height);
        this.lineHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_line_height);
        // Six cells fill the screen width; for example, 1080px gives 180px cells.
        this.itemWidth = ScreenUtils.getScreenWidth(context) / 6;
        inflate(context, R.layout.layout_days_weather_title_bar, this);
        this.bindViews();
    }

    /**
     * Pushes the list to the chart and both rows, and resets the chart area to full size.
     */
    private void refreshData() {
        this.tempChart.setData(this.weathers);
        this.dayAdapter.notifyDataSetChanged();
        this.nightAdapter.notifyDataSetChanged();
        this.setTempChartAnimation(0);
    }

    /**
     * Runs after every inflate. itemWidth must reach the highlight, both adapters and the chart
     * here, before any cell is created.
     */
    private void bindViews() {
        this.animBg = findViewById(R.id.animation_background);
        this.animBg.setItemWidth(this.itemWidth);
        this.scrollView = findViewById(R.id.days_weather_title_scroll);
        this.dayIconList = findViewById(R.id.day_icon_layout);
        this.dayIconList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Type 0 selects DayViewHolder and type 1 NightViewHolder in onCreateViewHolder.
        this.dayAdapter = new DaysWeatherTitleBar.TitleAdapter(this.getContext(), 0);
        this.dayAdapter.setItemWidth2(this.itemWidth);
        this.dayIconList.setAdapter(this.dayAdapter);
        RecyclerView nightIconList = findViewById(R.id.night_icon_layout);
        nightIconList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.nightAdapter = new DaysWeatherTitleBar.TitleAdapter(this.getContext(), 1);
        this.nightAdapter.setItemWidth2(this.itemWidth);
        nightIconList.setAdapter(this.nightAdapter);
        this.tempChartLayout = findViewById(R.id.max_min_temp_chart_layout);
        this.tempChart = findViewById(R.id.max_min_temp_chart);
        this.tempChart.setItemWidth(this.itemWidth);
        this.instructionView = findViewById(R.id.max_min_temp_chart_instruction);
    }

    /**
     * True with no city or no days. Selection, and the instruction and highlight views, depend on
     * it.
     */
    private boolean isWeatherEmpty() {
        return this.city == null || this.weathers == null || this.weathers.size() == 0;
    }

    /**
     * Does nothing if the list has no children, nothing is attached at that child index, or the
     * holder is not a day cell.
     */
    private void setItemBackground(int itemIndex, boolean selected) {
        if (this.dayIconList != null && this.dayIconList.getChildCount() > 0) {
            View view = this.dayIconList.getChildAt(itemIndex);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = this.dayIconList.getChildViewHolder(view);
                if (viewHolder instanceof DaysWeatherTitleBar.TitleAdapter.DayViewHolder) {
                    View itemView = viewHolder.itemView;
                    if (selected) {
                        itemView.setBackgroundResource(R.drawable.hours_weather_title_bg);
                    } else {
                        itemView.setBackground(null);
                    }
                }
            }
        }
    }

    private void startScrollAnimation() {
        // The animator is built once and reused. Calling again mid-run cancels it, and the cancel
        // and end callbacks briefly highlight the already-updated weatherIndex until
        // onAnimationStart clears it again.
        if (this.scrollAnimator == null) {
            this.scrollAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            this.scrollAnimator.setDuration(300L);
            this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    DaysWeatherTitleBar.this.setScrollDistance(value);
                }
            });
            this.scrollAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Captured at start, not when the animator is built, so each run interpolates
                    // from wherever the strip is scrolled now.
                    DaysWeatherTitleBar.this.scrollStartX = DaysWeatherTitleBar.this.scrollView.getScrollX();
                    // While moving, the floating animBg stands in for the cell's own background;
                    // the two are swapped back on end or cancel.
                    DaysWeatherTitleBar.this.animBg.setVisibility(View.VISIBLE);
                    DaysWeatherTitleBar.this.setItemBackground(DaysWeatherTitleBar.this.weatherIndex, false);
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    DaysWeatherTitleBar.this.animBg.setVisibility(View.GONE);
                    DaysWeatherTitleBar.this.setItemBackground(DaysWeatherTitleBar.this.weatherIndex, true);
                }

                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    DaysWeatherTitleBar.this.animBg.setVisibility(View.GONE);
                    DaysWeatherTitleBar.this.setItemBackground(DaysWeatherTitleBar.this.weatherIndex, true);
                }
            });
        } else if (this.scrollAnimator.isRunning()) {
            this.scrollAnimator.cancel();
        }

        this.scrollAnimator.start();
    }

    private void setScrollDistance(float value) {
        // The target scroll centers the chosen cell. Cell left i*w minus 2.5w puts it at
        // 2.5w..3.5w on a six-cell screen; for example, w = 180 and index 5 give 450. Indexes
        // below 3 clamp to 0.
        float scrollDistance = (float) this.itemWidth * Math.max(0.0F, (float) this.weatherIndex - 2.5F);
        // The scroll moves linearly from scrollStartX to the target as value runs from 0 to 1.
        this.scrollView.smoothScrollTo((int) ((float) this.scrollStartX + (scrollDistance - (float) this.scrollStartX) * value), 0);
        // On-screen left of the previously selected cell at the start; the highlight starts here.
        float animDiffX = (float) (this.previousIndex * this.itemWidth - this.scrollStartX);
        int animLeftX;
        // Near the start the scroll stays 0, so the chosen cell ends at screen x = index*w. At
        // value 1 this gives animDiffX + (index*w - animDiffX).
        if (this.weatherIndex < 3) {
            animLeftX = (int) ((float) (this.weatherIndex * this.itemWidth) - animDiffX);
            animLeftX = (int) (animDiffX + (float) animLeftX * value);
        } else if (this.weatherIndex > this.weathers.size() - 1 - 3) {
            animLeftX = (int) ((float) (this.weatherIndex + 5 - (this.weathers.size() - 1)) * (float) this.itemWidth - animDiffX);
            animLeftX = (int) (animDiffX + (float) animLeftX * value);
        } else {
            // Otherwise the chosen cell ends centered at 2.5w, for example 450 for w = 180.
            animLeftX = (int) (animDiffX + ((float) this.itemWidth * 2.5F - animDiffX) * value);
        }

        this.animBg.setLeftX(animLeftX);
    }

    public void setWeatherData(City city, List<OneDayWeather> daysWeathers) {
        // A null city leaves the stored city and list as they are. A non-null one replaces them,
        // and refreshData then runs.
        if (city != null) {
            this.city = city;
            this.weathers.clear();
            if (ListUtils.getSize(daysWeathers) > 0) {
                this.weathers.addAll(daysWeathers);
            }
            this.refreshData();
        }
        if (ListUtils.getSize(this.weathers) > 0) {
            // The adapters rebind on a later layout pass, so the new todayIndex is in place when
            // the day cells compare against it.
            this.todayIndex = weathers.indexOf(CityManager.getInstance().findWeatherForDate(this.city, this.weathers));
        }
        // Both stay hidden until a city with days is set.
        instructionView.setVisibility(isWeatherEmpty() ? GONE : VISIBLE);
        animBg.setVisibility(isWeatherEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width can change with orientation, so the cell width and every view are rebuilt
        // and the current selection is re-applied. previousIndex then equals weatherIndex, so the
        // highlight does not travel.
        this.itemWidth = ScreenUtils.getScreenWidth(this.getContext()) / 6;
        this.removeAllViews();
        inflate(this.getContext(), R.layout.layout_days_weather_title_bar, this);
        this.bindViews();
        this.refreshData();
        this.setWeatherIndex(this.weatherIndex);
    }

    public void setOnHoursCheckListener(DaysWeatherTitleBar.OnHoursCheckListener hoursCheckListener) {
        this.hoursCheckListener = hoursCheckListener;
    }

    /**
     * diff is a pixel amount whose sign is ignored; 0, as refreshData passes, restores full size.
     * For example, chartHeight 300 and diff 150 remove 150px from the chart area and set alpha to
     * 0.5.
     */
    public void setTempChartAnimation(int diff) {
        ViewGroup.LayoutParams params = this.tempChartLayout.getLayoutParams();
        // AppBarLayout reports its offset on every layout pass; sizes already in place are not set
        // again, since each set requests the next pass.
        if (params.width == this.itemWidth * this.weathers.size() && this.dayIconList.getLayoutParams().height == this.topIconHeight + (this.chartHeight + this.bottomIconHeight - Math.abs(diff)) + this.lineHeight) {
            return;
        }
        // The chart spans every cell so its points line up with the rows.
        params.width = this.itemWidth * this.weathers.size();
        params.height = this.chartHeight + this.bottomIconHeight - Math.abs(diff);
        this.tempChartLayout.setLayoutParams(params);
        float alphaValue = 1.0F - (float) Math.abs(diff) / (float) this.chartHeight;
        this.tempChartLayout.setAlpha(alphaValue);
        this.instructionView.setAlpha(alphaValue);
        ViewGroup.LayoutParams params2 = this.dayIconList.getLayoutParams();
        // The day list and the highlight stay as tall as the icons, chart area and line together,
        // so both shrink with the chart.
        params2.height = this.topIconHeight + (this.chartHeight + this.bottomIconHeight - Math.abs(diff)) + this.lineHeight;
        this.dayIconList.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = this.animBg.getLayoutParams();
        params3.height = this.topIconHeight + (this.chartHeight + this.bottomIconHeight - Math.abs(diff)) + this.lineHeight;
        this.animBg.setLayoutParams(params3);
    }

    public void setWeatherIndex(int i) {
        // Ignored with no data. The old cell's highlight is cleared before the index is
        // overwritten.
        if (!this.isWeatherEmpty()) {
            this.setItemBackground(this.weatherIndex, false);
            this.previousIndex = this.weatherIndex;
            this.weatherIndex = i;
            this.startScrollAnimation();
        }
    }

    /**
     * Inner adapter that reads the outer weathers, city and todayIndex. There is one instance per
     * row, fixed by its viewType.
     */
    public class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final int viewType;
        private int itemWidth;

        public TitleAdapter(Context context, int viewType) {
            this.context = context;
            this.viewType = viewType;
        }

        /**
         * Must be called before cells are created, since both holders size their item from it in
         * their constructors.
         */
        public void setItemWidth2(int width) {
            this.itemWidth = width;
        }

        /**
         * Both rows show one cell per day.
         */
        public int getItemCount() {
            return ListUtils.getSize(DaysWeatherTitleBar.this.weathers);
        }

        /**
         * All items in one adapter share its fixed type.
         */
        public int getItemViewType(int position) {
            return this.viewType;
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DaysWeatherTitleBar.TitleAdapter.DayViewHolder) {
                ((DaysWeatherTitleBar.TitleAdapter.DayViewHolder) holder).bind(DaysWeatherTitleBar.this.weathers.get(position));
            }

            // Each holder binds the same day: night cells read its evening weather, day cells its
            // daytime weather.
            if (holder instanceof DaysWeatherTitleBar.TitleAdapter.NightViewHolder) {
                ((DaysWeatherTitleBar.TitleAdapter.NightViewHolder) holder).bind(DaysWeatherTitleBar.this.weathers.get(position));
            }

        }

        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 gets night cells; any other value gets day cells.
            if (viewType == 1) {
                return this.new NightViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_days_title_layout_night, parent, false));
            } else {
                return this.new DayViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_days_title_layout_day, parent, false));
            }
        }


        class NightViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView rainIcon;
            TextView rainText;
            AnimatedImageView weatherIcon;
            AppCompatImageView weatherIconPng;

            NightViewHolder(View itemView) {
                super(itemView);
                this.rainIcon = itemView.findViewById(R.id.rain_icon);
                this.rainText = itemView.findViewById(R.id.rain_text);
                this.weatherIcon = itemView.findViewById(R.id.weather_icon);
                this.weatherIconPng = itemView.findViewById(R.id.weather_icon_png);
                // Forces each cell to itemWidth so the rows line up with the chart and the
                // highlight.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = TitleAdapter.this.itemWidth;
                itemView.setLayoutParams(params);
            }

            void bind(OneDayWeather daysWeather) {
                BaseWeather eveningWeather = daysWeather.getEveningWeather();
                boolean alert = CityManager.getInstance().isAlertCondition(eveningWeather.getWeatherIcon(), eveningWeather.getPrecipitationProbability());
                // INVISIBLE, not GONE, keeps the cell's layout the same whether or not rain is
                // shown.
                this.rainIcon.setVisibility(alert ? VISIBLE : INVISIBLE);
                this.rainText.setVisibility(alert ? VISIBLE : INVISIBLE);
                this.rainText.setText(String.format(getResources().getString(R.string.percent_format), eveningWeather.getPrecipitationProbability()));
                // In modes 3 and 4 a static PNG replaces the animated icon. Otherwise the animated
                // view gets the drawable and its animation is stopped.
                if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
                    weatherIcon.setVisibility(INVISIBLE);
                    weatherIconPng.setVisibility(View.VISIBLE);
                    weatherIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(daysWeather.getEveningWeather().getWeatherIcon()));
                } else {
                    this.weatherIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(daysWeather.getEveningWeather().getWeatherIcon()));
                    AnimatedImageUtils.stopAnimation(weatherIcon);
                }
            }
        }


        class DayViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            TextView weekText;
            TextView dateText;
            AppCompatImageView rainIcon;
            TextView rainText;
            AnimatedImageView weatherIcon;
            AppCompatImageView weatherIconPng;

            DayViewHolder(View itemView) {
                super(itemView);
                this.weekText = itemView.findViewById(R.id.week);
                this.dateText = itemView.findViewById(R.id.date);
                this.rainIcon = itemView.findViewById(R.id.rain_icon);
                this.rainText = itemView.findViewById(R.id.rain_text);
                this.weatherIcon = itemView.findViewById(R.id.weather_icon);
                this.weatherIconPng = itemView.findViewById(R.id.weather_icon_png);
                // Only day cells are clickable; night cells have no listener.
                itemView.setOnClickListener(this);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = TitleAdapter.this.itemWidth;
                itemView.setLayoutParams(params);
            }

            void bind(OneDayWeather daysWeather) {
                // Compared by adapter position, so the cell at todayIndex shows today's text and
                // color instead of the weekday.
                if (this.getAdapterPosition() == todayIndex) {
                    this.weekText.setTextColor(getResources().getColor(R.color.today_color));
                    this.weekText.setText(getResources().getString(R.string.today));
                    this.dateText.setTextColor(getResources().getColor(R.color.today_color));
                } else {
                    this.weekText.setTextColor(Color.WHITE);
                    this.weekText.setText(DateTimeUtils.formatWeekday(daysWeather.getDate(), city));
                    this.dateText.setTextColor(getResources().getColor(R.color.white_70));
                }
                this.dateText.setText(DateTimeUtils.formatShortDate(daysWeather.getDate(), city));
                BaseWeather daytimeWeather = daysWeather.getDaytimeWeather();
                boolean alert = CityManager.getInstance().isAlertCondition(daytimeWeather.getWeatherIcon(), daytimeWeather.getPrecipitationProbability());
                this.rainIcon.setVisibility(alert ? VISIBLE : INVISIBLE);
                this.rainText.setVisibility(alert ? VISIBLE : INVISIBLE);
                this.rainText.setText(String.format(getResources().getString(R.string.percent_format), daytimeWeather.getPrecipitationProbability()));
                if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
                    weatherIcon.setVisibility(INVISIBLE);
                    weatherIconPng.setVisibility(View.VISIBLE);
                    weatherIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(daysWeather.getDaytimeWeather().getWeatherIcon()));
                } else {
                    this.weatherIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(daysWeather.getDaytimeWeather().getWeatherIcon()));
                    AnimatedImageUtils.stopAnimation(weatherIcon);
                }
            }

            public void onClick(View view) {
                int index = this.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection animates first, then the listener hears the tapped index.
                setWeatherIndex(index);
                if (hoursCheckListener != null) {
                    hoursCheckListener.onHoursChecked(index);
                }

            }
        }
    }

    /**
     * Receives the tapped day's adapter position.
     */
    public interface OnHoursCheckListener {
        void onHoursChecked(int position);
    }
}
