/*
 * Lists every city from CityManager with its air quality and returns the tapped city's key to the
 * caller. start opens the list for a result. A tap puts the key in the result intent with
 * RESULT_OK and finishes. While the screen exists, it listens for city refresh results and redraws
 * the whole list two seconds after each success.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.event.message.SimpleCityResult;
import app.weather.adapter.CityAqiAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.executor.DelayExecutor;

import weather.forecast.live.weather.R;

public class AirQualityListActivity extends BaseActivity {
    private CityAqiAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * city must be non-null, since its key goes into the intent; requestCode comes back unchanged
     * to the caller's onActivityResult.
     */
    public static void start(BaseActivity baseActivity, City city, int requestCode) {
        Intent intent = new Intent(baseActivity, AirQualityListActivity.class);
        putCityParam(intent, city.getCityKey());
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackToolbar(this, getResources().getString(R.string.air_quality));
        recyclerView = findViewById(R.id.aqi_recycler_view);
        adapter = new CityAqiAdapter(this);
        // The chosen city's key is returned, and AirQualityDetailsActivity looks it up again
        // through CityManager.
        adapter.setListener(new CityAqiAdapter.CityClickListener() {
            @Override
            public void onCityClick(City city) {
                Intent intent = new Intent();
                BaseActivity.putCityParam(intent, city.getCityKey());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.setCities(CityManager.getInstance().getCities());
        adapter.setAnimateProgress(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_quality_list;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Waits 2 seconds after any successful result, whichever city it is for, then redraws every
     * row if the list is still visible; failed results are ignored.
     */
    @Subscribe
    public void onEvent(SimpleCityResult simpleCityResult) {
        boolean success = simpleCityResult.isLocation();
        if (success) {
            DelayExecutor.executeDelayed("RefreshCityAqi", new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 2000);
        }
    }
}
