package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

/**
 * Shows daily wind as scrolling columns (weekday, date, direction name and arrow) in a
 * RecyclerView, together with a DaysWindChart inside a HorizontalScrollView. Both use the same
 * column width, one sixth of the screen, so chart points line up with the columns. Horizontal
 * scroll deltas from the list are passed on to the scroll view to keep the chart in step.
 * setCityData works out today's index, then hands the same list to the chart and the adapter.
 */
public class DaysWindView extends FrameLayout {
    // 滑动的滚动条
    private HorizontalScrollView scrollView;

    // 风向图表
    private DaysWindChart chart;

    // 列表数据适配器
    private WindAdapter adapter;

    // 每一项的宽度
    private final int itemWidth;

    // 今天的位置坐标
    private int todayPosition = 0;

    // 当前城市
    private City city;


    // 适配器
    public class WindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<OneDayWeather> weathers;
        private int itemWidth;

        class WindViewHolder extends RecyclerView.ViewHolder {
            TextView weekText;
            TextView dateText;
            TextView windText;
            DaysWindDirection windDirection;

            WindViewHolder(View view) {
                super(view);
                windText = (TextView) view.findViewById(R.id.wind_text);
                windDirection = view.findViewById(R.id.wind_image);
                weekText = (TextView) view.findViewById(R.id.week);
                dateText = (TextView) view.findViewById(R.id.date);

                // 改变宽度
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Reads the adapter's itemWidth when the holder is created, so setItemWidth6 must
                // run before the first holder is made, as initView does.
                params.width = itemWidth;
                view.setLayoutParams(params);
            }

            void bind(OneDayWeather oneDayWeather) {
                BaseWeather windData;
                // After the current time passes the day's sunset value, today's column shows
                // evening wind. The chart still plots daytime speed for that day.
                if (getAdapterPosition() == todayPosition && System.currentTimeMillis() > oneDayWeather.getSunSet()) {
                    windData = oneDayWeather.getEveningWeather();
                } else {
                    windData = oneDayWeather.getDaytimeWeather();
                }

                // 风 向 文字
                windText.setText(windData.getWindDirectionName());

                // 风向 图片
                windDirection.setWindDirectionValue(windData.getWindDirection());

                // Today's column shows the localized "today" text in the highlight colour instead
                // of a weekday. Other columns reset their colours, because recycled holders may
                // still carry the highlight.
                if (getAdapterPosition() == todayPosition) {
                    weekText.setTextColor(DaysWindView.this.getResources().getColor(R.color.today_color));
                    weekText.setText(DaysWindView.this.getResources().getString(R.string.today));
                    dateText.setTextColor(DaysWindView.this.getResources().getColor(R.color.today_color));

                } else {
                    weekText.setTextColor(Color.WHITE);
                    weekText.setText(DateTimeUtils.formatWeekday(oneDayWeather.getDate(), city));
                    dateText.setTextColor(DaysWindView.this.getResources().getColor(R.color.white_70));
                }
                dateText.setText(DateTimeUtils.formatShortDate(oneDayWeather.getDate(), city));
            }

        }

        public WindAdapter(Context context) {
            this.context = context;
            weathers = new ArrayList<>();
        }

        public void setWeathers(List<OneDayWeather> dataList) {
            weathers.clear();
            if (ListUtils.getSize(dataList) > 0) {
                weathers.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        public void setItemWidth6(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public int getItemCount() {
            return ListUtils.getSize(weathers);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WindViewHolder viewHolder = (WindViewHolder) holder;
            OneDayWeather bean = weathers.get(position);
            viewHolder.bind(bean);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WindViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_win, parent, false));
        }
    }

    public DaysWindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysWindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forces a left-to-right layout for this container, so the list columns run left to right
        // in every locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // For example, a 1080 px screen gives 180 px columns, six of them visible at once.
        itemWidth = ScreenUtils.getScreenWidth(this.getContext()) / 6;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_days_wind, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        chart = (DaysWindChart) findViewById(R.id.chart);
        chart.setItemWidth(itemWidth);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        adapter = new WindAdapter(this.getContext());
        adapter.setItemWidth6(itemWidth);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the horizontal delta is forwarded, which keeps the chart scroll offset
                // equal to the list's as long as both start at zero.
                scrollView.scrollBy(dx, 0);
            }
        });
    }

    public void setCityData(City city, List<OneDayWeather> dataList) {
        // Stored first, because bind formats weekday and date with this city when
        // adapter.setWeathers triggers a rebind.
        this.city = city;

        if (ListUtils.getSize(dataList) > 0) {
            OneDayWeather today = CityManager.getInstance().findWeatherForDate(city, dataList);
            todayPosition = dataList.indexOf(today);
        }
        // The chart resizes itself to the new day count before the list refreshes.
        chart.setData(dataList);
        adapter.setWeathers(dataList);
        invalidate();
    }
}
