/*
 * Shows current conditions for one city: temperature, phrase and icon, a provider-specific detail
 * list, sunrise and sunset, and an hourly strip. initView binds at once when the inherited city
 * already holds current weather and at least one hourly item. Otherwise, if the intent's action is
 * supported, loadCityAsync falls back to the focus city, reads its cache off the main thread, and
 * then either binds or requests a fetch. The activity is registered on the default EventBus from
 * onPrepare until onDestroy. Each TextResult for the same city with complete data rebinds the
 * whole screen.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.weather.manager.WeatherManager;
import app.weather.detail.BitWeatherDetailFormatter;
import app.weather.detail.OpenWeatherDetailFormatter;
import app.weather.detail.WeatherDetailFormatter;
import app.weather.detail.WeatherDetailHelper;
import app.event.message.TextResult;
import app.city.AdManager;
import app.city.CityManager;
import app.city.WeatherIcons;
import app.weather.page.CurrentWeatherPage;
import app.days.fragment.DaysWeatherFragment;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.CurrentWeatherOpen;
import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.chart.HoursWeatherView;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;
import com.lb.library.executor.BackgroundExecutor;

import weather.forecast.live.weather.R;

public class CurrentWeatherActivity extends BaseActivity {
    /**
     * Set in bindSunAndHours and read by its delayed resetScroll.
     */
    private HoursWeatherView hoursWeatherView;

    /**
     * Data counts as complete only with a city, current weather and a non-empty 24-hour list;
     * bindWeatherData depends on this for its get(0).
     */
    private boolean hasCurrentWeather() {
        return city != null && city.getCurrentWeather() != null && ListUtils.getSize(city.getM24HoursWeather()) != 0;
    }

    /**
     * Rebinds every section from the city's current data, so callers must check hasCurrentWeather
     * first. Each call also replaces the list adapter and reattaches the click listener.
     */
    private void bindWeatherData() {
        bindCurrentWeather(city.getCurrentWeather());
        setupDetailList(city.getCurrentWeather(), city.getM24HoursWeather().get(0));
        bindSunAndHours();
    }

    private void loadCityAsync() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; when city is still null it becomes the focus
                // city, which the posted block then reads on the main thread.
                if (city == null) {
                    city = CityManager.getInstance().getFocusCity();
                }
                // The cache read stays off the main thread; the posted check decides with whatever
                // the city holds afterwards.
                WeatherManager.getInstance().readCache(city);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // With no focus city either there is nothing to show, so the screen
                        // closes.
                        if (city == null) {
                            finish();
                            return;
                        }
                        if (hasCurrentWeather()) {
                            bindWeatherData();
                        } else {
                            // Without data a fetch is requested under CurrentWeatherPage.TAG; the
                            // screen is then filled only by onEvent, when a TextResult for this
                            // city arrives with complete data.
                            WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * The intent is built and started only inside the Runnable passed to showFeaturesInterstitial;
     * only the city key is put in it, and a pending ad is flagged only when the caller is
     * MainActivity.
     */
    public static void launch(final BaseActivity activity, final City city) {
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CurrentWeatherActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                if (activity instanceof MainActivity) {
                    AdManager.setPendingAd(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Chooses the icon array, the title array and the value-filling code by the runtime class of
     * currentWeather. values is sized to the icon array so entries line up by index in
     * DayInfoAdapter. Only the fallback formatter also receives the first hourly item.
     */
    private void setupDetailList(CurrentWeather currentWeather, OneHoursWeather oneHoursWeather) {
        // 准备数据
        int[] iconIds;
        int[] titleIds;
        String[] values;

        if (currentWeather instanceof CurrentWeatherWo) {
            iconIds = WeatherDetailHelper.detailIcons;
            titleIds = WeatherDetailHelper.detailLabels;
            values = new String[iconIds.length];
            WeatherDetailHelper.fillCurrentWeather(this, (CurrentWeatherWo) currentWeather, values);

        } else if (currentWeather instanceof CurrentWeatherBit) {
            iconIds = BitWeatherDetailFormatter.currentIcons;
            titleIds = BitWeatherDetailFormatter.currentTitles;
            values = new String[iconIds.length];
            BitWeatherDetailFormatter.fillCurrentDetails(this, currentWeather, values);

        } else if (currentWeather instanceof CurrentWeatherOpen) {
            iconIds = OpenWeatherDetailFormatter.currentIcons;
            titleIds = OpenWeatherDetailFormatter.currentTitles;
            values = new String[iconIds.length];
            OpenWeatherDetailFormatter.fillCurrentDetails(this, currentWeather, values);

        } else {
            iconIds = WeatherDetailFormatter.currentIcons;
            titleIds = WeatherDetailFormatter.currentTitles;
            values = new String[iconIds.length];
            WeatherDetailFormatter.fillCurrentDetails(this, currentWeather, oneHoursWeather, values);
        }

        // 初始化 RecyclerView
        RecyclerView recyclerView = findViewById(R.id.current_weather_recycler);
        // A new layout manager and adapter are installed on every bind, replacing any previous
        // ones.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 创建适配器并绑定数据
        DaysWeatherFragment.DayInfoAdapter adapter = new DaysWeatherFragment.DayInfoAdapter(this);
        adapter.setData(iconIds, titleIds, values);
        recyclerView.setAdapter(adapter);
    }

    private void bindSunAndHours() {
        // Sun times are written only when today's entry exists; otherwise the two labels keep
        // their previous text.
        OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
        if (oneDayWeather != null) {
            TextView tvheck = contentView.findViewById(R.id.hours_sun_rise);
            TextView tvjian = contentView.findViewById(R.id.hours_sun_set);
            tvheck.setText(DateTimeUtils.formatTimeWithLocale(oneDayWeather.getSunRise(), city, true));
            tvjian.setText(DateTimeUtils.formatTimeWithLocale(oneDayWeather.getSunSet(), city, true));
        }
        hoursWeatherView = findViewById(R.id.hours_weather_view);
        hoursWeatherView.setData(city);
        // resetScroll runs 2 s after setData; a rebind inside that window queues another reset.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                hoursWeatherView.resetScroll();
            }
        }, 2000);
    }

    private void bindCurrentWeather(CurrentWeather currentWeather) {
        // The title is the "nowadays" text, followed by " · " and the city name when a city is
        // set.
        String title = getResources().getString(R.string.nowadays)
                + (city == null ? "" : " · " + city.getCityName());
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackToolbar(this, title);

        TextView temperature = findViewById(R.id.current_weather_temperature);
        TextView weather = findViewById(R.id.current_weather_description);
        AnimatedImageView weatherIcon = findViewById(R.id.current_weather_icon);
        AppCompatImageView weatherIconPng = findViewById(R.id.current_weather_icon_png);


        // The listener is set again on every bind; the newest one replaces the previous one.
        findViewById(R.id.ll_health).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndicesActivity.launch(CurrentWeatherActivity.this, city);
            }
        });

        temperature.setText(UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
        weather.setText(currentWeather.getWeatherPhrase());
        // Modes 3 and 4 hide the animated icon and show a static PNG widget icon instead. Other
        // modes set the animated drawable and stop its animation, leaving the PNG view's
        // visibility as it was.
        if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
            weatherIcon.setVisibility(View.INVISIBLE);
            weatherIconPng.setVisibility(View.VISIBLE);
            weatherIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(
                    currentWeather.getWeatherIcon()));
        } else {
            weatherIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(currentWeather.getWeatherIcon()));
            AnimatedImageUtils.stopAnimation(weatherIcon);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // action is stored for isActionSupported; without an intent it keeps its inherited value.
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }
        // There are three outcomes: bind at once, load asynchronously when the action allows it,
        // or close the screen.
        if (hasCurrentWeather()) {
            bindWeatherData();
        } else if (isActionSupported(action)) {
            loadCityAsync();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_current_weather;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so TextResult events reach the activity
        // for its whole life.
        EventBus.getDefault().register(this);
        return super.onPrepare(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_settins into the options menu before the base class adds its own handling.
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, so TextResult must be
     * posted from the main thread because the handler binds views. Events for other cities, or
     * while data is incomplete, are ignored.
     */
    @Subscribe
    public void onEvent(TextResult event) {
        if (WeatherUtils.isSameCity(city, event.getCity()) && hasCurrentWeather()) {
            bindWeatherData();
        }
    }
}
