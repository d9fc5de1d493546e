/*
 * Shows a horizontally scrolling strip of hourly forecasts: a row of time-and-icon cells from a
 * RecyclerView over a temperature chart, each hour one sixth of the screen wide. setWeatherData
 * copies the hours in, and refreshLayout sizes the content, rebinds the adapter and feeds the
 * chart. Selecting an hour, by a cell click or setWeatherIndex, clears the old cell's highlight
 * and runs a 300 ms animation that scrolls the strip to the new hour while a separate background
 * view slides from the old cell to the new one. When the run ends or is cancelled, that background
 * hides and the new cell gets the static highlight. setTempChartAnimation shrinks and fades the
 * chart as the offset passed in grows.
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

import app.city.WeatherIcons;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.view.chart.HoursTempFellTempChart;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class HoursWeatherTitleBar extends FrameLayout {
    private City city;
    /**
     * Index of the selected hour in hours, and the target of the scroll and slide animation.
     */
    private int weatherIndex;
    /**
     * Selection before the latest setWeatherIndex call; the sliding background starts from this
     * hour's cell.
     */
    private int previousIndex;
    /**
     * This view's own copy of the hours. The adapter, the chart and the width math all read this
     * list, so it must change only together with refreshLayout.
     */
    private final List<OneHoursWeather> hours;
    private HoursWeatherTitleAnimBg animBackground;
    private HorizontalScrollView scrollView;
    private View titleLayout;
    private RecyclerView timeList;
    private View tempChartLayout;
    private HoursTempFellTempChart tempChart;
    private View tempInstruction;
    private TimeAdapter adapter;
    /**
     * Scroll position captured when each animation run starts, so frames interpolate from where
     * the strip actually was.
     */
    private int scrollStartX = 0;
    private ValueAnimator scrollAnimator;
    private OnHoursCheckListener checkListener;

    /**
     * Pixel heights read from dimens. setTempChartAnimation sums them into the height of the time
     * list and the sliding background.
     */
    public int timeHeight;
    public int chartHeight;
    public int lineHeight;
    /**
     * One sixth of the screen width, so six hours fit on screen; a 1080 px screen gives 180 px
     * cells. It is recomputed on configuration change.
     */
    public int itemWidth;
    private int todayColor;

    public HoursWeatherTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HoursWeatherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed left-to-right so that scroll offsets and cell positions, computed from the left as
        // index times itemWidth, also hold in right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        hours = new ArrayList<>();
        timeHeight = context.getResources().getDimensionPixelSize(R.dimen.hours_weather_title_time_height);
        chartHeight = context.getResources().getDimensionPixelSize(R.dimen.hours_weather_title_chart_height);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.hours_weather_title_line_height);
        // itemWidth must be set before initViews, which hands it to the background, the adapter
        // and the chart.
        itemWidth = ScreenUtils.getScreenWidth(context) / 6;
        todayColor = getResources().getColor(R.color.today_color);
        inflate(context, R.layout.layout_hours_weather_title_bar, this);
        initViews();
    }

    /**
     * Widens the scrolling content to one cell per hour, rebinds every cell, passes the hours to
     * the chart and resets the chart to full height with offset 0. Needs initViews to have run.
     */
    private void refreshLayout() {
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        params.width = hours.size() * itemWidth;
        titleLayout.setLayoutParams(params);
        adapter.notifyDataSetChanged();
        tempChart.setData(hours);
        setTempChartAnimation(0);
    }

    /**
     * Looks up the views of the freshly inflated layout and gives each sized child the current
     * itemWidth. It runs again after each re-inflation, so the view fields point at the current
     * layout.
     */
    private void initViews() {
        animBackground = findViewById(R.id.animation_background);
        animBackground.setItemWidth(itemWidth);
        scrollView = findViewById(R.id.hours_weather_title_scroll);
        titleLayout = findViewById(R.id.common_title_layout);
        timeList = findViewById(R.id.time_layout);
        timeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new TimeAdapter(getContext());
        adapter.setItemWidth(itemWidth);
        timeList.setAdapter(adapter);
        tempChartLayout = findViewById(R.id.temp_fell_temp_chart_layout);
        tempChart = findViewById(R.id.temp_fell_temp_chart);
        tempChart.setItemWidth(itemWidth);
        tempInstruction = findViewById(R.id.temp_fell_temp_instruction);
    }

    /**
     * True before any city has been set or while the hour list is empty; selection and the sliding
     * background are skipped then.
     */
    private boolean isNoData() {
        return city == null || ListUtils.getSize(hours) == 0;
    }

    /**
     * Sets or clears the static highlight drawable on the child at index pos among the list's
     * currently attached children. It does nothing when the list has no children or no child sits
     * at that index.
     */
    private void setItemHighlight(int pos, boolean highLight) {
        if (timeList != null) {
            if (timeList.getChildCount() > 0) {
                View child = timeList.getChildAt(pos);
                if (child != null) {
                    RecyclerView.ViewHolder holder = timeList.getChildViewHolder(child);
                    if (holder instanceof TimeAdapter.TimeViewHolder) {
                        child = ((TimeAdapter.TimeViewHolder) holder).itemView;
                        if (highLight) {
                            child.setBackgroundResource(R.drawable.hours_weather_title_bg);
                        } else {
                            child.setBackground(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the animator once and reuses it. The listeners read weatherIndex, scrollView and
     * animBackground when they fire, so they follow the latest selection and any views re-created
     * after a configuration change. A run in progress is cancelled first. That fires
     * onAnimationCancel and onAnimationEnd, which highlight the new target, before the next start
     * clears that highlight again.
     */
    private void startScrollAnimation() {
        if (scrollAnimator == null) {
            scrollAnimator = ValueAnimator.ofFloat(0, 1);
            scrollAnimator.setDuration(300);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setScrollDistance((Float) animation.getAnimatedValue());
                }
            });
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancel and end perform the same hand-off, so an interrupted run still leaves
                    // the target cell highlighted.
                    animBackground.setVisibility(GONE);
                    setItemHighlight(weatherIndex, true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animBackground.setVisibility(GONE);
                    setItemHighlight(weatherIndex, true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Records where the strip is now, shows the sliding background and hides the
                    // target's static highlight while the background moves.
                    scrollStartX = scrollView.getScrollX();
                    animBackground.setVisibility(VISIBLE);
                    setItemHighlight(weatherIndex, false);
                }
            });
        } else {
            if (scrollAnimator.isRunning()) {
                scrollAnimator.cancel();
            }
        }
        scrollAnimator.start();
    }

    /**
     * Called on each frame with percent from 0 to 1. The target scroll puts the selected cell's
     * center in the middle of a six-cell screen. With itemWidth 180 and weatherIndex 5, (5 - 2.5)
     * * 180 = 450, and the cell's center at 990 minus 450 is 540. For hours 0 to 2 the result is
     * negative and is clamped to 0.
     */
    private void setScrollDistance(float percent) {
        float scrollX = (weatherIndex - 2.5f) * itemWidth;
        scrollX = Math.max(0, scrollX);
        // Moves linearly from the captured start to the target; percent 0.5 lands halfway between
        // them.
        scrollView.smoothScrollTo((int) (scrollStartX + (scrollX - scrollStartX) * percent), 0);
        // Start of the slide: the previous cell's on-screen left edge, which is its content
        // position minus the scroll at run start.
        int animStartX = previousIndex * itemWidth - scrollStartX;
        float animEndX;
        // End of the slide, as an on-screen left edge. Hours 0 to 2 keep their own slot because
        // the scroll stays at 0. The last three hours count from the right edge of a six-slot
        // screen: with 24 hours, index 23 gives (23 + 5 - 23) = 5 slots and index 21 gives 3.
        // Every other hour sits at 2.5 slots, the centered position.
        if (weatherIndex < 3) {
            animEndX = weatherIndex * itemWidth;
        } else if (weatherIndex > hours.size() - 1 - 3) {
            animEndX = (weatherIndex + 5 - (hours.size() - 1)) * itemWidth;
        } else {
            animEndX = 2.5f * itemWidth;
        }
        animBackground.setLeftX((int) (animStartX + (animEndX - animStartX) * percent));
    }

    /**
     * A null city leaves the current data untouched; otherwise the hours are replaced and the
     * layout refreshed, also for an empty list.
     */
    public void setWeatherData(City city, List<OneHoursWeather> hours) {
        if (city != null) {
            this.city = city;
            // The elements are copied into this view's own list; the caller's list object is not
            // kept.
            this.hours.clear();
            if (ListUtils.getSize(hours) > 0) {
                this.hours.addAll(hours);
            }
            refreshLayout();
        }
        // Runs even for a null city, so visibility follows whatever data is held; with no city or
        // no hours, both views are hidden.
        tempInstruction.setVisibility(isNoData() ? GONE : VISIBLE);
        animBackground.setVisibility(isNoData() ? GONE : VISIBLE);
    }

    /**
     * The screen width may differ after the change, so the cell width is recomputed and the whole
     * layout is inflated again. refreshLayout then sizes it for the held hours. setWeatherIndex
     * with the current index, which also becomes the previous one, scrolls the fresh strip back to
     * the selection.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        itemWidth = ScreenUtils.getScreenWidth(getContext()) / 6;
        removeAllViews();
        inflate(getContext(), R.layout.layout_hours_weather_title_bar, this);
        initViews();
        refreshLayout();
        setWeatherIndex(weatherIndex);
    }

    public void setOnHoursCheckListener(OnHoursCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * Shrinks the chart by the absolute value of offsetY and fades the chart and the legend in
     * step. The time list and sliding background stay tall enough to cover the time row, the chart
     * and the line. With chartHeight 300 and offsetY -150, the chart is 150 px high with alpha 1 -
     * 150/300 = 0.5, and the list is timeHeight + 150 + lineHeight high. Offsets from 0 to
     * chartHeight go from full size down to zero height and alpha.
     */
    public void setTempChartAnimation(int offsetY) {
        ViewGroup.LayoutParams layoutParams = tempChartLayout.getLayoutParams();
        // AppBarLayout reports its offset on every layout pass; sizes already in place are not set
        // again, since each set requests the next pass.
        if (layoutParams.width == itemWidth * hours.size() && timeList.getLayoutParams().height == timeHeight + (chartHeight - Math.abs(offsetY)) + lineHeight) {
            return;
        }
        // The chart width matches the content width set in refreshLayout, one cell per hour.
        layoutParams.width = itemWidth * hours.size();
        layoutParams.height = chartHeight - Math.abs(offsetY);
        tempChartLayout.setLayoutParams(layoutParams);
        float alpha = 1 - (float) Math.abs(offsetY) / chartHeight;
        tempChartLayout.setAlpha(alpha);
        tempInstruction.setAlpha(alpha);

        ViewGroup.LayoutParams layoutParams1 = timeList.getLayoutParams();
        layoutParams1.height = timeHeight + (chartHeight - Math.abs(offsetY)) + lineHeight;
        timeList.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = animBackground.getLayoutParams();
        layoutParams2.height = timeHeight + (chartHeight - Math.abs(offsetY)) + lineHeight;
        animBackground.setLayoutParams(layoutParams2);
    }

    /**
     * Ignored when there is no data. It clears the old cell's highlight and stores that cell as
     * the slide's starting point before the animation starts. It does not notify the check
     * listener.
     */
    public void setWeatherIndex(int weatherIndex) {
        if (isNoData()) {
            return;
        }
        setItemHighlight(this.weatherIndex, false);
        previousIndex = this.weatherIndex;
        this.weatherIndex = weatherIndex;
        startScrollAnimation();
    }

    /**
     * Binds the outer hours list directly, so the count and the items come from it; any change to
     * that list has to be followed by a notify, as refreshLayout does. Cells take their width from
     * the value given through setItemWidth.
     */
    public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private int itemWidth;

        public TimeAdapter(Context context) {
            this.context = context;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(hours);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TimeViewHolder) {
                ((TimeViewHolder) holder).bind(hours.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, so the row gets layout params that the
            // holder can resize.
            return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_title_layout, parent, false));
        }

        class TimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView timeText;
            AnimatedImageView iconView;
            AppCompatImageView pngIconView;

            TimeViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.time);
                iconView = itemView.findViewById(R.id.weather_icon);
                pngIconView = itemView.findViewById(R.id.weather_icon_png);
                itemView.setOnClickListener(this);
                // Each cell is forced to itemWidth so that cells line up with the chart and with
                // the index-times-width positions used for scrolling.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
            }

            void bind(OneHoursWeather hour) {
                // Hours that DateTimeUtils.isMidnight reports for the city show a short date in
                // todayColor instead of a time, marking the start of a new day.
                boolean isTime = DateTimeUtils.isMidnight(hour.getDate(), city);
                String time = null;
                if (isTime) {
                    time = DateTimeUtils.formatShortDate(hour.getDate(), city);
                } else {
                    time = DateTimeUtils.formatTimeWithOptions(hour.getDate(), city, true, true);
                }
                timeText.setText(time);
                timeText.setTextColor(isTime ? todayColor : Color.WHITE);
                // Modes 3 and 4 hide the animated view and show a static PNG icon. The other modes
                // set the animated view's drawable and then call stopAnimation on it.
                if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
                    iconView.setVisibility(GONE);
                    pngIconView.setVisibility(VISIBLE);
                    pngIconView.setImageResource(WeatherIcons.getWidgetIconSeries00(hour.getWeatherIcon()));
                } else {
                    iconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(hour.getWeatherIcon()));
                    AnimatedImageUtils.stopAnimation(iconView);
                }
            }

            @Override
            public void onClick(View v) {
                // Reports the adapter position; clicks are ignored when it is NO_POSITION, e.g. if
                // the item was removed while the click was pending.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is applied here before the listener hears of it, and the listener
                // gets the same position.
                setWeatherIndex(pos);
                if (checkListener != null) {
                    checkListener.onHourChecked(pos);
                }
            }
        }
    }

    /**
     * Called only from cell clicks; programmatic setWeatherIndex calls do not report here.
     */
    public interface OnHoursCheckListener {
        void onHourChecked(int pos);
    }
}
