/*
 * Lists every alert of one city, and each row opens AlertActivity for that alert. start shows a
 * feature interstitial and, in its callback, starts this screen with only the city key, then flags
 * a pending ad. initView reads the city name and alert list from the inherited city, closes the
 * screen when there are no alerts, and puts a custom title with the alert count into the toolbar.
 * AlertAdapter binds rows from the same alerts field that each AlertViewHolder indexes into when
 * tapped.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.AdManager;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ClickDebouncer;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.view.CustomToolbarLayout;

import java.util.List;

import weather.forecast.live.weather.R;

public class AlertListActivity extends BaseActivity {

    private String cityName;
    private List<Alert> alerts;

    /**
     * city must be non-null; its key is read inside the callback, so a null city fails only once
     * the interstitial finishes.
     */
    public static void start(final BaseActivity activity, final City city) {
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, AlertListActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                activity.startActivity(intent);
                // The pending ad is flagged only after the new activity has been started.
                AdManager.setPendingAd(true);
            }
        });
    }

    private void loadCityData() {
        // If there is no intent or no city, alerts stays null and initView closes the screen.
        if (getIntent() != null && city != null) {
            cityName = city.getCityName();
            alerts = city.getAlerts();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        loadCityData();
        // A null list and an empty list both close the screen, so the adapter and holders never
        // see an empty list.
        if (alerts == null || alerts.size() == 0) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout);
        // The title layout is inflated with no parent, so its root layout attributes are dropped;
        // the explicit params below supply its size and gravity instead.
        View viewTitle = getLayoutInflater().inflate(R.layout.layout_alert_list_title, null);
        // Toolbar.LayoutParams extends ActionBar.LayoutParams, which allows this assignment and
        // gives the gravity field.
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        customToolbarLayout.addToToolbar(viewTitle, params);
        TextView alertTitle = (TextView) viewTitle.findViewById(R.id.alert_title);
        String title = getString(R.string.weather_alert) + (TextUtils.isEmpty(cityName) ? "" : " " + "·" + " " + cityName);
        alertTitle.setText(title);
        TextView alertCount = (TextView) viewTitle.findViewById(R.id.alert_count);
        // The count is passed as the format argument of alert_count, so three alerts format that
        // string with 3.
        alertCount.setText(getString(R.string.alert_count, alerts.size()));
        customToolbarLayout.setBackToolbar(this, title);
        RecyclerView alertRecyclerView = (RecyclerView) rootView.findViewById(R.id.alert_recyclerview);
        alertRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        alertRecyclerView.setAdapter(new AlertAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_list;
    }

    class AlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // This guards against a null list, although initView closes the screen before the
            // adapter is set in that case.
            return alerts == null ? 0 : alerts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlertViewHolder(getLayoutInflater().inflate(R.layout.item_alert, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Alert alert = alerts.get(position);
            AlertViewHolder alertHolder = (AlertViewHolder) holder;
            int color = Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue());
            alertHolder.colorView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            alertHolder.descriptionView.setText(alert.getDescription());
            alertHolder.areaView.setText(alert.getArea());
            alertHolder.startTimeView.setText(DateTimeUtils.formatDate(alert.getStartTime(), city)
                    + " " + DateTimeUtils.formatTime(alert.getStartTime(), city));
            // Rows are recycled, so the end-time view is set back to VISIBLE for alerts that have
            // an end; otherwise a row that once showed an alert with end time 0 would stay hidden.
            if (alert.getEndTime() == 0)
                alertHolder.endTimeView.setVisibility(View.GONE);
            else {
                alertHolder.endTimeView.setVisibility(View.VISIBLE);
                alertHolder.endTimeView.setText(DateTimeUtils.formatDate(alert.getEndTime(), city)
                        + " " + DateTimeUtils.formatTime(alert.getEndTime(), city));
            }
            // The source is prefixed with the source label and a colon with no space, e.g.
            // "<source_description>:" followed by the source.
            alertHolder.sourceView.setText(getString(R.string.source_description) + ":" + alert.getSource());
        }
    }

    /**
     * Each holder is its own click listener, registered once in the constructor.
     */
    class AlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView colorView;
        private TextView descriptionView;
        private TextView areaView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView sourceView;

        AlertViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.alert_description);
            colorView = (ImageView) itemView.findViewById(R.id.alert_color);
            areaView = (TextView) itemView.findViewById(R.id.area);
            startTimeView = (TextView) itemView.findViewById(R.id.alert_start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.alert_end_time);
            sourceView = (TextView) itemView.findViewById(R.id.alert_source);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap returns early when ClickDebouncer reports a repeated call for this view id,
            // which blocks double starts.
            if (ClickDebouncer.isRepeatedCall(v.getId()))
                return;
            // The alert is chosen by the holder's position at click time; start passes no
            // follow-up city and no new task.
            AlertActivity.start(AlertListActivity.this, city, alerts.get(getAdapterPosition()));
        }
    }
}
