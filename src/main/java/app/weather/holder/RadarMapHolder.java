/*
 * Shows a radar map for the bound city in an embedded web view, with a fallback view when the map
 * doesn't become ready. Each load schedules a 15-second delayed task keyed by the city key. The
 * map's ready callback cancels that task and reveals the map; otherwise the task swaps in the
 * fallback. Rebinding cancels the previous city's task first, so an old timeout can't hide the new
 * map. Tapping the fallback retries, and any other registered click opens the full map screen.
 */
package app.weather.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.prisario.weather.activity.WindyActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.radar.WindyWebView;
import com.lb.library.executor.DelayExecutor;

import weather.forecast.live.weather.R;

public class RadarMapHolder extends BaseWeatherHolder {
    private final View noRadarMapView;
    private final View radarWebView;
    private final View loadingLayout;
    private final WindyWebView windyWebView;

    public RadarMapHolder(View rootView) {
        super(rootView);
        title.setText(R.string.radar_map);
        rootView.findViewById(R.id.radar_map_click).setOnClickListener(this);
        noRadarMapView = rootView.findViewById(R.id.no_radar_map);
        noRadarMapView.setOnClickListener(this);
        radarWebView = rootView.findViewById(R.id.radar_map_web);
        loadingLayout = rootView.findViewById(R.id.loading_layout);

        windyWebView = rootView.findViewById(R.id.web_view);
        windyWebView.setOnWindyMapListener(new WindyWebView.WindyMapListener() {
            @Override
            public void onWindyReady() {
                // The key must match the one built in loadRadarMap for the same city, or the
                // pending fallback still fires.
                DelayExecutor.cancel("LoadRadarFailed-" + city.getCityKey());
                noRadarMapView.setVisibility(View.GONE);
                radarWebView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                progressBar.hide();
                windyWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressLint("AddJavascriptInterface")
    private void loadRadarMap() {
        noRadarMapView.setVisibility(View.GONE);
        radarWebView.setVisibility(View.VISIBLE);
        windyWebView.loadCity(city);
        // Show the fallback view if the map has not reported ready in time
        DelayExecutor.executeDelayed("LoadRadarFailed-" + city.getCityKey(), new Runnable() {
            @Override
            public void run() {
                noRadarMapView.setVisibility(View.VISIBLE);
                radarWebView.setVisibility(View.GONE);
            }
        }, 15000);
    }

    @Override
    public void bindCity(City city) {
        // The cancel must come before super.bindCity replaces city, because the key is built from
        // the old city.
        if (this.city != null) {
            DelayExecutor.cancel("LoadRadarFailed-" + this.city.getCityKey());
        }
        super.bindCity(city);
        loadRadarMap();
    }

    @Override
    public void updateMoreVisibility() {
        moreView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The fallback view retries the load; the radar click area opens the full map.
        if (v.getId() == R.id.no_radar_map) {
            loadRadarMap();
        } else {
            WindyActivity.start((Activity) itemView.getContext(), city);
        }
    }
}
