/*
 * Shows a one-column list of the forecast days for a city whose daytime or evening icon code
 * appears in RAIN_ICON_CODES, or an empty view when none do. The static start method launches the
 * screen with the city's key. initView needs the inherited city field to be set, and finishes the
 * activity when it is not. It filters city.getM10DayWeather into a list, hands that list to
 * RainFallAdapter, and the adapter creates one RainFallViewHolder per day. The holder is an inner
 * class, so it reads the activity's city when formatting dates.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.AdManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.CustomToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class RainFallDetailActivity extends BaseActivity {

    /**
     * A day matches when its daytime or evening icon code equals any entry here.
     */
    private static final int[] RAIN_ICON_CODES = {12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
            24, 25, 26, 29, 39, 40, 41, 42, 43, 44};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rain_fall_detail;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (city == null) {
            finish();
        }
        // finish() only schedules closing and does not stop this method, so the return is what
        // keeps the code below from dereferencing a null city.
        if (city == null) {
            finish();
            return;
        }
        //这里用TopBar的Layout
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).setBackToolbar(this, getResources().getString(R.string.precipitation) + " · " + (city == null ? "" : city.getCityName()));
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        RainFallAdapter adapter = new RainFallAdapter(this);
        // A span count of 1 combined with a span size of 1 for every position lays the grid out as
        // a single column.
        GridLayoutManager gridLayoutManager = new CatchExceptionLayoutManager(this, 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        List<OneDayWeather> weatherList = new ArrayList<>();
        // A null or empty forecast leaves weatherList empty, so the empty view is shown instead of
        // failing.
        if (city.getM10DayWeather() != null && city.getM10DayWeather().size() != 0) {
            for (OneDayWeather oneDayWeather : city.getM10DayWeather()) {
                // The break stops after the first matching code, so each day is added at most once
                // even when both halves match, and days keep their forecast order.
                for (int code : RAIN_ICON_CODES) {
                    if (code == oneDayWeather.getDaytimeWeather().getWeatherIcon()
                            || code == oneDayWeather.getEveningWeather().getWeatherIcon()) {
                        weatherList.add(oneDayWeather);
                        break;
                    }
                }
            }
        }

        adapter.setWeathers(weatherList);
        // Exactly one of the content and empty views is visible, chosen by whether any day
        // matched.
        findViewById(R.id.content).setVisibility(weatherList.size() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.empty).setVisibility(weatherList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    //弹这个页面
    public static void start(BaseActivity activity, City city) {
        Intent intent = new Intent(activity, RainFallDetailActivity.class);
        putCityParam(intent, city.getCityKey());
        // The pending-ad flag is set only when the caller is MainActivity; other callers just
        // start the screen.
        if (activity instanceof MainActivity) {
            AdManager.setPendingAd(true);
        }
        //弹页面
        activity.startActivity(intent);
    }

    public class RainFallAdapter extends RecyclerView.Adapter<RainFallViewHolder> {

        private final Context context;
        private List<OneDayWeather> weathers;

        public RainFallAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RainFallViewHolder holder, int position) {
            // weathers is non-null here, because getItemCount reports zero items until setWeathers
            // has been called.
            holder.bind(weathers.get(position));
        }

        @Override
        public RainFallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RainFallViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rain_fall_detail, parent, false));
        }

        @Override
        public int getItemCount() {
            return weathers == null ? 0 : weathers.size();
        }

        public void setWeathers(List<OneDayWeather> weathers) {
            this.weathers = weathers;
            // The whole list is replaced, so every row is rebound rather than updated one item at
            // a time.
            notifyDataSetChanged();
        }
    }

    public class RainFallViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final TextView maxTempView;
        private final TextView minTempView;
        private final TextView weatherView;

        public RainFallViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            maxTempView = itemView.findViewById(R.id.temperature_max);
            minTempView = itemView.findViewById(R.id.temperature_min);
            weatherView = itemView.findViewById(R.id.weather);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OneDayWeather oneDayWeather) {
            // Builds text of the form short date followed by the weekday in parentheses, both
            // formatted with the city taken from the enclosing activity.
            dateView.setText(DateTimeUtils.formatShortDate(oneDayWeather.getDate(), city) + "("
                    + DateTimeUtils.formatWeekday(oneDayWeather.getDate(), city) + ")");
            maxTempView.setText(UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false));
            minTempView.setText(UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false));
            // Shows the phrase of the half-day with the higher precipitation probability, and a
            // tie goes to daytime. For example, 40 against 40 shows the daytime phrase, while 30
            // against 60 shows the evening phrase.
            if (oneDayWeather.getDaytimeWeather().getPrecipitationProbability() >= oneDayWeather.getEveningWeather().getPrecipitationProbability()) {
                weatherView.setText(oneDayWeather.getDaytimeWeather().getWeatherPhrase());
            } else {
                weatherView.setText(oneDayWeather.getEveningWeather().getWeatherPhrase());
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu mMenu) {
        // Inflates the settings menu first, then returns the superclass result, which decides
        // whether the menu is displayed.
        getMenuInflater().inflate(R.menu.menu_settins, mMenu);
        return super.onCreateOptionsMenu(mMenu);
    }

}
