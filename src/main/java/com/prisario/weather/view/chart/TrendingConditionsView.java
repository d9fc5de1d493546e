/*
 * Shows a horizontally scrolling trend chart for one weather condition over a list of hourly or
 * daily items, with a row of tappable date labels under it and a three-label value axis beside it.
 * setItemList copies the data, works out the axis range and labels in updateScale from the
 * selected condition type, and hands the list and range to the chart and text views. onMeasure and
 * onSizeChanged size each column to a fifth of the usable width and stretch the chart and text to
 * match. The date RecyclerView drives scrolling: its scroll deltas are replayed on the
 * HorizontalScrollView that holds the chart, so both move together. Call setCity before data is
 * bound, because date labels are formatted with it.
 */
package com.prisario.weather.view.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

/**
 * T is read as OneHoursWeather or OneDayWeather; any other item type gets an empty label and a
 * value of 0.
 */
public class TrendingConditionsView<T> extends FrameLayout {
    private final Context context;
    private TrendingConditionsChart<T> chartView;
    private TrendingConditionsText<T> textView;
    private TrendingConditionsView<T>.DateAdapter adapter;
    private final List<T> itemList;
    /**
     * Holds the condition type passed to selectItem, not an item position; getConditionValue and
     * updateScale read it to pick which value to chart.
     */
    private int selectedIndex = 0;
    /**
     * Width in pixels of one column; it stays 0 until the view is first measured, which keeps the
     * date adapter empty.
     */
    private float itemWidth = 0.0f;
    private City city;
    private OnWeatherClickListener clickListener;
    private ValueAnimator animator;
    private HorizontalScrollView scrollView;
    private TrendingConditionsIndicate indicateView;
    /**
     * Value range the chart and text views map onto their height, set by updateScale; chartMin
     * equals labelBottom and chartMax lies one label step above labelTop.
     */
    private double chartMin;
    /**
     * Axis labels for the indicator view; top, mid and bottom are evenly spaced.
     */
    private int labelMid;
    private double chartMax;
    private int labelTop;
    private int labelBottom;


    public interface OnWeatherClickListener {
        void onItemClick(int i);
    }

    public TrendingConditionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TrendingConditionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        this.context = context;
        itemList = new ArrayList<>();
        initViews();

    }

    /**
     * Hourly items show a short date when showAsRawDate is true (bind passes the isToday result)
     * and a time otherwise; daily items always show a short date.
     */
    private String formatDateLabel(T weather, boolean showAsRawDate) {
        long date_ltValue = 0L;

        if (weather instanceof OneHoursWeather) {
            date_ltValue = ((OneHoursWeather) weather).getDate();

            return showAsRawDate ? DateTimeUtils.formatShortDate(date_ltValue, city) :
                    DateTimeUtils.formatTimeWithOptions(date_ltValue, city, true, true);
        } else if (weather instanceof OneDayWeather) {
            date_ltValue = ((OneDayWeather) weather).getDate();

            return DateTimeUtils.formatShortDate(date_ltValue, city);
        }

        return "";
    }

    /**
     * Scans every item's value for the selected type, scales the maximum by 1.2 for headroom, then
     * snaps the labels to round steps for the type.
     */
    private void updateScale() {
        chartMax = -1000;
        chartMin = 1000;

        for (int i = 0; i < ListUtils.getSize(itemList); i++) {
            T weatherItem = itemList.get(i);
            double value = getConditionValue(selectedIndex, weatherItem);
            
            // 更新最大最小值
            chartMax = Math.max(chartMax, value);
            chartMin = Math.min(chartMin, value);
        }

        // 最大值放大1.2倍
        chartMax *= 1.2f;

        switch (selectedIndex) {
            case 0: {
                // 向下一个十位, 取整数
                labelTop = (((int) chartMax) / 10) * 10;

                double xu = chartMax - labelTop;
                // A remainder up to 2.5 keeps the lower ten, 7.5 or more moves to the next ten,
                // and anything between goes to the five, so xu 6 makes labelTop 35.
                if (xu <= 2.5f) {
                    // 保持向下取整的值
                } else if (xu >= 7.5) {
                    labelTop += 10;
                } else {
                    labelTop += 5;
                }

                // The step is the gap from labelTop to the data minimum, at least 3; a minimum of
                // 20 gives a step of 15, labels 35, 20 and 5, and a range of 5 to 50.
                int interval = Math.max(3, (labelTop - (int) chartMin));
                labelMid = labelTop - interval;
                labelBottom = labelMid - interval;
                chartMax = labelTop + interval;
                chartMin = labelBottom;
                break;
            }

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                // 最小取6, 再按一半向上取整划分刻度
                chartMax = Math.max(6, chartMax);
                // half is the integer part of chartMax divided by two, rounded up; a wind maximum
                // of 11 gives chartMax 13.2, integer 13, half 7, so labels 14, 7 and 0 over a
                // range of 0 to 21. The floor of 6 keeps the step at 3 or more.
                int half = (int) chartMax / 2 + ((int) chartMax % 2 == 1 ? 1 : 0);

                chartMax = half * 3;
                chartMin = 0;
                labelTop = half * 2;
                labelMid = half;
                labelBottom = 0;
                break;
            }
        }
    }

    private void initViews() {
        // 初始化视图
        LayoutInflater.from(getContext()).inflate(R.layout.layout_trending_conditions, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        chartView = (TrendingConditionsChart<T>) findViewById(R.id.trending_conditions_chart);
        textView = (TrendingConditionsText<T>) findViewById(R.id.trending_conditions_text);
        indicateView = (TrendingConditionsIndicate) findViewById(R.id.trending_conditions_indicate);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new DateAdapter(getContext()));
        // The date strip is the only scroll source: each horizontal delta it reports is applied to
        // the scroll view holding the chart, and the text view gets the resulting absolute offset,
        // so chart, text and dates stay aligned column by column.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollView.scrollBy(dx, 0);
                textView.setScrollDistance(scrollView.getScrollX());
            }
        });
    }

    /**
     * Reads the date from either item type; for other types the date stays -1 and the result is
     * false. A true result makes an hourly label show a date instead of a time.
     */
    private boolean isToday(T bean) {
        long date = -1L;
        if (bean instanceof OneHoursWeather) {
            date = ((OneHoursWeather) bean).getDate();
        }
        if (bean instanceof OneDayWeather) {
            date = ((OneDayWeather) bean).getDate();
        }

        return date != -1L && DateTimeUtils.isMidnight(date, city);
    }

    /**
     * 进行图表与文本的部分宽度矫正
     */
    private void applyItemWidth() {
        // Chart and text are as wide as all columns together; for example, 24 items of 180 px give
        // 4320 px for the horizontal scroll view to scroll.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chartView.getLayoutParams();
        layoutParams.width = (int) (itemWidth * ListUtils.getSize(itemList));
        chartView.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = chartView.getLayoutParams().width;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * type becomes selectedIndex, and index and the animation flag go to the child views. The axis
     * range is not recomputed here, so a new type only rescales the chart at the next setItemList.
     */
    public void selectItem(int type, int index, boolean animated) {
        this.selectedIndex = type;
        chartView.setColors(type, index, animated);
        textView.setConditionType(selectedIndex, animated);
        indicateView.setHighlighted(animated);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Five columns fit the visible width after padding and a 60 dp margin; 1080 px wide with
        // no padding at density 3 gives (1080 - 180) / 5 = 180 px.
        itemWidth = (float) (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - DisplayUtils.dpToPx(getContext(), 60))
                / 5.0f;

        if (ListUtils.getSize(itemList) > 0) {
            applyItemWidth();
            chartView.setItemWidth(itemWidth);
            textView.setItemWidth(itemWidth);
            adapter.notifyDataSetChanged();
            // Measures again because applyItemWidth changed the children's layout params after the
            // first pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the same width rule as onMeasure, based on the new width, without a second measure
        // pass.
        itemWidth = (float) (w - getPaddingLeft() - getPaddingRight() - DisplayUtils.dpToPx(getContext(), 60)) / 5.0f;

        if (ListUtils.getSize(itemList) > 0) {
            applyItemWidth();
            chartView.setItemWidth(itemWidth);
            textView.setItemWidth(itemWidth);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Animates progress from 1 to 0 over 300 ms on both chart and text. The animator is created
     * once; a later call cancels any run in progress, which resets progress to 0 through the
     * cancel and end listeners, then starts again from 1.
     */
    public void playAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(300L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    chartView.setProgress(value);
                    textView.setProgress(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    chartView.setProgress(0.0f);
                    textView.setProgress(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    chartView.setProgress(0.0f);
                    textView.setProgress(0.0f);
                }
            });
        } else {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        animator.start();
    }

    /**
     * Maps a condition type to a number for one item, converting through UnitFormatter where it is
     * called. Each type reads only the item class it supports: temperature, wind and visibility
     * come from hourly items, precipitation figures from the daytime part of daily items, and UV
     * from either; any other pairing or an unknown type returns 0.
     */
    public static <K> double getConditionValue(int selectType, K item) {
        switch (selectType) {
            // 体感温度
            case 0: {
                if (item instanceof OneHoursWeather) {
                    OneHoursWeather bean = (OneHoursWeather) item;
                    return UnitFormatter.getInstance().convertTemperature(bean.getFeelTemperature());
                }
                break;
            }

            // 风速
            case 1: {
                if (item instanceof OneHoursWeather) {
                    OneHoursWeather bean = (OneHoursWeather) item;
                    return UnitFormatter.getInstance().convertWindSpeed(bean.getWindSpeed());
                }
                break;
            }

            // 紫外线指数
            case 5:
            case 6: {
                if (item instanceof OneHoursWeather) {
                    return ((OneHoursWeather) item).getUVIndexValue();
                }
                if (item instanceof OneDayWeather) {
                    return ((OneDayWeather) item).getUVIndexValue();
                }
            }
            break;

            // 降水概率
            case 2: {
                if (item instanceof OneDayWeather) {
                    return ((OneDayWeather) item).getDaytimeWeather().getPrecipitationProbability();
                }
                break;
            }

            // 降水量
            case 3: {
                if (item instanceof OneDayWeather) {
                    double precipitation = ((OneDayWeather) item).getDaytimeWeather().getPrecipitation();
                    return UnitFormatter.getInstance().convertPrecipitation(precipitation);
                }
                break;
            }

            // 能见度
            case 4: {
                if (item instanceof OneHoursWeather) {
                    double visibility = ((OneHoursWeather) item).getVisibility();
                    return UnitFormatter.getInstance().convertVisibility(visibility);
                }
                break;
            }

            default:
                break;
        }

        return 0;
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * Replaces the contents of the view's own list rather than keeping the caller's list, and
     * below API 23 only the first 24 items are kept. The scale uses the type already in
     * selectedIndex, and if the view has not been measured yet, widths and the adapter refresh
     * wait for onMeasure.
     */
    public void setItemList(List<T> itemList) {
        this.itemList.clear();
        if (ListUtils.getSize(itemList) > 0) {
            // 手动适配Android6.0以下的数据展示
            this.itemList.addAll(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ListUtils.getSize(itemList) > 24 ? itemList.subList(0, 24) : itemList);
        }
        updateScale();

        indicateView.setLabels(String.valueOf(labelTop), String.valueOf(labelMid), String.valueOf(labelBottom));
        chartView.setData(this.itemList, chartMax, chartMin);
        textView.setData(this.itemList, chartMax, chartMin);

        if (itemWidth > 0) {
            applyItemWidth();
            adapter.notifyDataSetChanged();
        }
    }

    public void setWeatherViewClick(OnWeatherClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * One date cell per item; its width is fixed to the column width at the time the holder is
     * created, so each label sits under its chart column.
     */
    private class DateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateText;

        DateHolder(View itemView, float itemWidth) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.date);
            itemView.setOnClickListener(this);

            ViewGroup.LayoutParams layoutParams = dateText.getLayoutParams();
            layoutParams.width = (int) itemWidth;
            dateText.setLayoutParams(layoutParams);
        }

        void bind(T item, int position) {
            boolean isToday = isToday(item);
            dateText.setTextColor(context.getResources().getColor(R.color.white));
            dateText.setText(formatDateLabel(item, isToday));
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Reports the adapter position, which RecyclerView gives as NO_POSITION (-1) when
                // the holder is no longer bound.
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    private class DateAdapter extends RecyclerView.Adapter<TrendingConditionsView<T>.DateHolder> {
        private final Context context;

        public DateAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(TrendingConditionsView<T>.DateHolder holder, int position) {
            holder.bind(itemList.get(position), position);
        }

        @Override
        public TrendingConditionsView<T>.DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DateHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_conditions, parent, false), itemWidth);
        }

        @Override
        public int getItemCount() {
            // Stays empty until a column width is known, so no cell is created with zero width.
            return itemWidth == 0 ? 0 : ListUtils.getSize(itemList);
        }
    }
}
