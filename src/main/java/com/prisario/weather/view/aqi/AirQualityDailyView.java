/*
 * Hosts the daily air quality section: a switch between PM2.5, PM10, O3 and UV, plus a line chart
 * and a bar histogram that both show the selected series. setData stores the city and readings,
 * trims each series to days from today on, redraws both charts and offers in the switch only the
 * series that have data. A switch change updates selectedType and calls refreshChart. refreshChart
 * passes the chosen list to both charts, sizes them from this view's width and restarts the
 * histogram's grow animation.
 */
package com.prisario.weather.view.aqi;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherBackgroundUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.lb.library.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import weather.forecast.live.weather.R;

public class AirQualityDailyView extends LinearLayout implements HorizontalRadioLayout.OnCheckChangeListener {

    private City city;
    private AirQuality airQuality;
    /**
     * Series code, also passed to the histogram as its type: 0 PM2.5, 1 PM10, 4 O3, 6 UV.
     */
    private int selectedType = 0;
    private int itemWidth = 0;

    private final List<AirQualityDaily> o3List = new ArrayList<>();
    private final List<AirQualityDaily> pm10List = new ArrayList<>();
    private final List<AirQualityDaily> pm25List = new ArrayList<>();
    private final List<AirQualityDaily> uvList = new ArrayList<>();

    private ValueAnimator animator;
    private HorizontalRadioLayout typeSwitch;
    private View tipView;
    private AirQualityDailyChart chart;
    private AirQualityDailyHistogram histogram;

    public AirQualityDailyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityDailyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Requires airQuality to be non-null. If the city has ten-day weather, each series keeps only
     * days on or after today in the city's time zone, plus any day that fails to parse; otherwise
     * each series is copied whole. A null series leaves that type's previous list unchanged.
     */
    private void filterItems() {
        if ((this.city != null) && (this.city.getM10DayWeather() != null) && (this.city.getM10DayWeather().size() > 0)) {
            long current = getCurrentTime();
            if (this.airQuality.getPm10Daily() != null) {
                this.pm10List.clear();
                for (AirQualityDaily daily : this.airQuality.getPm10Daily()) {
                    long day = parseDay(daily.getDay());
                    // Both sides are yyyyMMdd numbers, so numeric order matches date order. If
                    // getCurrentTime failed it returns 0, and every parsed day passes.
                    if ((day == -1) || (day >= current)) {
                        this.pm10List.add(daily);
                    }
                }
            }
            if (this.airQuality.getO3Daily() != null) {
                this.o3List.clear();
                for (AirQualityDaily daily : this.airQuality.getO3Daily()) {
                    long day = parseDay(daily.getDay());
                    if ((day == -1) || (day >= current)) {
                        this.o3List.add(daily);
                    }
                }
            }
            if (this.airQuality.getUviDaily() != null) {
                this.uvList.clear();
                for (AirQualityDaily daily : this.airQuality.getUviDaily()) {
                    long day = parseDay(daily.getDay());
                    if ((day == -1) || (day >= current)) {
                        this.uvList.add(daily);
                    }
                }
            }
            if (this.airQuality.getPm25Daily() != null) {
                this.pm25List.clear();
                for (AirQualityDaily daily : this.airQuality.getPm25Daily()) {
                    long day = parseDay(daily.getDay());
                    if ((day == -1) || (day >= current)) {
                        this.pm25List.add(daily);
                    }
                }
            }
        } else {
            if (this.airQuality.getPm10Daily() != null) {
                this.pm10List.clear();
                this.pm10List.addAll(this.airQuality.getPm10Daily());
            }
            if (this.airQuality.getO3Daily() != null) {
                this.o3List.clear();
                this.o3List.addAll(this.airQuality.getO3Daily());
            }
            if (this.airQuality.getUviDaily() != null) {
                this.uvList.clear();
                this.uvList.addAll(this.airQuality.getUviDaily());
            }
            if (this.airQuality.getPm25Daily() != null) {
                this.pm25List.clear();
                this.pm25List.addAll(this.airQuality.getPm25Daily());
            }
        }
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_air_quality_daily, this);
        typeSwitch = findViewById(R.id.type_switch);
        typeSwitch.setOnCheckChangeListener(this);
        tipView = findViewById(R.id.tip);
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherUtils.showUviLevelTip(getContext());
            }
        });

        chart = findViewById(R.id.chart);
        histogram = findViewById(R.id.histogram);

        float textSize = getResources().getDimension(R.dimen.font_size_micro);
        // The curve and labels are white, and the chart's text size and padding both use the micro
        // font size.
        chart.setColorsAndTextSize(Color.WHITE, Color.WHITE, textSize, textSize);
    }

    /**
     * The animator is built once and reused. Cancelling a running one fires onAnimationCancel
     * (progress 1) before start resets progress to 0, so each call replays the one-second growth.
     */
    private void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1_000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    histogram.setProgress((float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    histogram.setProgress(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    histogram.setProgress(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    histogram.setProgress(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    private long parseDay(String day) {
        long value = -1;
        try {
            // Removing the dashes turns a yyyy-MM-dd day into a yyyyMMdd number; any day that
            // fails to parse, including null, yields -1.
            value = Long.parseLong(day.replace("-", ""));
        } catch (Exception e) {
        }
        return value;
    }

    private long getCurrentTime() {
        long value = 0;
        try {
            long current = System.currentTimeMillis();
            // Formats the current time in the city's time zone as yyyyMMdd so it compares with
            // parseDay; any failure returns 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            sdf.setTimeZone(city.getTimeZone());
            value = Long.parseLong(sdf.format(current));
        } catch (Exception e) {
        }
        return value;
    }

    private int getItemSize() {
        // Returns the item count of the selected series, never less than 1, so callers can safely
        // divide or multiply by it.
        int size = 1;
        if (this.airQuality != null) {
            size = selectedType == 1 ? pm10List.size()
                : (selectedType == 4 ? o3List.size()
                    : (selectedType == 6 ? uvList : pm25List).size());
        }
        return Math.max(1, size);
    }

    private void setItemWidth(int width) {
        // At most six slots share the given width, so more items make the charts wider than this
        // view. Example: width 1080 with 10 items gives itemWidth 180 and a chart width of 1800;
        // with 3 items it gives 360 and 1080.
        itemWidth = width / Math.min(getItemSize(), 6);
        chart.setItemWidth(itemWidth);
        histogram.setItemWidth(itemWidth);
    }

    public void refreshChart() {
        // Each branch passes the same list to both charts, and the UV tip is shown only for UV.
        if (selectedType == 1) {
            tipView.setVisibility(View.GONE);
            chart.setItemList(pm10List);
            histogram.setData(city, pm10List, selectedType);
            // Must follow setData, which clears the histogram's limit; PM10 bars are scaled to at
            // least 100.
            histogram.setMaxValue(100);
        } else if (selectedType == 4) {
            tipView.setVisibility(View.GONE);
            chart.setItemList(o3List);
            histogram.setData(city, o3List, selectedType);
        } else if (selectedType == 6) {
            tipView.setVisibility(View.VISIBLE);
            chart.setItemList(uvList);
            histogram.setData(city, uvList, selectedType);
        } else {
            tipView.setVisibility(View.GONE);
            chart.setItemList(pm25List);
            histogram.setData(city, pm25List, selectedType);
        }
        // Sizing runs after the lists are set, because the item count decides the slot width.
        setItemWidth(getWidth());
        setChartWidth(1f);
    }

    /**
     * 设置数据
     */
    public void setData(City city, AirQuality airQuality) {
        this.city = city;
        this.airQuality = airQuality;
        filterItems();
        refreshChart();

        final List<String> items = new ArrayList<>();
        // Items are added in a fixed order and only for non-empty series, so index 0 is the first
        // series that has data.
        if (ListUtils.getSize(pm25List) > 0) {
            items.add("PM2.5");
        }
        if (ListUtils.getSize(pm10List) > 0) {
            items.add("PM10");
        }
        if (ListUtils.getSize(o3List) > 0) {
            items.add("O3");
        }
        if (ListUtils.getSize(uvList) > 0) {
            items.add("UV");
        }
        typeSwitch.setItems(items.toArray(new String[0]), 0);

        WeatherBackgroundUtils.applyLayoutBackground(city, typeSwitch);
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout layout, int index) {
        // Maps the chosen title back to a series code. Picking the current series again returns
        // without redrawing or restarting the animation.
        String title = typeSwitch.getItemList()[index];
        switch (title) {
            case "PM2.5":
                if (selectedType == 0) {
                    return;
                }
                selectedType = 0;
                break;

            case "PM10":
                if (selectedType == 1) {
                    return;
                }
                selectedType = 1;
                break;

            case "O3":
                if (selectedType == 4) {
                    return;
                }
                selectedType = 4;
                break;

            case "UV":
                if (selectedType == 6) {
                    return;
                }
                selectedType = 6;
                break;
        }
        refreshChart();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setItemWidth(w);
        // Data set before layout sized the charts from a zero width.
        setChartWidth(1f);
    }

    public void setChartWidth(float ratio) {
        ViewGroup.LayoutParams params = chart.getLayoutParams();
        // Both charts get the width of all slots times ratio, even when that exceeds this view,
        // and each call also restarts the animation.
        params.width = (int) (itemWidth * getItemSize() * ratio);
        chart.setLayoutParams(params);

        params = histogram.getLayoutParams();
        params.width = (int) (itemWidth * getItemSize() * ratio);
        histogram.setLayoutParams(params);
        startAnimation();
    }
}
