/*
 * Shows a radar map for one city in a WindyWebView, and keeps a saved web archive of an earlier
 * load to show until the live map reports ready. start shows an interstitial and then opens the
 * activity with the city key, which BaseActivity resolves into city before initView runs. initView
 * chooses the cached or live view, starts the live load in both cases and registers for readiness.
 * onWindyReady switches to the live view and, two seconds later, saves it as "<cityKey>.mht" under
 * cacheDir for the next visit.
 */
package com.prisario.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import app.city.AdManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.radar.WindyWebView;
import com.lb.library.ApplicationHolder;
import com.lb.library.MainHandler;

import java.io.File;
import java.io.IOException;

import weather.forecast.live.weather.R;

public class WindyActivity extends BaseActivity
        implements  WindyWebView.WindyMapListener{
    /**
     * A "RadarCache" folder next to the app's files directory, computed once when the class loads.
     * It ends with a slash, so file names are appended directly.
     */
    public static final String cacheDir = ApplicationHolder.getInstance().getApplication().getFilesDir().getParent() + "/RadarCache/";

    /**
     * The Intent is built inside the Runnable, so the activity opens only when AdManager runs it
     * after the interstitial step. city must not be null, because its key is read unconditionally.
     */
    public static void start(final Activity activity, final City city) {
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, WindyActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                // Only launches from MainActivity mark a pending ad in AdManager.
                if (activity instanceof MainActivity){
                    AdManager.setPendingAd(true);
                }
                activity.startActivity(intent);
            }
        });

    }

    private View loadingLayout;
    private ContentLoadingProgressBar loadingBar;
    private WindyWebView cacheView;
    private WindyWebView webView;

    /**
     * Waits 2000 ms on the main handler, then writes the live page to cacheDir plus
     * "<cityKey>.mht", creating the folder and an empty file first when needed. If createNewFile
     * returns false, nothing is saved this time. An existing file goes straight to saveWebArchive,
     * so each ready load refreshes the archive.
     */
    private void saveArchive() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                String path;
                File dir = new File(path = cacheDir);
                if (dir.exists() || dir.mkdirs()) {
                    File file = new File(path + city.getCityKey() + ".mht");
                    if (!file.exists()) {
                        try {
                            if (!file.createNewFile()) {
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    webView.saveWebArchive(file.getPath());
                }
            }
        }, 2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_windy;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (city == null) {
            finish();
        }

        // Without a city there is nothing to show, so the activity closes and returns before it
        // touches any view.
        if (city == null) {
            finish();
            return;
        }
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).setBackToolbar(this, getResources().getString(R.string.radar_map) + " · " + (city == null ? "" : city.getCityName()));
        loadingLayout = findViewById(R.id.loading_layout);
        loadingBar = (ContentLoadingProgressBar) findViewById(R.id.loading_view);
        loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.chart_line_hot_color), PorterDuff.Mode.MULTIPLY);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingBar.show();
        cacheView = (WindyWebView) findViewById(R.id.cache);
        webView = (WindyWebView) findViewById(R.id.web_view);

        // A cached archive for this city is shown at once with the spinner hidden. Otherwise the
        // live view is shown with the spinner over it until onWindyReady runs.
        File file = new File(cacheDir + city.getCityKey() + ".mht");
        if (file.exists()) {
            loadingLayout.setVisibility(View.GONE);
            loadingBar.hide();
            cacheView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            cacheView.loadUrl(Uri.fromFile(file).toString());
        } else {
            cacheView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        // The live map loads even when the cache is showing, so the cached page is shown only
        // until the live map is ready.
        webView.loadCity(city);
        webView.setOnWindyMapListener(this);

    }

    @Override
    public void onWindyReady() {
        loadingLayout.setVisibility(View.GONE);
        loadingBar.hide();
        cacheView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        saveArchive();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
