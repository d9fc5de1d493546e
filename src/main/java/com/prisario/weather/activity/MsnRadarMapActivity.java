/*
 * Shows a radar map for one city under a back toolbar. launch runs a features interstitial and
 * then starts the screen with the city key, flagging a pending ad when called from MainActivity.
 * initView finishes at once without a city; otherwise RadarMapHolder2 attaches its radar map into
 * the parent container and the map view it finds there is given the city.
 */
package com.prisario.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import app.weather.holder.RadarMapHolder2;
import app.city.AdManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.radar.MsnRadarMapView;

import weather.forecast.live.weather.R;

public class MsnRadarMapActivity extends BaseActivity {
    private ViewGroup radarParent;

    /**
     * Does nothing when RadarMapHolder2 finds no map view in the container, so it must run after
     * attachRadarMap.
     */
    private void showRadarForCity() {
        MsnRadarMapView msnRadarMapView = RadarMapHolder2.findRadarMap(radarParent);
        if (msnRadarMapView != null) {
            msnRadarMapView.setCity(city);
        }
    }

    public static void launch(final Activity activity, final City city) {
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MsnRadarMapActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                if (activity instanceof MainActivity) {
                    AdManager.setPendingAd(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        if (city == null) {
            finish();
        }
        if (city == null) {
            finish();
            // The return stops setup once finish has been called, since finish does not end this
            // method.
            return;
        }
        CustomToolbarLayout toolbar = contentView.findViewById(R.id.custom_toolbar_layout);
        toolbar.setBackToolbar(this, getResources().getString(R.string.radar_map) + " \u00b7 " + (city == null ? "" : city.getCityName()));
        // The container must be found before the holder attaches the radar map into it.
        radarParent = findViewById(R.id.msn_radar_map_parent);
        RadarMapHolder2.attachRadarMap(this, radarParent);
        showRadarForCity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msn_radar_map;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
