/*
 * Shows one city's air quality and keeps it current through refresh results that arrive over the
 * event bus. initView registers for events, builds the views, binds the AirQuality already stored
 * on the city, and asks for current weather for each non-default city. onEvent rebinds when the
 * matching city's air quality has changed or a pull-to-refresh is pending, and then stops the
 * refresh spinner. The full-screen map, the widget overlay and back presses share the isMapShown
 * flag and view visibility. AirQualityListActivity is opened for a result so the user can switch
 * to another city without leaving this screen.
 */
package com.prisario.weather.activity;

import android.graphics.Color;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.city.AdManager;
import app.city.CityManager;
import app.event.message.SimpleCityResult;
import app.weather.adapter.AirQualityAdapter2;
import app.weather.base.WeatherCache;
import app.weather.callback.ItemClickListener;
import app.weather.manager.WeatherManager;
import app.weather.page.CurrentWeatherPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.CityJsBridge;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.LatLngBridge;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherLabels;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.aqi.AirQualityDailyView;
import com.prisario.weather.view.aqi.AirQualityView;
import com.prisario.weather.view.aqi.AqiColorUtil;
import com.prisario.weather.view.aqi.DialogAirQIndexView;
import com.lb.library.ListUtils;
import com.lb.library.ToastUtil;
import com.lb.library.StatusBarUtils;
import com.lb.library.LogUtil;
import com.lb.library.MainHandler;
import com.lb.library.executor.DelayExecutor;

import java.util.List;

import weather.forecast.live.weather.R;

/**
 * Screen showing one city's air quality: gauge, pollutant grid, daily chart and two map WebViews.
 * It listens for city refresh results while registered between initView and onDestroy.
 */
public class AirQualityDetailsActivity extends BaseActivity implements View.OnClickListener {


    private CustomToolbarLayout toolbarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatImageView refreshIcon;
    private AirQualityView airQualityView;
    private View dailyLayout;
    private AirQualityDailyView dailyView;
    private TextView detailNumText;
    private ObjectAnimator refreshAnimator;
    private WebView webView;
    private WebView scrollWebView;
    private WebView aqiWidgetWebView;
    private View widgetLayout;
    private AirQuality airQuality;
    private RelativeLayout scrollLayout;
    /**
     * Set by showMap and cleared by onBackPressed after hideMap, so it decides whether back closes
     * the map or goes further.
     */
    private boolean isMapShown;
    private RelativeLayout maskLayout;
    private Animation mapInAnimation;
    private Animation mapOutAnimation;
    private TextView descriptionText;
    private TextView tipText;
    private RecyclerView recyclerView;
    /**
     * Pollutant names from R.array.air_quality_name; they must be loaded before initViews, which
     * hands this array to the grid adapter.
     */
    private String[] names;
    private AirQualityAdapter2 adapter;
    private FrameLayout mapTipLayout;
    /**
     * True after the last matching refresh result succeeded and false after one failed; it decides
     * whether tapping the AQI icon opens the widget overlay or retries the refresh.
     */
    private boolean hasAqiData;
    /**
     * Set by pull-to-refresh so the next matching success rebinds even when its AirQuality equals
     * the one shown; cleared right after that rebind.
     */
    private boolean needRefresh = false;
    private TextView updateTimeText;

    /**
     * Slides the full map panel in and fades the mask from 0 to 1 over 500 ms; the toolbar only
     * switches to its map style when the slide-in ends.
     */
    private void showMap() {
        isMapShown = true;
        scrollLayout.setVisibility(View.VISIBLE);
        mapTipLayout.setVisibility(View.GONE);
        // The animations are built lazily, so either showMap or hideMap may be the first to run.
        if (mapInAnimation == null) {
            initAnimations();
        }
        scrollLayout.startAnimation(mapInAnimation);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(maskLayout, "alpha", 0, 1);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }

    /**
     * Map mode uses the black back icon, black title and a light status bar so they read over the
     * map; otherwise the white style with the city's air-quality title, using an empty name when
     * city is null.
     */
    private void updateToolbar(boolean isMapShown) {
        if (isMapShown) {
            toolbarLayout.setNavigationIcon(R.drawable.vector_back_black);
            toolbarLayout.setTitle(R.string.map);
            toolbarLayout.setTitleTextColor(getResources().getColor(R.color.black));
            StatusBarUtils.setLightStatusBar(this, true);
        } else {
            toolbarLayout.setNavigationIcon(R.drawable.vector_back);
            toolbarLayout.setTitle(getResources().getString(R.string.air_quality_detail, city == null ? "" : city.getCityName()));
            toolbarLayout.setTitleTextColor(getResources().getColor(R.color.white));
            StatusBarUtils.setLightStatusBar(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * end() fires the listener's onAnimationEnd, which resets the rotation and restores the chart
     * icon before cancel() runs.
     */
    private void cancelRefreshAnimation() {
        if (refreshAnimator != null) {
            refreshAnimator.end();
            refreshAnimator.cancel();
        }
    }

    /**
     * The in-animation switches the toolbar to map style when its slide finishes; the
     * out-animation switches it back as soon as its slide starts, then hides the panel and shows
     * the map tip again when it finishes.
     */
    private void initAnimations() {
        mapInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_map_in);
        mapInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateToolbar(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mapOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_map_out);
        mapOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                updateToolbar(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollLayout.setVisibility(View.INVISIBLE);
                mapTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Redraws the screen from the airQuality field and city; it runs at start, after a changed
     * refresh result, and after another city is picked in the list. The title and update time are
     * always set, but without successful data only the daily section is hidden, and the other
     * views keep what they showed before.
     */
    private void bindAirQuality() {
        toolbarLayout.setBackToolbar(this, getResources().getString(R.string.air_quality_detail, city == null ? "" : city.getCityName()));
        updateTime();
        // A null or failed load returns here, so the WebViews, grid and daily chart are not
        // reloaded.
        if (airQuality == null || !airQuality.isLoadSuccessful()) {
            dailyLayout.setVisibility(View.GONE);
            return;
        }
        descriptionText.setText(WeatherUtils.getAqiText(airQuality.getAqi(), true));
        tipText.setText(WeatherUtils.getAqiText(airQuality.getAqi(), false));
        airQualityView.updateSweep(airQuality.getAqi(), 500);
        airQualityView.setArcColor(AqiColorUtil.getAqiColor(this, airQuality.getAqi()));
        adapter.setAirQuality(airQuality);
        playChartAnimation();
        // Both map WebViews load the same local page, each with its own LatLngBridge exposed to
        // JavaScript as LatLng; city must be non-null from here on, unlike in the title line
        // above, which guards it.
        loadWebView(webView, "file:///android_asset/aqi_map.html", new LatLngBridge(city.getLatitude(), city.getLongitude()), "LatLng");
        loadWebView(scrollWebView, "file:///android_asset/aqi_map.html", new LatLngBridge(city.getLatitude(), city.getLongitude()), "LatLng");
        LogUtil.log("DebugLog", "Latitude = " + city.getLatitude() + " Longitude = " + city.getLongitude());
        // The widget page receives the reading's station through a CityJsBridge named
        // AqiWidgetCity.
        loadWebView(aqiWidgetWebView, "file:///android_asset/aqi_widget.html", new CityJsBridge(airQuality.getStation()), "AqiWidgetCity");
        dailyView.setData(city, airQuality);
        // The daily section is shown when at least one of the four daily series has one or more
        // entries, and hidden when all four are empty.
        dailyLayout.setVisibility(ListUtils.getSize(airQuality.getPm10Daily()) > 0 || ListUtils.getSize(airQuality.getO3Daily()) > 0 || ListUtils.getSize(airQuality.getUviDaily()) > 0 || ListUtils.getSize(airQuality.getPm25Daily()) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds and wires every view; it must run after names is loaded and before bindAirQuality,
     * which reads these fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as forced so an unchanged result still rebinds, then requests
                // a forced fetch.
                needRefresh = true;
                refreshCities(true);
            }
        });
        AppCompatImageView listIcon = findViewById(R.id.aqi_list);
        listIcon.setOnClickListener(this);
        // The city-list button only appears when there are at least two cities to switch between;
        // zero or one city hides it.
        listIcon.setVisibility(ListUtils.getSize(CityManager.getInstance().getCities()) <= 1 ? View.GONE : View.VISIBLE);
        refreshIcon = findViewById(R.id.aqi_icon);
        refreshIcon.setOnClickListener(this);
        updateTimeText = findViewById(R.id.air_quality_update_time);
        airQualityView = findViewById(R.id.air_quality_view);
        dailyLayout = findViewById(R.id.forecast_daily_layout);
        dailyView = findViewById(R.id.forecast_daily);
        detailNumText = findViewById(R.id.air_detail_num);
        detailNumText.setOnClickListener(this);
        TextView scaleText = findViewById(R.id.air_quality_scale);
        scaleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        scaleText.getPaint().setAntiAlias(true);// 抗锯齿
        scaleText.setOnClickListener(this);
        descriptionText = findViewById(R.id.air_detail_descrption);
        tipText = findViewById(R.id.air_tip);
        recyclerView = findViewById(R.id.air_recycler);
        // Six pollutant cells per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        adapter = new AirQualityAdapter2(this, this.names);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // The tapped grid position also serves as the pollutant type for the dialog's
                // value and labels.
                showIndexDialog(position);
            }
        });
        webView = findViewById(R.id.web);
        // Stops parent views such as the swipe-refresh layout from taking over drags that start on
        // the small map, so it can be panned; returning false still lets the WebView handle the
        // touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        scrollWebView = findViewById(R.id.scroll_web);
        aqiWidgetWebView = findViewById(R.id.web_aqi_widget);
        widgetLayout = findViewById(R.id.web_aqi_widget_layout);
        widgetLayout.setOnClickListener(this);
        findViewById(R.id.fangda).setOnClickListener(this);
        scrollLayout = findViewById(R.id.rl_scroll);
        mapTipLayout = findViewById(R.id.fl_map_tip);
        maskLayout = findViewById(R.id.rl_mengceng);
        // The mask starts fully transparent; showMap and hideMap fade it between 0 and 1.
        maskLayout.setAlpha(0);
    }

    /**
     * Sets up a WebView for the local asset pages: JavaScript, DOM storage, file access, and a
     * wide viewport with pinch zoom but no on-screen zoom buttons. It then exposes the bridge
     * object under objectName and loads the URL. Each bindAirQuality calls it again, so the
     * settings, clients and bridge are applied anew every time.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void loadWebView(WebView webview, String url, Object object, String objectName) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true); // 设置JavaScript执行
        settings.setUseWideViewPort(true); // 扩大比例的缩放
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true); // 设置可以支持缩放
        settings.setBuiltInZoomControls(true); // 设置出现缩放工具
        settings.setDisplayZoomControls(false); // 设置不展示放大缩控件
        settings.setSupportMultipleWindows(true); // 设置打开多窗口
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // The app cache lives in a cache folder next to the app's files directory.
        settings.setAppCachePath(getFilesDir().getParent() + "/cache/");
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true with no handling drops every navigation request, so links inside the
            // page never move the WebView to another URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The bridge is added before loadUrl so the page's scripts can already reach it.
        webview.addJavascriptInterface(object, objectName);
        // A transparent background lets the page draw over the activity's own layout.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        webview.loadUrl(url);
    }

    /**
     * Spins the icon only when the shown city is not the default one, then asks WeatherManager for
     * current weather for each non-null, non-default city, tagged with CurrentWeatherPage.TAG.
     * Results come back through onEvent. An empty city list fetches nothing, and a spin started
     * here is stopped only in onEvent or by the next startRefreshAnimation.
     */
    private void refreshCities(boolean isForce) {
        if (city != null && !city.isDefault()) {
            refreshIcon.setImageResource(R.drawable.ic_refresh);
            startRefreshAnimation();
        }
        List<City> cities = CityManager.getInstance().getCities();
        if (ListUtils.getSize(cities) > 0) {
            for (City city : cities) {
                if (null != city && !city.isDefault()) {
                    WeatherManager.getInstance().fetchCurrent(CurrentWeatherPage.TAG, city, isForce);
                }
            }
        }
    }

    /**
     * Shows a features interstitial first and launches this screen from its callback, passing the
     * city's key in the intent; city must be non-null. When the caller is MainActivity, it also
     * marks an ad as pending.
     */
    public static void start(BaseActivity base, City city) {
        AdManager.showFeaturesInterstitial(base, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(base, AirQualityDetailsActivity.class);
                putCityParam(intent, city.getCityKey());
                if (base instanceof MainActivity) {
                    AdManager.setPendingAd(true);
                }
                base.startActivity(intent);
            }
        });
    }

    /**
     * Order matters: register first so no refresh result is missed, load the names before
     * initViews builds the adapter, bind the cached data, and only then request a non-forced
     * refresh.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        names = getResources().getStringArray(R.array.air_quality_name);
        initViews();
        bindAirQuality();
        refreshCities(false);
    }

    /**
     * Takes the AirQuality stored on the city field, or null when there is no city, before the
     * views are built, then returns the base class result.
     */
    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        if(getIntent() != null) {
            airQuality = city != null ? city.getAirQuality() : null;
        }
        return super.onPrepare(savedInstanceState);
    }

    /**
     * Shows the last update time that WeatherCache holds for this city under the waqi_weather_aqi
     * key, formatted by DateTimeUtils with the city and the pattern yyyy-MM-dd HH:mm:ss.
     */
    private void updateTime() {
        long dateTime = WeatherCache.getInstance().getLastUpdate("waqi_weather_aqi", city);
        String builder = getString(R.string.updated_on) + " " + DateTimeUtils.formatDateTime(dateTime, "yyyy-MM-dd HH:mm:ss", city);

        updateTimeText.setText(builder);
    }

    /**
     * Builds a dialog for one pollutant: the title and level text come from WeatherLabels using
     * position as the pollutant type, and the value comes from
     * airQuality.getValueByType(position). The index animation is posted so it starts after the
     * shown dialog has laid out the view.
     */
    private void showIndexDialog(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_airq_index_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        int value = airQuality.getValueByType(position);
        DialogAirQIndexView indexView = view.findViewById(R.id.dialog_airq_index_view);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(WeatherLabels.getPollutantTitle(this, position));
        TextView conditionView = view.findViewById(R.id.aiq_condition);
        conditionView.setText(WeatherLabels.getAqiLevelText(this, position, value));
        indexView.setValue(value, position);
        builder.setCancelable(true);
        builder.show();
        indexView.post(new Runnable() {
            @Override
            public void run() {
                indexView.startAnimation();
            }
        });
    }

    /**
     * Plays the gauge animation, then fades and slides the grid and tip text down from 100 px
     * above into place over 800 ms. At the same time it counts the number text from 0 up to the
     * AQI over 2 seconds; for example, an AQI of 80 ticks through the integers up to 80.
     */
    private void playChartAnimation() {
        airQualityView.setPlayingAnimation(true);
        airQualityView.playAnimation();

        //创建执行动画的集合
        AnimatorSet set = new AnimatorSet();

        //几个动画同时完成
        ObjectAnimator alpha = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        ObjectAnimator alphaText = ObjectAnimator.ofFloat(tipText, "alpha", 0f, 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(recyclerView, "translationY", -100, 0);
        ObjectAnimator translationYText = ObjectAnimator.ofFloat(tipText, "translationY", -100f, 0);

        //这里的Y表示垂直方向的平移
        set.play(alpha).with(translationY).with(alphaText).with(translationYText);
        //设置动画时间
        set.setDuration(800);
        set.start();

        // ofInt produces Integer values, so the cast in the listener holds; an AQI of 0 simply
        // shows 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, airQuality.getAqi());
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                detailNumText.setText(String.valueOf(currentValue));
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fangda) {
            showMap();
        } else if (id == R.id.aqi_icon) {
            // The AQI icon opens the widget overlay only after a successful result; otherwise it
            // acts as a retry that starts a non-forced refresh.
            if (hasAqiData) {
                widgetLayout.setVisibility(View.VISIBLE);
            } else {
                refreshCities(false);
            }
        } else if (id == R.id.web_aqi_widget_layout) {
            widgetLayout.setVisibility(View.GONE);
        } else if (id == R.id.aqi_list) {
            // Request code 1000 is the one onActivityResult checks for.
            AirQualityListActivity.start(this, city, 1000);
        } else if (id == R.id.air_detail_num || id == R.id.air_quality_scale) {
            AirQualityScaleActivity.launch(this);
        }
    }

    /**
     * The daily chart is redrawn 300 ms after a configuration change rather than at once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DelayExecutor.executeDelayed("RefreshAirQualityDailyView", new Runnable() {
            @Override
            public void run() {
                dailyView.refreshChart();
            }
        }, 300);
    }

    /**
     * Receives refresh results for every city and acts only on those for the shown one;
     * isLocation() serves as the success flag.
     */
    @Subscribe
    public void onEvent(SimpleCityResult simpleCityResult) {
        boolean success = simpleCityResult.isLocation();
        City changedCity = simpleCityResult.getCity();
        if (success) {
            if (WeatherUtils.isSameCity(changedCity, city)) {
                // If the city has no air quality yet, this returns early and leaves the spinner
                // and hasAqiData as they were.
                if (city.getAirQuality() == null) {
                    return;
                }
                // Rebinds only when pull-to-refresh forced it or when the new AirQuality differs
                // by equals, so an unchanged result does not replay the chart animations.
                if (needRefresh || !city.getAirQuality().equals(airQuality)) {
                    airQuality = city.getAirQuality();
                    bindAirQuality();
                    needRefresh = false;
                }
                // The spinner, the chart icon and the swipe indicator are restored half a second
                // later.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelRefreshAnimation();
                        refreshIcon.setImageResource(R.drawable.ic_aqi_chart);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
                hasAqiData = true;
            }
        } else {
            // A failure for the shown city stops both spinners at once, shows a toast, and makes
            // the next AQI icon tap retry.
            if (WeatherUtils.isSameCity(changedCity, city)) {
                cancelRefreshAnimation();
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(this, R.string.load_failed);

                hasAqiData = false;
            }
        }
    }

    private void startRefreshAnimation() {
        // A fresh animator each call; the earlier one is cancelled quietly so the icon keeps its
        // refresh image.
        if (refreshAnimator != null) {
            refreshAnimator.removeAllListeners();
            refreshAnimator.cancel();
        }
        refreshAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360f);
        refreshAnimator.setDuration(1000);
        // With infinite repeat, the spin only ends when cancelRefreshAnimation or the next
        // startRefreshAnimation stops it.
        refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
        refreshAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel reset the icon, so a stopped spin never leaves it tilted or
                // showing the refresh image.
                refreshIcon.setRotation(0);
                refreshIcon.setImageResource(R.drawable.ic_aqi_chart);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                refreshIcon.setRotation(0);
                refreshIcon.setImageResource(R.drawable.ic_aqi_chart);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        refreshAnimator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.air_quality_detail_layout;
    }

    /**
     * Slides the panel out and fades the mask back to 0 over 500 ms; the caller clears isMapShown.
     */
    private void hideMap() {
        if (mapOutAnimation == null) {
            initAnimations();
        }
        scrollLayout.startAnimation(mapOutAnimation);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(maskLayout, "alpha", 1, 0);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }

    /**
     * Handles the result from the city list (request 1000) by looking up the returned key. The
     * same city leaves the screen as it is; a different one, which must resolve to a city,
     * replaces city and airQuality and rebinds without starting a fetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000 && data != null) {
            City newCity = CityManager.getInstance().findCityByKey(data.getStringExtra("city_param"));
            if(WeatherUtils.isSameCity(city, newCity)) {
                return;
            }
            city = newCity;
            airQuality = newCity.getAirQuality();
            bindAirQuality();
        }
    }

    /**
     * Back closes one layer at a time: first the map, then the widget overlay, and only then the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isMapShown) {
            hideMap();
            isMapShown = false;
        } else if (widgetLayout != null && widgetLayout.getVisibility() == View.VISIBLE) {
            widgetLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each resume sets the daily chart width to 1.0f after 300 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dailyView.setChartWidth(1.0f);
            }
        }, 300);
    }
}
