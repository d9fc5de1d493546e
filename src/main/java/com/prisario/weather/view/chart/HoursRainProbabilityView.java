package com.prisario.weather.view.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

/**
 * Shows hourly precipitation probability as a horizontal list of histogram columns with time
 * labels. setDataList replaces the items and marks a pending refresh. A later
 * refreshHistogramsOnce rebinds every item with animation switched on and switches it off after
 * 800 ms, so one data set plays its animation only once. Each column is (screen width − 24dp) / 6
 * wide.
 */
public class HoursRainProbabilityView extends FrameLayout {

    // 列表适配器
    private RainProbabilityAdapter adapter;

    // 每一项的宽度
    private final int itemWidth;

    // 是否等待刷新
    private boolean pendingRefresh = false;

    // 有新数据时只播放一次动画
    public void refreshHistogramsOnce() {
        // Does nothing unless setDataList has run since the last refresh.
        if (!pendingRefresh) {
            return;
        }
        adapter.setAnimating(true);
        adapter.notifyDataSetChanged();
        // Items bound within the next 800 ms also animate; after that, binds from scrolling only
        // set values.
        MainHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                // 停止
                adapter.setAnimating(false);
            }
        }, 800);
        // Cleared at once, so a second call during the 800 ms window returns early.
        pendingRefresh = false;
    }

    //适配器
    public static class RainProbabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int itemWidth;
        private final Context context;
        // 是否播放动画
        private boolean animating = false;
        private final int todayColor;
        // 数据列表
        private final List<OneHoursWeather> items;
        private City city;

        public RainProbabilityAdapter(Context context) {
            this.context = context;
            todayColor = context.getResources().getColor(R.color.today_color);
            items = new ArrayList<>();
        }

        public int getItemCount() {
            return ListUtils.getSize(items);
        }

        public void setAnimating(boolean animating) {
            this.animating = animating;
        }

        public void setItems(List<OneHoursWeather> itemList) {
            items.clear();
            if (ListUtils.getSize(itemList) > 0) {
                items.addAll(itemList);
            }
            notifyDataSetChanged();
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RainProbabilityViewHolder rainProbabilityViewHolder = (RainProbabilityViewHolder) holder;
            OneHoursWeather item = items.get(position);
            rainProbabilityViewHolder.bind(item);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RainProbabilityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_rain_probability, parent, false));
        }

        public void setCity(City city) {
            this.city = city;
        }

        class RainProbabilityViewHolder extends RecyclerView.ViewHolder {
            TextView timeText;
            RainProbabilityHistogram histogram;

            RainProbabilityViewHolder(View view) {
                super(view);
                histogram = (RainProbabilityHistogram) view.findViewById(R.id.histogram);
                timeText = (TextView) view.findViewById(R.id.time);

                // 改变宽度
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Uses itemWidth from the time the holder is created, so setItemWidth has to be
                // called before the adapter is attached, as initView does.
                params.width = itemWidth;
                view.setLayoutParams(params);
            }

            void bind(OneHoursWeather oneDayWeather) {
                // 设置值
                histogram.setHistogramValue(oneDayWeather.getPrecipitationProbability());

                if (animating) {
                    histogram.startAnimation();
                }

                long timeInMillis = oneDayWeather.getDate();

                // At midnight the label shows the short date in the today colour instead of a
                // time, marking where a new day starts. The -1 colour is opaque white.
                boolean isShorTime = DateTimeUtils.isMidnight(oneDayWeather.getDate(), city);
                String text = isShorTime ? DateTimeUtils.formatShortDate(timeInMillis, city) : DateTimeUtils.formatTimeWithOptions(oneDayWeather.getDate(), city, true, true);
                timeText.setTextColor(isShorTime ? todayColor : -1);
                timeText.setText(text);
            }
        }
    }

    public HoursRainProbabilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoursRainProbabilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // For example, a 1080 px screen at density 3 loses 72 px, which leaves 1008 / 6 = 168 px
        // per column.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 24)) / 6;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_days_rain_probability, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        adapter = new RainProbabilityAdapter(this.getContext());
        adapter.setItemWidth(itemWidth);
        recyclerView.setAdapter(adapter);
    }

    public void setCity(City city) {
        adapter.setCity(city);
    }

    public void setDataList(List<OneHoursWeather> list) {
        // Only marks the data as new and rebinds without animation; the animation waits for
        // refreshHistogramsOnce.
        pendingRefresh = true;
        adapter.setItems(list);
    }
}
