/*
 * Lists every day of a city's forecast in a one-column RecyclerView, scrolled to the day index
 * passed in the intent. The adapter picks one row layout for the whole list by checking whether
 * the first day is a OneDayWeatherBit: such lists get a single block with min and max temperature,
 * other lists get separate daytime and evening blocks plus sunrise and sunset. Tapping a row opens
 * DaysWeatherActivity for that position, and in the two-block row the evening block asks for the
 * night view. The holders are inner classes because they read the activity's city to format dates
 * and times.
 */
package com.prisario.weather.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.AdManager;
import app.city.WeatherIcons;
import app.weather.manager.WeatherManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.ListUtils;

import java.util.List;

import weather.forecast.live.weather.R;

public class DaysWeatherDetailActivity extends BaseActivity {
    private int startIndex;

    /**
     * Opens this list from inside the callback handed to the interstitial helper, with the city
     * key and the row to scroll to.
     */
    public static void start(final BaseActivity activity, final City city, final int index) {
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, DaysWeatherDetailActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                intent.putExtra("index_param", index);
                ((AdManager) null).setPendingAd(true);
                activity.startActivity(intent);
            }
        });
    }

    private void readIntentIndex() {
        if (getIntent() != null) {
            // Falls back to row 0 when the intent carries no index extra.
            startIndex = getIntent().getIntExtra("index_param", 0);
        } else {
            finish();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstance) {
        readIntentIndex();
        if (city == null) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackToolbar(this, this.getResources().getString(R.string.daily) + " · " + (city == null ? "" : city.getCityName()));

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        WeatherDetailAdapter adapter = new WeatherDetailAdapter(this);
        // A span count of 1 with every item spanning 1 makes the grid behave as a plain vertical
        // list.
        GridLayoutManager layoutManager = new CatchExceptionLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // If the city holds no daily data, readCache is called first; setDays then reads
        // getM10DayWeather again, so anything readCache stored on the city is picked up, and a
        // still empty or null list gives zero rows.
        if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
            WeatherManager.getInstance().readCache(city);
        }
        adapter.setDays(city.getM10DayWeather());
        // The intent index is used directly as an adapter position because this screen shows the
        // unfiltered day list, unlike DaysWeatherActivity.
        recyclerView.scrollToPosition(startIndex);
    }

    @Override
    public int getStatusBarColor() {
        // Status bar and background share the same fixed color here, not tied to the weather scene
        // as in DaysWeatherActivity.
        return 0xff131313;
    }

    @Override
    public int getBackgroundColor() {
        return 0xff131313;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_days_weather_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the city's day list as given, with no filtering, and holds one layout type for all
     * rows.
     */
    public class WeatherDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private List<OneDayWeather> days;
        /**
         * 1 selects the single-block layout, 0 the day/night layout; decided only from the first
         * item in setDays.
         */
        private int viewType = 0;

        public WeatherDetailAdapter(Context context) {
            this.context = context;
        }

        public void setDays(List<OneDayWeather> days) {
            this.days = days;
            // An empty or null list keeps the previous viewType; notifyDataSetChanged still runs,
            // so the rows are cleared.
            if (ListUtils.getSize(days) > 0) {
                if (this.days.get(0) instanceof OneDayWeatherBit) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(days);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the same type, so one list never mixes the two row layouts.
            if (viewType == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders are matched by class, not by view type, and each bind stores the position
            // that onClick later passes on.
            if (holder instanceof DayNightViewHolder) {
                ((DayNightViewHolder) holder).bind(days.get(position), position);
            } else if (holder instanceof BitDayViewHolder) {
                ((BitDayViewHolder) holder).bind(days.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View rootView = LayoutInflater.from(context).inflate(R.layout.item_days_weather_detail_bit, parent, false);
                return new BitDayViewHolder(rootView);
            } else {
                View rootView = LayoutInflater.from(context).inflate(R.layout.item_days_weather_detail, parent, false);
                return new DayNightViewHolder(rootView);
            }
        }
    }

    /**
     * One row with a date header, a daytime block and an evening block; both blocks use the same
     * child ids, so each child is looked up inside its own container.
     */
    public class DayNightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView dateView;

        private final AnimatedImageView dayIconView;
        private final AppCompatImageView dayIconPngView;
        private final TextView dayDescView;
        private final TextView daySunRiseLabel;
        private final TextView daySunRiseTime;
        private final AppCompatImageView dayTempIcon;
        private final TextView dayTempView;
        private final TextView dayWindView;
        private final TextView dayRainView;

        private final AnimatedImageView nightIconView;
        private final AppCompatImageView nightIconPngView;
        private final TextView nightDescView;
        private final TextView nightSunRiseLabel;
        private final TextView nightSunRiseTime;
        private final AppCompatImageView nightTempIcon;
        private final TextView nightTempView;
        private final TextView nightWindView;
        private final TextView nightRainView;
        private int position;

        public DayNightViewHolder(View rootView) {
            super(rootView);

            // The date header and the daytime block open the day view; the evening block opens the
            // night view, told apart by view id in onClick.
            View dateLayout = rootView.findViewById(R.id.date_layout);
            dateLayout.setOnClickListener(this);
            dateView = rootView.findViewById(R.id.date);

            View dayWeatherView = rootView.findViewById(R.id.day_weather);
            dayWeatherView.setOnClickListener(this);
            dayIconView = dayWeatherView.findViewById(R.id.icon);
            dayIconPngView = dayWeatherView.findViewById(R.id.icon_png);
            dayDescView = dayWeatherView.findViewById(R.id.desc);
            daySunRiseLabel = dayWeatherView.findViewById(R.id.sun_rise_set_text);
            daySunRiseTime = dayWeatherView.findViewById(R.id.sun_rise_set_time);
            dayTempIcon = dayWeatherView.findViewById(R.id.temp_icon);
            dayTempView = dayWeatherView.findViewById(R.id.temp);
            dayWindView = dayWeatherView.findViewById(R.id.wind);
            dayRainView = dayWeatherView.findViewById(R.id.rain);

            View nightWeatherView = rootView.findViewById(R.id.night_weather);
            nightWeatherView.setOnClickListener(this);
            nightIconView = nightWeatherView.findViewById(R.id.icon);
            nightIconPngView = nightWeatherView.findViewById(R.id.icon_png);
            nightDescView = nightWeatherView.findViewById(R.id.desc);
            nightSunRiseLabel = nightWeatherView.findViewById(R.id.sun_rise_set_text);
            nightSunRiseTime = nightWeatherView.findViewById(R.id.sun_rise_set_time);
            nightTempIcon = nightWeatherView.findViewById(R.id.temp_icon);
            nightTempView = nightWeatherView.findViewById(R.id.temp);
            nightWindView = nightWeatherView.findViewById(R.id.wind);
            nightRainView = nightWeatherView.findViewById(R.id.rain);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OneDayWeather weather, int position) {
            this.position = position;
            dateView.setText(DateTimeUtils.formatShortDate(weather.getDate(), city) + " (" + DateTimeUtils.formatDateTime(weather.getDate(), "EEEE", city) + ")");

            BaseWeather weatherInfo = weather.getDaytimeWeather();
            dayDescView.setText(weatherInfo.getWeatherPhrase());
            // The daytime block shows the day's maximum temperature and the evening block its
            // minimum.
            dayTempView.setText(UnitFormatter.getInstance().formatTemperature(weather.getMaxTemperature(), false));
            dayWindView.setText(weatherInfo.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(weatherInfo.getWindSpeed(), true));
            dayRainView.setText(String.format(getString(R.string.percent_format), weatherInfo.getPrecipitationProbability()));

            weatherInfo = weather.getEveningWeather();
            nightDescView.setText(weatherInfo.getWeatherPhrase());
            nightTempView.setText(UnitFormatter.getInstance().formatTemperature(weather.getMinTemperature(), false));
            nightWindView.setText(weatherInfo.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(weatherInfo.getWindSpeed(), true));
            nightRainView.setText(String.format(getString(R.string.percent_format), weatherInfo.getPrecipitationProbability()));

            weatherInfo = weather.getDaytimeWeather();
            // Modes 3 and 4 hide the animated icon and show the static widget icon series instead,
            // for both blocks.
            if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
                dayIconView.setVisibility(View.GONE);
                dayIconPngView.setVisibility(View.VISIBLE);
                dayIconPngView.setImageResource(WeatherIcons.getWidgetIconSeries00(weatherInfo.getWeatherIcon()));

                nightIconView.setVisibility(View.GONE);
                nightIconPngView.setVisibility(View.VISIBLE);
                nightIconPngView.setImageResource(WeatherIcons.getWidgetIconSeries00(weather.getEveningWeather().getWeatherIcon()));
            } else {
                // The animated drawable is set and its animation stopped right away, so rows show
                // a still frame.
                dayIconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(weatherInfo.getWeatherIcon()));
                AnimatedImageUtils.stopAnimation(dayIconView);

                nightIconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(weather.getEveningWeather().getWeatherIcon()));
                AnimatedImageUtils.stopAnimation(nightIconView);
            }

            dayTempIcon.setImageResource(R.drawable.vector_max_temp);
            nightTempIcon.setImageResource(R.drawable.vector_min_temp);

            // The same label and time views show sunrise in the daytime block and sunset in the
            // evening block.
            daySunRiseLabel.setText(getResources().getString(R.string.sunrise) + ":");
            daySunRiseTime.setText(DateTimeUtils.formatTimeWithLocale(weather.getSunRise(), city, true));
            nightSunRiseLabel.setText(getResources().getString(R.string.sunset) + ":");
            nightSunRiseTime.setText(DateTimeUtils.formatTimeWithLocale(weather.getSunSet(), city, true));
        }

        @Override
        public void onClick(View v) {
            // position comes from the last bind; the night flag is true only when the tapped view
            // is the evening block.
            DaysWeatherActivity.start(DaysWeatherDetailActivity.this, city, position, v.getId() == R.id.night_weather);
        }
    }

    /**
     * Single-block row used when the list holds OneDayWeatherBit items: date, one icon and the
     * daytime figures.
     */
    public class BitDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView dateView;
        private final AnimatedImageView iconView;
        private final AppCompatImageView iconPngView;
        private final TextView descView;
        private final TextView tempView;
        private final TextView windView;
        private final TextView rainView;
        private int position;

        public BitDayViewHolder(View rootView) {
            super(rootView);
            View dateLayout = rootView.findViewById(R.id.date_layout);
            dateLayout.setOnClickListener(this);
            dateView = rootView.findViewById(R.id.date);
            View dayWeatherView = rootView.findViewById(R.id.day_weather);
            dayWeatherView.setOnClickListener(this);
            iconView = dayWeatherView.findViewById(R.id.icon);
            iconPngView = dayWeatherView.findViewById(R.id.icon_png);
            descView = dayWeatherView.findViewById(R.id.desc);
            tempView = dayWeatherView.findViewById(R.id.temp);
            windView = dayWeatherView.findViewById(R.id.wind);
            rainView = dayWeatherView.findViewById(R.id.rain);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OneDayWeather weather, int position) {
            this.position = position;
            dateView.setText(DateTimeUtils.formatShortDate(weather.getDate(), city) + " (" + DateTimeUtils.formatDateTime(weather.getDate(), "EEEE", city) + ")");

            BaseWeather weatherInfo = weather.getDaytimeWeather();
            descView.setText(weatherInfo.getWeatherPhrase());
            // The minimum temperature comes first and the maximum second, joined by a slash.
            tempView.setText(UnitFormatter.getInstance().formatTemperature(weather.getMinTemperature(), false) + "/" + UnitFormatter.getInstance().formatTemperature(weather.getMaxTemperature(), false));
            windView.setText(weatherInfo.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(weatherInfo.getWindSpeed(), true));
            rainView.setText(String.format(getString(R.string.percent_format), weatherInfo.getPrecipitationProbability()));

            // Same icon switch as the day/night row: modes 3 and 4 use the static widget icon,
            // other modes the animated drawable with its animation stopped.
            if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
                iconView.setVisibility(View.GONE);
                iconPngView.setVisibility(View.VISIBLE);
                iconPngView.setImageResource(WeatherIcons.getWidgetIconSeries00(weatherInfo.getWeatherIcon()));
            } else {
                iconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(weatherInfo.getWeatherIcon()));
                AnimatedImageUtils.stopAnimation(iconView);
            }

        }

        @Override
        public void onClick(View v) {
            // This row has no night block, so the day view always opens in day mode.
            DaysWeatherActivity.start(DaysWeatherDetailActivity.this, city, position, false);
        }
    }
}
