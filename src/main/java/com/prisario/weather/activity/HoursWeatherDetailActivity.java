/*
 * Lists a city's hourly forecast in a single-column RecyclerView, with a date header above the
 * first hour of each day. initView reads the start index, loads cached weather when the city has
 * no hourly data yet, and hands the hours to HourlyAdapter. DateHeaderDecoration works from the
 * adapter's own list: it reserves space above each day's first row and draws headers that stick to
 * the top while scrolling. Each row shows time, icon, phrase, temperature, wind and rain chance,
 * plus a sunrise or sunset note when one fell within the hour up to that row's time. Tapping a row
 * opens HoursWeatherActivity at that hour.
 */
package com.prisario.weather.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.manager.WeatherManager;
import app.city.AdManager;
import app.city.WeatherIcons;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class HoursWeatherDetailActivity extends BaseActivity {
    /**
     * Hour index read from the "index_param" extra, default 0.
     */
    private int index;
    /**
     * Height in pixels of each date header, from 44dp. It is used both for the gap above a day's
     * first row and for the drawn header.
     */
    private int headerHeight;

    /**
     * Opens this screen for a city, passing the city's key and the index i under "index_param".
     */
    public static void start(BaseActivity activity, City city, int i) {
        ((AdManager) null).showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, HoursWeatherDetailActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                intent.putExtra("index_param", i);
                ((AdManager) null).setPendingAd(true);
                activity.startActivity(intent);
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            index = getIntent().getIntExtra("index_param", 0);
        } else {
            finish();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        readIntent();
        // Without a resolved city there is nothing to list, so the screen closes before any view
        // is touched.
        if (city == null) {
            finish();
            return;
        }
        headerHeight = DisplayUtils.dpToPx(this, 44f);
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackToolbar(this, getResources().getString(R.string.hourly) + " · " + (city == null ? "" : city.getCityName()));
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        HourlyAdapter adapter = new HourlyAdapter(this);
        // A one-span grid whose items all take one span, so rows stack as a plain vertical list.
        GridLayoutManager layoutManager = new CatchExceptionLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // When the city holds no hourly entries, the cache is read before the list is handed to
        // the adapter.
        if (ListUtils.getSize(city.getM24HoursWeather()) == 0) {
            WeatherManager.getInstance().readCache(city);
        }
        adapter.setWeathers(city.getM24HoursWeather());
        // The decoration gets the adapter's internal list, so its positions match the rows
        // actually bound, including the 24-entry cut below API 23.
        recyclerView.addItemDecoration(new DateHeaderDecoration(this, adapter.getWeathers()));
    }

    @Override
    public int getStatusBarColor() {
        // Fixed colour, also returned by getBackgroundColor so the status bar matches the screen.
        return 0xff131313;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_weather_detail;
    }

    @Override
    public int getBackgroundColor() {
        return 0xff131313;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public class HourlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View sunRiseSetLayout;
        private final AppCompatImageView sunRiseSetIcon;
        private final TextView sunRiseSetTitle;
        private final TextView timeText;
        private final AnimatedImageView iconView;
        private final AppCompatImageView iconPng;
        private final TextView weatherText;
        private final TextView tempText;
        private final TextView windText;
        private final TextView rainText;
        /**
         * Hour last bound to this holder; onClick uses its date to find the hour in the city's
         * list.
         */
        private OneHoursWeather weather;

        public HourlyViewHolder(View itemView) {
            super(itemView);
            sunRiseSetLayout = itemView.findViewById(R.id.sun_rise_set_layout);
            sunRiseSetIcon = itemView.findViewById(R.id.sun_rise_set_icon);
            sunRiseSetTitle = itemView.findViewById(R.id.sun_rise_set_title);
            timeText = itemView.findViewById(R.id.time);
            iconView = itemView.findViewById(R.id.icon);
            iconPng = (AppCompatImageView) itemView.findViewById(R.id.icon_png);
            weatherText = itemView.findViewById(R.id.weather_text);
            tempText = itemView.findViewById(R.id.temp);
            windText = itemView.findViewById(R.id.wind);
            rainText = itemView.findViewById(R.id.rain);
            itemView.findViewById(R.id.content).setOnClickListener(this);
        }

        /**
         * The note is hidden first, so a recycled row never keeps a note from its previous hour.
         */
        private void bindSunRiseSet(OneHoursWeather weather) {
            sunRiseSetLayout.setVisibility(View.GONE);
            // Days are scanned in list order, and for each day sunrise is checked before sunset.
            // The first match sets the note and stops the loop.
            for (OneDayWeather oneDayWeather : city.getM10DayWeather()) {
                if (oneDayWeather.getSunRise() <= weather.getDate()) {
                    long dif = weather.getDate() - oneDayWeather.getSunRise();
                    // The hour must be at or after sunrise and less than 3,600,000 ms (one hour)
                    // past it. With sunrise 06:20, the 07:00 row (40 minutes later) shows it; the
                    // 08:00 row (100 minutes) does not.
                    boolean sunRise = Math.abs(dif) < 3600 * 1000;
                    if (sunRise) {
                        sunRiseSetLayout.setVisibility(View.VISIBLE);
                        sunRiseSetIcon.setImageResource(R.drawable.vector_days_sunrise);
                        String sunRiseName = getResources().getString(R.string.sunrise);
                        String sunRiseTime = DateTimeUtils.
                                formatTimeWithOptions(oneDayWeather.getSunRise(), city, true, true);
                        String sunRiseText = sunRiseName + " " + sunRiseTime;
                        sunRiseSetTitle.setText(sunRiseText);
                        break;
                    }
                }
                // Same one-hour rule as sunrise, applied to the day's sunset time.
                if (oneDayWeather.getSunSet() <= weather.getDate()) {
                    long dif = weather.getDate() - oneDayWeather.getSunSet();
                    boolean sunSet = Math.abs(dif) < 3600 * 1000;
                    if (sunSet) {
                        sunRiseSetLayout.setVisibility(View.VISIBLE);
                        sunRiseSetIcon.setImageResource(R.drawable.vector_days_sunset);
                        String sunSetName = getResources().getString(R.string.sunset);
                        String sunSetTime = DateTimeUtils.
                                formatTimeWithOptions(oneDayWeather.getSunSet(), city, true, true);
                        String sunSetText = sunSetName + " " + sunSetTime;
                        sunRiseSetTitle.setText(sunSetText);
                        break;
                    }
                }
            }

        }

        @SuppressLint("SetTextI18n")
        public void bind(OneHoursWeather weather) {
            this.weather = weather;
            bindSunRiseSet(weather);
            timeText.setText(DateTimeUtils.formatTimeWithOptions(weather.getDate(), city, true, true));
            // In modes 3 and 4 a static PNG icon replaces the animated one, which is hidden but
            // keeps its space. Otherwise the animated view gets the drawable with its animation
            // stopped.
            if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
                iconView.setVisibility(View.INVISIBLE);
                iconPng.setVisibility(View.VISIBLE);
                iconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(weather.getWeatherIcon()));
            } else {
                iconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(weather.getWeatherIcon()));
                AnimatedImageUtils.stopAnimation(iconView);
            }
            String weatherPhrase = weather.getWeatherPhrase();
            // Turns auto-size off and resets to 12sp before setting the text, because a recycled
            // row may keep a shrunk size. The posted runnable turns uniform auto-size (6 to 12sp
            // in 1sp steps) back on after layout.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(weatherText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            weatherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weatherText.setText(weatherPhrase);
            weatherText.post(new Runnable() {
                @Override
                public void run() {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(weatherText, 6, 12, 1, TypedValue.COMPLEX_UNIT_SP);
                }
            });
            tempText.setText(UnitFormatter.getInstance().formatTemperature(weather.getTemperature(), false));
            windText.setText(weather.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(weather.getWindSpeed(), true));
            // The precipitation probability is inserted into the percent_format string resource.
            rainText.setText(String.format(getString(R.string.percent_format), weather.getPrecipitationProbability()));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.content) {
                // Searches the city's full hourly list for the tapped hour's date and passes that
                // index on. It falls back to 0 when no date matches.
                List<OneHoursWeather> hoursWeathers = city.getM24HoursWeather();
                int pos = 0;
                for (int i = 0; i < ListUtils.getSize(hoursWeathers); i++) {
                    OneHoursWeather oneHoursWeather = hoursWeathers.get(i);
                    if (weather.getDate() == oneHoursWeather.getDate()) {
                        pos = i;
                        break;
                    }
                }
                HoursWeatherActivity.start(HoursWeatherDetailActivity.this, city, pos);
            }
        }
    }

    public class HourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<OneHoursWeather> weathers;

        public HourlyAdapter(Context context) {
            this.context = context;
            weathers = new ArrayList<>();
        }

        public List<OneHoursWeather> getWeathers() {
            return weathers;
        }

        /**
         * Copies rather than keeps the given list. Below API 23 (M), more than 24 entries are cut
         * to the first 24, and null or empty input leaves the adapter empty.
         */
        public void setWeathers(List<OneHoursWeather> weathers) {
            this.weathers.clear();
            int hourlyWeatherSize = ListUtils.getSize(weathers);
            if (hourlyWeatherSize > 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && hourlyWeatherSize > 24) {
                    this.weathers.addAll(weathers.subList(0, 24));
                } else {
                    this.weathers.addAll(weathers);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(weathers);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HourlyViewHolder) {
                HourlyViewHolder viewHolder = (HourlyViewHolder) holder;
                viewHolder.bind(weathers.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            return new HourlyViewHolder(layoutInflater.inflate(R.layout.item_hours_weather_detail, parent, false));
        }
    }

    /**
     * Draws day headers without extra item types: getItemOffsets opens a gap above each day's
     * first row, and onDrawOver paints a header bitmap into that gap or pins it to the top.
     */
    public class DateHeaderDecoration extends RecyclerView.ItemDecoration {

        private final Context context;
        private final List<OneHoursWeather> weathers;

        public DateHeaderDecoration(Context context, List<OneHoursWeather> weathers) {
            this.context = context;
            this.weathers = weathers;
        }

        // 判断一个日期是否为某天的首个日期
        private boolean isFirstOfDate(int position) {
            if (position == 0) {
                return true;
            }
            // Two neighbouring hours share a day when their short-date texts for the city are
            // equal, so day boundaries follow the city's formatting rather than the device's.
            return !TextUtils.equals(getDateText(position - 1), getDateText(position));
        }

        public String getDateText(int position) {
            // Returns null past the end of the list, which makes callers skip the position.
            if (position < ListUtils.getSize(weathers)) {
                return DateTimeUtils.formatShortDate(weathers.get(position).getDate(), city);
            }
            return null;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        public View createHeaderView(int position) {
            if (position < ListUtils.getSize(weathers)) {
                // Inflated without a parent so the view can be measured and drawn by hand. Its
                // width is forced to the screen width.
                View header = getLayoutInflater().inflate(R.layout.item_hours_weather_detail_title, null, false);
                OneHoursWeather weather = weathers.get(position);
                TextView dateText = header.findViewById(R.id.date);
                dateText.setBackgroundColor(0xff161616);
                // The text is the short date followed by the full weekday name ("EEEE") in
                // parentheses, both formatted for the city.
                dateText.setText(DateTimeUtils.formatShortDate(weather.getDate(), city) + " (" + DateTimeUtils.formatDateTime(weather.getDate(), "EEEE", city) + ")");
                ViewGroup.LayoutParams params = dateText.getLayoutParams();
                params.width = ScreenUtils.getScreenWidth(context);
                dateText.setLayoutParams(params);
                return header;
            }
            return null;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            String text = getDateText(position);
            if (text == null) {
                return;
            }
            // Only the first hour of each day gets the headerHeight gap; all other rows get no
            // offset.
            if (position == 0 || isFirstOfDate(position)) {
                outRect.top = headerHeight;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            View view;
            String text;
            String preText = null;
            int itemCount = state.getItemCount();
            int childCount = parent.getChildCount();
            int x = parent.getPaddingLeft();
            int parentRight = parent.getWidth() - parent.getPaddingRight();
            // Walks the visible rows in layout order and draws one header per day. A row whose
            // date matches the previous row's is skipped, so only the topmost visible row of each
            // day draws.
            for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
                view = parent.getChildAt(layoutPos);
                int position = parent.getChildAdapterPosition(view);
                text = getDateText(position);
                if (text == null ||
                        TextUtils.equals(text, preText)) {
                    preText = text;
                    continue;
                }
                // 若该日期为此天的首个日期，则绘制日期标题
                int viewBottom = view.getBottom();
                // The header sits on the row's top, but never above headerHeight, which pins it to
                // the top of the list. If this is a day's last row and its bottom is above that
                // line, the header follows the bottom up. For example, with headerHeight 44, a row
                // at top -30 and bottom 20 gives max(44, -30) = 44, then 20, so the header is
                // drawn at -24, pushed out by the next day.
                int headerBottom = Math.max(headerHeight, view.getTop());
                if ((position + 1) < itemCount && !text.equals(getDateText(position + 1))
                        && viewBottom < headerBottom) {
                    headerBottom = viewBottom;
                }
                View childView = createHeaderView(position);
                if (childView == null) {
                    return;
                }
                childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        headerHeight));
                // The header is laid out at parentRight by headerHeight and rendered into a
                // drawing-cache bitmap, which is then blitted onto the canvas.
                childView.setDrawingCacheEnabled(true);
                childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                childView.layout(0, 0, parentRight,
                        headerHeight);
                childView.buildDrawingCache();
                // The bitmap is drawn at the parent's left padding, with its bottom edge at
                // headerBottom.
                c.drawBitmap(childView.getDrawingCache(), x, headerBottom - headerHeight, null);
                preText = text;
            }
        }
    }
}
