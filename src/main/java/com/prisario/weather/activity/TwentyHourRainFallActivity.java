/*
 * Shows precipitation details for one city. launch runs an interstitial through AdManager and then
 * starts this activity with the city key. initView fills a daily rain chart and an hourly
 * probability chart from the inherited city field, and closes the screen at once if the city or
 * its 24-hour list is missing or empty. Taps open the rain detail and radar map screens for the
 * same city.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import app.city.AdManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.chart.DaysRainProbabilityView;
import com.prisario.weather.view.chart.HoursRainProbabilityView;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class TwentyHourRainFallActivity extends BaseActivity {

    /**
     * Replaced by the city's hourly list in loadCity; initView finishes the activity when it ends
     * up null or empty.
     */
    private List<OneHoursWeather> hourlyWeatherList = new ArrayList<>();


    /**
     * The intent is built and started only inside the Runnable passed to showFeaturesInterstitial,
     * and the pending-ad flag is set only when the caller is MainActivity.
     */
    public static void launch(final BaseActivity activity, final City city) {
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, TwentyHourRainFallActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                if (activity instanceof MainActivity) {
                    AdManager.setPendingAd(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    private void loadCity() {
        if (getIntent() == null || city == null) {
            finish();
            return;
        }
        hourlyWeatherList = city.getM24HoursWeather();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        loadCity();
        // Returns right after finish, so no view is bound without data.
        if (city == null || hourlyWeatherList == null || hourlyWeatherList.isEmpty()) {
            finish();
            return;
        }
        ((CustomToolbarLayout) root.findViewById(R.id.custom_toolbar_layout)).setBackToolbar(this, getResources().getString(R.string.precipitation) + " \u00b7 " + (city != null ? city.getCityName() : ""));
        (findViewById(R.id.days_rainfall_detail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RainFallDetailActivity.start(TwentyHourRainFallActivity.this, city);
            }
        });
        DaysRainProbabilityView rainView = findViewById(R.id.days_rainfall_view);
        // The daily chart is filled and animated only when the daily list exists; otherwise it is
        // left without data.
        if (city != null && city.getM10DayWeather() != null) {
            rainView.setData(city, city.getM10DayWeather());
            rainView.playRainAnimation();
        }

        HoursRainProbabilityView hoursRainProbabilityView = findViewById(R.id.rain_probability_view);
        hoursRainProbabilityView.setCity(city);
        hoursRainProbabilityView.setDataList(hourlyWeatherList);
        // Called after both setCity and setDataList, so the histograms draw from the full hourly
        // list.
        hoursRainProbabilityView.refreshHistogramsOnce();

        findViewById(R.id.cloud_map_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsnRadarMapActivity.launch(TwentyHourRainFallActivity.this, city);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_rain;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        return super.onPrepare(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
