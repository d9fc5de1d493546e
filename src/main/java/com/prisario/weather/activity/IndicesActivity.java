/*
 * Shows one city's weather indices in a three-column grid whose tiles can be reordered by
 * long-press drag. The launch helper runs a features interstitial first, then starts the screen
 * with the city key in the intent. onPrepare registers with the EventBus and, for a non-default
 * city, asks WeatherManager for a forecast before deferring to the base class. initView fills the
 * grid from the city's stored indices, and each later IndicesResult event replaces them through
 * updateIndices. The subscription is dropped in onDestroy, and leaving with back posts an
 * EmptyResultC event.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.weather.adapter.IndicesAdapter;
import app.city.AdManager;
import app.weather.manager.WeatherManager;
import app.event.message.EmptyResultC;
import app.event.message.IndicesResult;
import app.weather.page.CurrentWeatherPage;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.recyclerview.ItemTouchCallbackHelper;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class IndicesActivity extends BaseActivity {
    /**
     * Backing list for the grid; every update clears and refills this same list object instead of
     * replacing it.
     */
    private final List<Indices> indices = new ArrayList<>();
    private IndicesAdapter adapter;

    public static void launch(final BaseActivity activity, final City city) {
        // The intent is built and started only inside the callback, so the screen opens once the
        // interstitial step runs its Runnable; only the city key travels in the intent.
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, IndicesActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                // From the main screen a pending-ad flag is set; MainActivity.onResume later calls
                // AdManager.showPendingInterstitial.
                if (activity instanceof MainActivity) {
                    AdManager.setPendingAd(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Clears the field first, so when ListUtils.getSize reports no items nothing is sorted and the
     * adapter receives an empty list; otherwise WeatherUtils.sortIndices writes the ordered
     * entries into the field, which the parameter shadows.
     */
    private void updateIndices(List<Indices> indices) {
        this.indices.clear();
        if (ListUtils.getSize(indices) > 0) {
            WeatherUtils.sortIndices(indices, this.indices);
        }
        adapter.updateIndices(this.indices);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbar = contentView.findViewById(R.id.custom_toolbar_layout);
        toolbar.setBackToolbar(this, getResources().getString(R.string.indices)
                + " \u00b7 " + (city == null ? "" : city.getCityName()));
        // This lookup uses the field, not the contentView parameter used for the toolbar.
        RecyclerView recyclerView = this.contentView.findViewById(R.id.indices_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new IndicesAdapter(this, 0);

        // The filter accepts every position, so no tile is excluded from dragging; the adapter is
        // handed to the callback too.
        ItemTouchCallbackHelper callback = new ItemTouchCallbackHelper(new ItemTouchCallbackHelper.PositionFilter() {
            @Override
            public boolean accept(int position) {
                return true;
            }
        }, adapter);

        callback.setLongPressDragEnabled(true);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // Seeds the grid from the indices already stored on the city, before any fresh
        // IndicesResult arrives.
        updateIndices(city.getIndices());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_indices;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // Registration comes before the forecast request so an IndicesResult posted in response
        // can reach onEvent.
        EventBus.getDefault().register(this);
        if (city != null && !city.isDefault()) {
            WeatherManager.getInstance().fetchForecast(CurrentWeatherPage.TAG, city, true);
        } else {
            // A missing or default city returns true directly, bypassing the base class's
            // onPrepare and skipping the fetch.
            return true;
        }
        return super.onPrepare(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the base back handling, so listeners learn the screen was left with back.
        EventBus.getDefault().post(new EmptyResultC());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops further IndicesResult deliveries to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each IndicesResult replaces the grid contents; events are not filtered by city here.
     */
    @Subscribe
    public void onEvent(IndicesResult event) {
        updateIndices(event.indices);
    }
}
