/*
 * Drives the main weather screen's surrounding UI: the toolbar title, pager dots, alert badge,
 * side menu drawer, a full-screen radar overlay, and a location prompt shown while the city list
 * is empty or holds only the default city. initViews must run first, because it finds the views
 * that most other methods use without null checks. The location flow runs startLocationSearch,
 * then startLocating and requestLocation, and the activity reports back through handleLocationKey,
 * onLocationResult and onWeatherLoaded. Two runnables on the main handler close the prompt:
 * locationCheckTask as a timeout that opens city editing, and locf as the success animation.
 * unregisterNetworkReceiver cancels both runnables and the named delayed tasks.
 */
package com.prisario.weather.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.AppSettingsDialog;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.dialog.DialogBuilder;
import app.ui.dialog.DialogStyles;
import app.ui.dialog.UnitSettingsDialog;
import app.ui.dialog.WarningDialog;
import weather.citydb.CityDao;
import app.event.message.WorldWeatherResult;
import app.weather.manager.WeatherManager;
import app.city.AdManager;
import app.city.CityManager;
import app.widget.style.BasePanel;
import app.widget.style.MenuPanel;
import app.weather.page.CurrentWeatherPage;
import app.weather.scene.SceneFactory;
import app.weather.holder.RadarMapHolder2;

import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.MsnRadarMapActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.receiver.NetworkReceiver;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CircleIndicator;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.ViewPagerFixed;
import com.prisario.weather.view.radar.MsnRadarMapView;
import com.lb.library.ListUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.executor.DelayExecutor;

import java.util.List;

import weather.forecast.live.weather.R;

public class MainPageController implements OnClickListener {
    private final MainActivity activity;
    /**
     * Second background layer that fadeInBackground fades in over activity.colorBackground.
     */
    private View backgroundColorView;

    /**
     * 48dp in pixels, the distance the location icon slides down during the search animation; the
     * title slides 1.25 times as far, which is 60dp.
     */
    private final int translationUnit;

    private DrawerLayout drawerLayout;
    private ViewGroup menuContainer;
    private CircleIndicator pagerIndicator;

    private TextView cityTitleView;
    private AppCompatImageView locationIcon;
    private View alertLayout, alertNumberLayout;
    private TextView alertNumberView;

    private View locationLayout;
    private AnimatedImageView locationAnimation;

    /**
     * Created on the first animated search and reused after that; a run still in progress is
     * cancelled before the next start.
     */
    private ValueAnimator locationAnimator;
    private TextView locationTitle, locationConfirmView, locationManageView;
    private MenuPanel menuController;
    private ValueAnimator backgroundAnimator;
    /**
     * Set by requestLocation. Once it is true, later requests go ahead only while the first city
     * is the default one.
     */
    private boolean locating;
    // Set once the first weather for the selected city has loaded; the enter ad waits for it.
    private boolean loaded;
    /**
     * Timeout fallback for locating. It is posted 15 s after the prompt starts, or 2 s after a
     * failed key lookup, and 500 ms after an error result. If location permission is held it opens
     * city editing, and in every case it then queues locf 500 ms later.
     */
    private final Runnable locationCheckTask = new Runnable() {

        @Override
        public void run() {
            if (LocationHelper.hasLocationPermission(activity)) {
                EditCityActivity.start(activity);
            }
            MainHandler.getInstance().removeCallbacks(locf);
            MainHandler.getInstance().postDelayed(locf, 500);
        }
    };
    private NetworkReceiver networkReceiver;
    private WarningDialog dialog;
    private ViewGroup radarContainer;
    /**
     * Plays the finish icon and the success text. After 1.5 s it hides the prompt and, on Lollipop
     * and newer, sets the navigation bar to the scene colour of the focus city's current weather.
     */
    private final Runnable locf = new Runnable() {

        @Override
        public void run() {
            locationAnimation.setImageResourceEx(R.drawable.ic_location_finish_anim);
            locationTitle.setText(R.string.location_success);
            DelayExecutor.executeDelayed("ShowLocationFinishAnimation", new Runnable() {

                @Override
                public void run() {
                    hideLocationLayout();
                    if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                        int color = SceneFactory.colorForWeather(CityManager.getInstance().getFocusCity().getCurrentWeather());
                        activity.getWindow().setNavigationBarColor(color);
                    }
                }
            }, 1500);
        }
    };
    /**
     * List taken from CityManager at construction. onLocationResult adds to it and replaces
     * entries in it directly.
     */
    private final List<City> cities;
    /**
     * The location icon grows to 1.3 times its size as the search animation reaches its end.
     */
    private final float scaleDelta = 0.3f;

    public MainPageController(MainActivity activity) {
        this.activity = activity;
        cities = CityManager.getInstance().getCities();
        translationUnit = DisplayUtils.dpToPx(activity, 48);
    }

    private void hideLocationLayout() {
        locationLayout.setVisibility(View.GONE);
        locationAnimation.stopAnimation();
    }

    /**
     * Request code 1000 is the location permission request made from the confirm button. A denial
     * opens an app-settings dialog with code 1001, and the return from that dialog reaches
     * onActivityResult, which restarts the search.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1000) {
            DialogBuilder.Params dialogBuilder = DialogStyles.createStyledDialog(activity);
            dialogBuilder.message = activity.getString(R.string.location_permission_ask);
            new AppSettingsDialog.Builder(activity).setDialogParams(dialogBuilder).setRequestCode(1001).build().show();
        }
    }

    /**
     * If location services are off after the grant, the warning dialog carries code 1000, so
     * closing it also leads back through onActivityResult.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1000) {
            if (LocationHelper.isLocationEnabled(activity)) {
                startLocationSearch();
            } else {
                new WarningDialog(activity, 2, 1000, null).show();
            }
        }
    }

    /**
     * The badge is hidden when the views are missing, in modes 0 or 3, for a position outside the
     * list, or when the city has no alerts. The count shows only for two or more alerts: 3 alerts
     * shows "3", while 1 alert shows the icon without a count.
     */
    public void updateAlertIndicator(int position) {
        if (alertLayout == null || alertNumberLayout == null || alertNumberView == null) {
            return;
        }
        int mode = ModeHelper.getMode();
        if (mode == 0 || mode == 3 || position < 0 || position >= ListUtils.getSize(cities)) {
            alertLayout.setVisibility(View.GONE);
            return;
        }
        List<Alert> alerts = cities.get(position).getAlerts();
        if (alerts == null || alerts.size() <= 0) {
            alertLayout.setVisibility(View.GONE);
            return;
        }
        alertLayout.setVisibility(View.VISIBLE);
        alertNumberLayout.setVisibility(alerts.size() == 1 ? View.GONE : View.VISIBLE);
        alertNumberView.setText(String.valueOf(alerts.size()));
    }

    public void updatePagerIndicator(boolean countChanged, ViewPagerFixed pager, int position) {
        if (pagerIndicator != null) {
            pagerIndicator.setPositionWithFlag(countChanged, position);
            pagerIndicator.setIndicator(pager);
        }
    }

    /**
     * Only page 0 can show the icon, and only when that city came from locating. cities.get(pos)
     * runs only when pos is 0, so other positions never index the list.
     */
    public void updateLocationIcon(int pos) {
        if (ModeHelper.isMode0()) {
            return;
        }
        if (locationIcon != null) {
            locationIcon.setVisibility(pos == 0 && cities.get(pos).isLocation() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drawer width is the screen width minus a margin, capped per size class. For example, a 411dp
     * screen falls in the middle band: 411 - 56 = 355dp is above the 300dp cap, so the drawer is
     * 300dp wide.
     */
    public void updateMenuWidth() {
        int screenWidth = ScreenUtils.getScreenWidthDp(activity);
        int width;
        if (screenWidth >= 600) {//平板尺寸
            width = ScreenUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 64);
            if (width > DisplayUtils.dpToPx(activity, 320)) {
                width = DisplayUtils.dpToPx(activity, 320);
            }
        } else if (screenWidth >= 390) {
            width = ScreenUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 56);
            if (width > DisplayUtils.dpToPx(activity, 300)) {
                width = DisplayUtils.dpToPx(activity, 300);
            }
        } else {
            width = ScreenUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 56);
            if (width > DisplayUtils.dpToPx(activity, 280)) {
                width = DisplayUtils.dpToPx(activity, 280);
            }
        }

        // New params are built on each call, so calling this again after a size change recomputes
        // the width.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START; //在Gravity.START方向上
        menuContainer.setLayoutParams(params);
    }

    public void setTitleText(int string) {
        if (cityTitleView != null) {
            cityTitleView.setText(string);
        }
    }

    public void openMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Moves the one radar map view between its home parent (RadarMapHolder2.getRadarParent) and
     * this full-screen container. The view is detached or removed before it is attached, because a
     * view can have only one parent.
     */
    public void setRadarVisible(boolean show) {
        radarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            radarContainer.setBackgroundColor(SceneFactory.currentTint());
            // Top padding equal to the status bar height keeps the map content below the status
            // bar.
            radarContainer.setPadding(0, BaseActivity.statusBarHeight(activity), 0, 0);
            MsnRadarMapView radarMapView = RadarMapHolder2.getRadarMap();
            if (radarMapView != null) {
                RadarMapHolder2.detachRadarMap();
                radarMapView.setRefreshNarrowIconVisibility(View.VISIBLE);
                WeatherUtils.attachView(radarContainer, radarMapView);
            }
        } else {
            MsnRadarMapView radarMapView = RadarMapHolder2.getRadarMap();
            if (radarMapView != null) {
                radarContainer.removeAllViews();
                radarMapView.setRefreshNarrowIconVisibility(View.GONE);
                WeatherUtils.attachView(RadarMapHolder2.getRadarParent(), radarMapView);
                // When the map returns to its home parent without a radar image, a refresh is
                // triggered.
                if (!radarMapView.isRadarShown()) {
                    radarMapView.refreshRadar();
                }
            }
        }
    }

    /**
     * The dialog is built once and reused, and dismissDialog closes this same instance.
     */
    public void showLocationDialog() {
        if (dialog == null) {
            dialog = new WarningDialog(activity, 1, null);
        }

        dialog.show();
    }

    /**
     * Shows the unit settings dialog once, and only after a real (non-default) first city exists.
     * The flag is stored before showing, so even a delayed show that never runs will not be tried
     * again. Exceptions are swallowed.
     */
    public void showStartupDialog(boolean delay) {
        if (AppPreferences.getInstance().isUnitSet()) {
            return;
        }
        try {
            if (ListUtils.getSize(cities) > 0 && !cities.get(0).isDefault()) {
                AppPreferences.getInstance().markUnitSet();
                if (delay) {
                    MainHandler.getInstance().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            new UnitSettingsDialog(activity).show();
                        }
                    }, 1500);
                } else {
                    new UnitSettingsDialog(activity).show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Cross-fade over 300 ms. On start, the top layer takes the new background at alpha 0 and
     * fades up to 1. On end or cancel, the base layer takes the same background and the top layer
     * drops back to 0. Either way the base layer is left holding the current background. A run
     * already in progress is cancelled first, and its cancel handler snaps the base to the current
     * background.
     */
    public void fadeInBackground() {
        if (activity.colorBackground == null || backgroundColorView == null) {
            return;
        }
        if (backgroundAnimator == null) {
            backgroundAnimator = ValueAnimator.ofFloat(0f, 1f);
            backgroundAnimator.setDuration(300);
            backgroundAnimator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    backgroundColorView.setAlpha(value);
                }
            });
            backgroundAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    activity.colorBackground.setBackgroundResource(SceneFactory.currentBackground());
                    activity.colorBackground.setAlpha(1f);
                    backgroundColorView.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    activity.colorBackground.setBackgroundResource(SceneFactory.currentBackground());
                    activity.colorBackground.setAlpha(1f);
                    backgroundColorView.setAlpha(0f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    activity.colorBackground.setAlpha(1f);
                    backgroundColorView.setAlpha(0f);
                    backgroundColorView.setBackgroundResource(SceneFactory.currentBackground());
                }
            });
        } else if (backgroundAnimator.isRunning()) {
            backgroundAnimator.cancel();
        }
        backgroundAnimator.start();
    }

    /**
     * With no real city, the prompt animates only when permission and location services are both
     * on, and the 15 s timeout is armed only while online. With permission but no network the
     * prompt is left as it is. Every other case jumps straight to city editing. When a real city
     * exists, the prompt is hidden.
     */
    public void startLocating() {
        if (WeatherUtils.isCityListEmptyOrDefault(cities)) {
            if (LocationHelper.hasLocationPermission(activity) && LocationHelper.isLocationEnabled(activity)) {
                if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                    // Fixed navigation bar colour while the prompt covers the screen; locf
                    // replaces it with the weather colour.
                    activity.getWindow().setNavigationBarColor(Color.parseColor("#151B2B"));
                }
                locationLayout.setVisibility(View.VISIBLE);
                locationAnimation.startAnimation();
                if (NetworkUtils.isNetworkConnected(activity)) {
                    MainHandler.getInstance().removeCallbacks(locationCheckTask);
                    MainHandler.getInstance().postDelayed(locationCheckTask, 15 * 1000);
                }
            } else {
                if (LocationHelper.hasLocationPermission(activity) && !NetworkUtils.isNetworkConnected(activity)) {
                    // has location permission but network is off
                } else {
                    EditCityActivity.start(activity);
                    hideLocationLayout();
                }
            }
        } else {
            hideLocationLayout();
        }
    }

    /**
     * Locates only for position 0 when the first city is a located one or has an empty key, and
     * only if not already locating or the first city is default. With an empty list, cities.get(0)
     * throws and the catch leaves nothing done.
     */
    public void requestLocation(int position) {
        try {
            //update city0 when currentcity is default
            if (((cities.size() > 0 && !locating && position == 0) || cities.get(0).isDefault())
                && ((cities.get(0).isLocation() || TextUtils.isEmpty(cities.get(0).getCityKey())) && position == 0)) {
                if (cities.get(0).isDefault()) {
                    setTitleText(R.string.locating);
                }
                locating = true;
                // Stamps the weather cache time with the current moment before locating starts.
                WeatherManager.getInstance().setCacheTime(System.currentTimeMillis());
                LocationHelper.getInstance().startLocating(activity);
            }
        } catch (Exception ignored) {}
    }

    /**
     * A city with an empty key shows the no-city text and hides the pager dots. The alert badge is
     * then refreshed for the same position.
     */
    public void updateCityTitle(int position) {
        if (pagerIndicator == null || cityTitleView == null || position < 0 || position >= ListUtils.getSize(cities)) {
            return;
        }
        City city = cities.get(position);
        if (city == null) {
            return;
        }

        if (TextUtils.isEmpty(city.getCityKey())) {
            pagerIndicator.setVisibility(View.GONE);
            cityTitleView.setText(R.string.no_city_add);
        } else {
            pagerIndicator.setVisibility(View.VISIBLE);
            cityTitleView.setText(city.getCityName());
        }
        updateAlertIndicator(position);
    }

    /**
     * An empty key or no network counts as a failure and is recorded in preferences. The title
     * changes only when the first city is default. If there is still no real city and the device
     * is online, a visible prompt's timeout is shortened to 2 s, and city editing opens after 500
     * ms when permission and location services are on. A usable key instead fetches air quality
     * for it.
     */
    public void handleLocationKey(String key) {
        if (TextUtils.isEmpty(key) || !NetworkUtils.isNetworkConnected(activity)) {
            if (ListUtils.getSize(cities) > 0 && cities.get(0).isDefault()) {
                setTitleText(R.string.no_city_add);
            }
            AppPreferences.getInstance().setLocationFail(true);
            if (WeatherUtils.isCityListEmptyOrDefault(cities)
                && NetworkUtils.isNetworkConnected(activity)) {
                if (locationLayout.getVisibility() == View.VISIBLE) {
                    MainHandler.getInstance().removeCallbacks(locationCheckTask);
                    MainHandler.getInstance().postDelayed(locationCheckTask, 2 * 1000);
                }
                DelayExecutor.executeDelayed("LocateCity", new Runnable() {

                    @Override
                    public void run() {
                        if (LocationHelper.hasLocationPermission(activity)
                            && LocationHelper.isLocationEnabled(activity)) {
                            EditCityActivity.start(activity);
                        }
                    }
                }, 500);
            }
        } else {
            WeatherManager.getInstance().requestAirQuality(key, false);
        }
    }

    /**
     * A result is an error when it is null, default, or has an empty key. Every result cancels the
     * pending timeout.
     */
    public void onLocationResult(City city, int position) {
        boolean error = city == null || city.isDefault()
            || TextUtils.isEmpty(city.getCityKey());
        MainHandler.getInstance().removeCallbacks(locationCheckTask);
        if (error) {
            locationTitle.setText(R.string.location_fail);
            hideLocationLayout();
        } else {
            locationTitle.setText(R.string.getting_your_weather_data);
        }
        AppPreferences.getInstance().setLocationFail(error);
        List<BasePanel> fragments = activity.getPages();

        if (error) {
            // With still no real city, the timeout is re-armed at 500 ms and the result is handed
            // to the first page.
            if (WeatherUtils.isCityListEmptyOrDefault(cities)) {
                MainHandler.getInstance().postDelayed(locationCheckTask, 500);
                ((CurrentWeatherPage) fragments.get(0)).changeCity(city);
            }
        } else {
            boolean city0 = false;
            // the located city is already the first city
            if (cities.size() > 0 && cities.get(0).isLocation()
                && city.getCityKey().equals(cities.get(0).getCityKey())) {
                City local = cities.get(0);
                // The names differ (for example, the same key returned with a new name), so the
                // three localized names are copied onto the stored city and saved on a background
                // thread.
                city0 = !city.getCityName().equals(local.getCityName());
                if (city0) {
                    local.setLocalizedCityName(city.getLocalizedCityName());
                    local.setLocalizedAreaName(city.getLocalizedAreaName());
                    local.setLocalizedCountryName(city.getLocalizedCountryName());
                    updateCityTitle(position);
                    BackgroundExecutor.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            CityDao.getInstance().updateCity(local);
                        }
                    });
                }
                // Returns before saveLocation and insertCities, because the background updateCity
                // call already persists the change.
                return;
            } else {
                // The first city is a saved city the user chose, so the located city is put in
                // front of it. The list grows by one, the pager is rebuilt, and the whole list is
                // saved through insertCities.
                if (!cities.isEmpty() && !cities.get(0).isLocation() && !TextUtils.isEmpty(cities.get(0).getCityKey())) {
                    cities.add(0, city);
                    WeatherManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city);
                    activity.refreshPagerAdapter();
                    activity.refreshCurrentPage();
                } else {
                    // Otherwise slot 0 is filled or replaced by the located city, and only that
                    // location is saved.
                    if (cities.isEmpty()) {
                        cities.add(city);
                    } else {
                        cities.set(0, city);
                    }
                    city0 = true;
                    WeatherManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city);
                    ((CurrentWeatherPage) fragments.get(0)).changeCity(city);
                }

                updateCityTitle(position);
                // Passes true so the indicator treats the page count as changed.
                updatePagerIndicator(true, null, position);
                updateLocationIcon(0);
            }

            if (city0) {
                CityDao.getInstance().saveLocation(city);
            } else {
                CityDao.getInstance().insertCities(cities);
            }
        }
    }

    /**
     * Uses locationLayout without a null check, so initViews must have run first.
     */
    public int getLocationVisibility() {
        return locationLayout.getVisibility();
    }

    public boolean isReady() {
        return loaded;
    }

    public void markLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Returns true when it closed an open drawer, which lets onBackPressed consume the key.
     */
    public boolean closeMenu() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }

        return false;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The confirm button either searches or asks for permission with code 1000, and the management
     * button opens city editing. Tapping the title or the dots shows the location dialog when
     * there are no cities, the current city is default, or the device is offline; otherwise an
     * interstitial runs and its callback opens city editing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.location_confirm) {
            if (LocationHelper.hasLocationPermission(activity)) {
                startLocationSearch();
            } else {
                PermissionHelper.requestPermissions(new PermissionRequest.Builder(activity, 1000, BaseActivity.PERMISSIONS).build());
            }
        } else if (id == R.id.location_management) {
            EditCityActivity.start(activity);
            MainHandler.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideLocationLayout();
                }
            }, 500);
        } else if (id == R.id.title_city || id == R.id.pager_indicator) {
            if (ListUtils.getSize(cities) == 0 || activity.getCurrentCity().isDefault() || !NetworkUtils.isNetworkConnected(activity)) {
                showLocationDialog();
            } else {
                AdManager.setPendingAd(true);
                AdManager.showFeaturesInterstitial(activity, true, new Runnable() {

                    @Override
                    public void run() {
                        EditCityActivity.start(activity);
                    }
                });
            }
        }
    }

    /**
     * Only acts while there is no real city. It resets the prompt text and shows both buttons
     * again, since the search animation leaves them hidden. Without permission it stops there and
     * waits for the confirm tap. Location services off opens a warning with code 3000, and no
     * network opens the location dialog. Otherwise it animates, starts locating and requests
     * position 0.
     */
    public void startLocationSearch() {
        if (WeatherUtils.isCityListEmptyOrDefault(cities)) {
            locationTitle.setText(R.string.allow_location_phrase);
            locationConfirmView.setVisibility(View.VISIBLE);
            locationManageView.setVisibility(View.VISIBLE);
            if (LocationHelper.hasLocationPermission(activity)) {
                if (!LocationHelper.isLocationEnabled(activity)) {
                    new WarningDialog(activity, 2, 3000, null).show();
                } else if (!NetworkUtils.isNetworkConnected(activity)) {
                    showLocationDialog();
                } else {
                    locationTitle.setText(R.string.searching_current_location);
                    if (locationAnimator == null) {
                        locationAnimator = ValueAnimator.ofFloat(0f, 1f);
                        locationAnimator.setDuration(300);
                        locationAnimator.addUpdateListener(new AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // At animated value v, the icon moves down translationUnit*v and
                                // scales to 1+0.3v, while both buttons shrink and fade to 1-v. At
                                // v=1 the icon is 48dp lower at 1.3x, the title is 60dp lower, and
                                // the buttons are at scale 0 before being set to GONE.
                                float value = (Float) animation.getAnimatedValue();
                                locationAnimation.setTranslationY(translationUnit * value);
                                locationAnimation.setScaleX(1f + value * scaleDelta);
                                locationAnimation.setScaleY(1f + value * scaleDelta);
                                locationTitle.setTranslationY(translationUnit * value * 1.25f);

                                locationConfirmView.setScaleX(1f - value);
                                locationConfirmView.setScaleY(1f - value);
                                locationConfirmView.setAlpha(1f - value);

                                locationManageView.setScaleX(1f - value);
                                locationManageView.setScaleY(1f - value);
                                locationManageView.setAlpha(1f - value);

                            }
                        });
                        locationAnimator.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                locationConfirmView.setVisibility(View.GONE);
                                locationManageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                locationConfirmView.setVisibility(View.GONE);
                                locationManageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }
                        });
                    } else if (locationAnimator.isRunning()) {
                        locationAnimator.cancel();
                    }
                    locationAnimator.start();
                    startLocating();
                    requestLocation(0);
                }
            }
        }
    }

    public void refreshMenu() {
        if (menuController != null) {
            menuController.refreshCity();
        }
    }

    /**
     * Must be called before the other methods, because it finds and stores every view they use.
     * The title layout is inflated without a parent and then added to the toolbar with full-size,
     * vertically centred params.
     */
    @SuppressLint("InflateParams")
    public void initViews() {
        CustomToolbarLayout toolbar = activity.findViewById(R.id.custom_toolbar_layout);
        toolbar.setupToolbar(activity, null, R.drawable.vector_menu, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated taps on the same view id are dropped, so one burst of taps opens the
                // menu once.
                if (ClickDebouncer.isRepeatedCall(v.getId())) {
                    return;
                }
                openMenu();
            }
        });

        View titleView = activity.getLayoutInflater().inflate(R.layout.layout_main_title, null);
        locationIcon = titleView.findViewById(R.id.location_icon);
        Toolbar.LayoutParams toolbarLp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolbarLp.gravity = Gravity.CENTER_VERTICAL;
        toolbar.addToToolbar(titleView, toolbarLp);
        AppCompatImageView widget = titleView.findViewById(R.id.menu_widget_btn);
        if (widget != null) {
            widget.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.setPendingAd(true);
                    MsnRadarMapActivity.launch(activity, CityManager.getInstance().getFocusCity());
                }
            });
        }
        cityTitleView = titleView.findViewById(R.id.title_city);
        cityTitleView.setOnClickListener(this);
        pagerIndicator = titleView.findViewById(R.id.pager_indicator);
        pagerIndicator.setOnClickListener(this);

        alertLayout = titleView.findViewById(R.id.alert_layout);
        alertLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AlertListActivity.start(activity, activity.getCurrentCity());
                } catch (Exception ignored) {
                }
            }
        });
        alertNumberLayout = titleView.findViewById(R.id.alert_number_layout);
        alertNumberView = titleView.findViewById(R.id.alert_number);
        alertNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        backgroundColorView = activity.findViewById(R.id.background_color_2);

        radarContainer = activity.findViewById(R.id.radar_container);
        drawerLayout = activity.findViewById(R.id.main_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        });
        // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED, so the drawer can be swiped open.
        drawerLayout.setDrawerLockMode(0);
        drawerLayout.setFocusableInTouchMode(false);
        menuContainer = activity.findViewById(R.id.menu_container);

        updateMenuWidth();

        menuController = new MenuPanel(activity);
        menuController.attach(menuContainer);

        locationLayout = activity.findViewById(R.id.location_layout);
        locationAnimation = activity.findViewById(R.id.location_anim);
        locationTitle = activity.findViewById(R.id.location_title);

        locationConfirmView = activity.findViewById(R.id.location_confirm);
        locationConfirmView.setOnClickListener(this);
        locationManageView = activity.findViewById(R.id.location_management);
        locationManageView.setOnClickListener(this);

        // On start-up with no real city, the prompt is shown and the search begins; with a real
        // city the prompt is hidden, and the location dialog appears if the device is offline.
        if (WeatherUtils.isCityListEmptyOrDefault(cities)) {
            if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setNavigationBarColor(Color.parseColor("#151B2B"));
            }
            locationLayout.setVisibility(View.VISIBLE);
            startLocationSearch();
        } else {
            hideLocationLayout();
            if (!NetworkUtils.isNetworkConnected(activity)) {
                showLocationDialog();
            }
        }
    }

    /**
     * The radar can open only when the overlay is currently hidden and the list holds a user city.
     */
    public boolean canShowRadar() {
        return radarContainer.getVisibility() == View.GONE && WeatherUtils.hasCustomCity(cities);
    }

    /**
     * Codes 1000, 1001 and 3000 come from the warning and settings dialogs above. Each reruns the
     * search, which checks permission, location services and network again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1000
            || requestCode == 1001
            || requestCode == 3000) {
            startLocationSearch();
        }
    }

    /**
     * Back first closes the drawer, then the radar overlay. Returning false leaves the key to the
     * activity.
     */
    public boolean onBackPressed() {
        if (closeMenu()) {
            return true;
        }
        if (radarContainer.getVisibility() == View.VISIBLE) {
            setRadarVisible(false);
            return true;
        }
        return false;
    }

    /**
     * The receiver object is created once and reused, and each call registers it for connectivity
     * change broadcasts.
     */
    public void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(networkReceiver, filter);
    }

    /**
     * Besides unregistering, this cancels both runnables and the two named delayed tasks, and
     * releases the menu panel.
     */
    public void unregisterNetworkReceiver() {
        activity.unregisterReceiver(networkReceiver);
        MainHandler.getInstance().removeCallbacks(locationCheckTask);
        MainHandler.getInstance().removeCallbacks(locf);
        DelayExecutor.cancel("ShowLocationFinishAnimation");
        DelayExecutor.cancel("LocateCity");
        if (menuContainer != null && menuController != null) {
            menuController.release();
        }
    }

    /**
     * Removing before posting leaves at most one pending locf, so the finish animation is queued
     * once.
     */
    public void onWeatherLoaded(WorldWeatherResult result) {
        MainHandler.getInstance().removeCallbacks(locf);
        MainHandler.getInstance().post(locf);
    }

    /**
     * While there is no real city, nothing happens without permission and location services. A
     * visible prompt restarts the search. Otherwise requestLocation runs, and it acts only for
     * position 0.
     */
    public void onPageSelected(int position) {
        if (WeatherUtils.isCityListEmptyOrDefault(cities)) {
            if (!LocationHelper.hasLocationPermission(activity) || !LocationHelper.isLocationEnabled(activity)) {
                return;
            }
            if (locationLayout.getVisibility() == View.VISIBLE) {
                startLocationSearch();
                return;
            }
        }
        requestLocation(position);
    }

    public void setIndicatorPosition(int position) {
        if (pagerIndicator != null) {
            pagerIndicator.selectPosition(position);
        }
    }
}
