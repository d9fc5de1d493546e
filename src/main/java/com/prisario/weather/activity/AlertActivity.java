/*
 * Shows the details of one weather alert for a city. Callers use start or startAlert; given an
 * Activity, they first show an interstitial through AdManager and start the screen only inside its
 * callback, otherwise they start it at once. The intent carries the city key, the Alert and an
 * optional follow-up City, which loadArguments reads back at the start of initView, closing the
 * screen if no alert arrived. On back, a follow-up city, if present, has its alert shown in a push
 * dialog, which lets several alerts be shown in sequence.
 */
package com.prisario.weather.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.city.AdManager;
import app.weather.ui.dialog.AlertPushDialog;
import app.weather.scene.SceneFactory;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.forecast.live.weather.R;

public class AlertActivity extends BaseActivity {

    private Alert alert;
    private String areaName;

    /**
     * Null means there is no further alert to show after this one.
     */
    private City nextAlertCity = null;

    /**
     * Convenience entry from an Activity, with no follow-up city and no new task.
     */
    public static void start(Activity activity, City city, Alert alert) {
        startAlert(activity, city, alert, null, false);
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
     * Activity, such as a service or receiver.
     */
    public static void startAlert(final Context context, final City city, final Alert alert, final City nextCity, final boolean newTask) {
        if (context instanceof Activity) {
            AdManager.showFeaturesInterstitial((Activity) context, true, new Runnable() {
                @Override
                public void run() {
                    startAlertIntent(context, city, alert, nextCity, newTask);
                }
            });
        } else {
            startAlertIntent(context, city, alert, nextCity, newTask);
        }
    }

    private static void startAlertIntent(final Context context, final City city, final Alert alert, final City nextCity, final boolean newTask) {
        Intent intent = new Intent(context, AlertActivity.class);
        // city must be non-null because getCityKey is called on it; only the key goes into the
        // intent, not the City object.
        BaseActivity.putCityParam(intent, city.getCityKey());
        intent.putExtra("key_alert", alert);
        // nextCity may be null; it is read back as null and then no dialog follows on back.
        intent.putExtra("key_next_alert_city", nextCity);
        if (newTask) {
            // setFlags replaces any flags rather than adding to them; the intent has none before
            // this.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void loadArguments() {
        if (getIntent() != null) {
            alert = (Alert) getIntent().getSerializableExtra("key_alert");
            // With no city, areaName is empty, so the toolbar title gets no suffix.
            areaName = city != null ? city.getCityName() : "";
            nextAlertCity = (City) getIntent().getSerializableExtra("key_next_alert_city");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        loadArguments();
        // Without an alert the screen closes before any view is touched, so the code below can
        // assume alert is non-null.
        if (alert == null) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout);
        // The title is the weather_alert string, then " · " and the area name when there is one,
        // for example "<weather_alert> · Oslo".
        customToolbarLayout.setBackToolbar(this, getString(R.string.weather_alert) + (TextUtils.isEmpty(areaName) ? "" : " " + "·" + " " + areaName));
        TextView alertTitle = (TextView) rootView.findViewById(R.id.alert_title);
        TextView alertAreaTitle = (TextView) rootView.findViewById(R.id.area_title);
        alertAreaTitle.setText(getResources().getString(R.string.area_description) + ":");
        TextView alertArea = (TextView) rootView.findViewById(R.id.area);
        TextView alertStartTimeTitle = (TextView) rootView.findViewById(R.id.start_time_title);
        alertStartTimeTitle.setText(getResources().getString(R.string.star_time_description) + ":");
        TextView alertStartTime = (TextView) rootView.findViewById(R.id.start_time);
        TextView alertEndTimeTitle = (TextView) rootView.findViewById(R.id.end_time_title);
        alertEndTimeTitle.setText(getResources().getString(R.string.end_time_description) + ":");
        TextView alertEndTime = (TextView) rootView.findViewById(R.id.end_time);
        ImageView alertColor = (ImageView) rootView.findViewById(R.id.alert_color);
        TextView alertSummary = (TextView) rootView.findViewById(R.id.summary);
        TextView alertText = (TextView) rootView.findViewById(R.id.text);
        TextView alertSource = (TextView) rootView.findViewById(R.id.source);
        alertTitle.setText(alert.getDescription());
        alertArea.setText(alert.getArea());
        alertStartTime.setText(DateTimeUtils.formatDate(alert.getStartTime(), city)
                + " " + DateTimeUtils.formatTime(alert.getStartTime(), city));
        // An end time of 0 means the alert has no end; only the value view is hidden, and its
        // label stays visible.
        if (alert.getEndTime() == 0)
            alertEndTime.setVisibility(View.GONE);
        else
            alertEndTime.setText(DateTimeUtils.formatDate(alert.getEndTime(), city)
                    + " " + DateTimeUtils.formatTime(alert.getEndTime(), city));
        // Color.rgb gives an opaque color from the three components, e.g. 255, 0, 0 becomes
        // 0xFFFF0000, which tints the color marker through SRC_IN.
        int color = Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue());
        alertColor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        alertSummary.setText(alert.getSummery());
        alertText.setText(alert.getText());
        alertSource.setText(alert.getSource());
    }

    @Override
    public int getBackgroundColor() {
        // The background follows the city's current weather; without a city it falls back to the
        // scene's current tint.
        if (city != null) {
            return SceneFactory.tintForWeather(city.getCurrentWeather());
        } else {
            return SceneFactory.currentTint();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert;
    }

    @Override
    public void onBackPressed() {
        // super closes this screen first, then the next city's alert is shown in a dialog.
        super.onBackPressed();
        if (nextAlertCity != null) {
            AlertPushDialog.showAlert(nextAlertCity);
        }
    }
}
