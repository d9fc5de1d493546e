/*
 * Shows a city's hourly forecast as swipeable pages, one HourlyWeatherPanel per hour, kept in step
 * with a HoursWeatherTitleBar listing the hours. initView reads the hourly list and the starting
 * hour from the intent, wires the pager and title bar, then builds the panels on a WeakAsyncTask
 * and refreshes the UI when they arrive. When the city has no hourly data it asks WeatherManager
 * to fetch weather. For a supported action with no city, it loads the focus city on a background
 * thread and returns to the UI thread to apply it. weatherIndex is the shared selected hour: the
 * title bar, the pager's page selection and the status bar color all read or write it.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.weather.adapter.WeatherPagerAdapter;
import app.weather.manager.WeatherManager;
import app.city.AdManager;
import app.city.CityManager;
import app.widget.style.BasePanel;
import app.widget.style.HourlyWeatherPanel;
import app.weather.page.CurrentWeatherPage;
import app.weather.scene.SceneFactory;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.task.ProgressSource;
import com.prisario.weather.utils.task.ResultCallback;
import com.prisario.weather.utils.task.TaskWorker;
import com.prisario.weather.utils.task.WeakAsyncTask;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.HoursWeatherTitleBar;
import com.lb.library.ListUtils;
import com.lb.library.executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class HoursWeatherActivity extends BaseActivity implements Runnable, HoursWeatherTitleBar.OnHoursCheckListener, ViewPager.OnPageChangeListener {
    private CustomToolbarLayout toolbarLayout;
    private ViewPager viewPager;
    private HoursWeatherTitleBar titleBar;
    /**
     * Selected hour, used as an index into both hourlyWeathers and the pager; readIntent clamps it
     * into range.
     */
    private int weatherIndex = 0;
    private List<OneHoursWeather> hourlyWeathers;
    /**
     * Panels shown by the pager. The same list instance given to WeatherPagerAdapter is cleared
     * and refilled by the task result, never replaced.
     */
    private List<BasePanel> pages;
    /**
     * onHourChecked sets this false so the following onPageSelected does not push the index back
     * to the title bar that started the change; onPageSelected always sets it true again.
     */
    private boolean pageSelectEnabled = true;
    private WeatherPagerAdapter pagerAdapter;
    /**
     * True while the background task is building panels; deliverResult drops a result that arrives
     * while it is set.
     */
    private boolean computing = false;

    private void initViews() {
        toolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);

        // With a city the title is the hourly label, then " · ", then the city name; with no city
        // it is the label alone.
        String title = getResources().getString(R.string.hourly) + (city == null ? "" : " · " + city.getCityName());
        toolbarLayout.setBackToolbar(this, title);

        viewPager = contentView.findViewById(R.id.view_pager);

        // Keeps two pages on each side of the current one alive, so neighbouring hours are ready
        // when swiping.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new WeatherPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        // Jumps without animation so the screen opens directly on the hour the caller chose.
        viewPager.setCurrentItem(weatherIndex, false);

        titleBar = (HoursWeatherTitleBar) findViewById(R.id.hours_weather_title);
        titleBar.setWeatherData(city, hourlyWeathers);
        titleBar.setWeatherIndex(weatherIndex);
        titleBar.setOnHoursCheckListener(this);
        viewPager.addOnPageChangeListener(this);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // Forwards the app bar's collapse offset so the title bar's temperature chart animates
        // while the bar scrolls.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                titleBar.setTempChartAnimation(verticalOffset);
            }
        });
    }

    private void loadHourlyPages() {
        WeakAsyncTask.<HoursWeatherActivity, Void, Void, List<BasePanel>>builder(this).setWorker(new TaskWorker<HoursWeatherActivity, Void, Void, List<BasePanel>>() {
            @Override
            public List<BasePanel> work(HoursWeatherActivity target, ProgressSource<Void> progressListener, Void... params) {
                // Locks on the activity so two panel builds never run at once. target is null once
                // the activity behind the weak reference is gone, and then nothing is built.
                synchronized (HoursWeatherActivity.this) {
                    if (target == null) {
                        return null;
                    }
                    target.computing = true;
                    List<BasePanel> pages = new ArrayList<>();
                    // Null entries are skipped, but each panel keeps its index i in
                    // hourlyWeathers, so a null entry leaves a gap in the panel numbering.
                    for (int i = 0; i < ListUtils.getSize(target.hourlyWeathers); i++) {
                        OneHoursWeather hourlyWeather = target.hourlyWeathers.get(i);
                        if (hourlyWeather != null) {
                            pages.add(new HourlyWeatherPanel(target, target.city, hourlyWeather, i));
                        }
                    }
                    target.computing = false;
                    return pages;
                }
            }
        }).setResultCallback(new ResultCallback<HoursWeatherActivity, List<BasePanel>>() {
            @Override
            public void deliverResult(HoursWeatherActivity target, List<BasePanel> s) {
                // Skips delivery when the activity is gone or while another build has set
                // computing.
                if (target == null || target.computing) {
                    return;
                }
                // Copies the new panels into the existing list in place. A null result keeps the
                // old pages but still refreshes the UI.
                if (s != null && target.pages != null) {
                    target.pages.clear();
                    target.pages.addAll(s);
                }
                target.refreshUi();
            }
        }).execute();

    }

    /**
     * Applies the city loaded by run(). With hourly data it rebuilds the list, panels and colours;
     * without any it starts a fetch; with no city it closes the screen.
     */
    private void applyCity() {
        if (city != null) {
            hourlyWeathers.clear();
            int hourlyWeatherSize = ListUtils.getSize(city.getM24HoursWeather());
            if (hourlyWeatherSize > 0) {
                // Below API 23 (M), a list longer than 24 entries is cut to its first 24. For
                // example, 48 hours on API 22 gives 24 pages; newer versions keep all 48.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && hourlyWeatherSize > 24) {
                    hourlyWeathers.addAll(city.getM24HoursWeather().subList(0, 24));
                } else {
                    hourlyWeathers.addAll(city.getM24HoursWeather());
                }
            }
            if (hourlyWeatherSize == 0) {
                WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
            } else {
                loadHourlyPages();
                applyBackgroundColors();
            }
        } else {
            finish();
        }
    }

    /**
     * Opens this screen for a city with the pager starting at hour i. The city travels as its key
     * and the hour under "key_weather_index".
     */
    public static void start(BaseActivity activity, City city, int i) {
        ((AdManager) null).showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, HoursWeatherActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                intent.putExtra("key_weather_index", i);
                if (activity instanceof MainActivity) {
                    ((AdManager) null).setPendingAd(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unlike applyCity, this also takes the starting hour from the intent, defaulting to
            // 0.
            weatherIndex = getIntent().getIntExtra("key_weather_index", 0);
            if (city != null) {
                hourlyWeathers.clear();
                int hourlyWeatherSize = ListUtils.getSize(city.getM24HoursWeather());
                if (hourlyWeatherSize > 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && hourlyWeatherSize > 24) {
                        hourlyWeathers.addAll(city.getM24HoursWeather().subList(0, 24));
                    } else {
                        hourlyWeathers.addAll(city.getM24HoursWeather());
                    }
                }
            }
            // Clamps the index into the list. With 24 hours and index 30, min(23, 30) gives 23.
            // With an empty list min gives -1, which max raises to 0.
            weatherIndex = Math.max(0, Math.min(ListUtils.getSize(hourlyWeathers) - 1, weatherIndex));
            // Stored for initView, which checks it with isActionSupported before loading a city
            // with no intent data.
            this.action = intent.getAction();
        }
    }

    /**
     * Pushes the current city, hours and index into views created by initViews, so it must run
     * after initViews.
     */
    private void refreshUi() {
        String title = getResources().getString(R.string.hourly) + (city == null ? "" : " · " + city.getCityName());
        toolbarLayout.setTitle(title);
        titleBar.setWeatherData(city, hourlyWeathers);
        titleBar.setWeatherIndex(weatherIndex);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(weatherIndex, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        hourlyWeathers = new ArrayList<>();
        pages = new ArrayList<>();
        readIntent();
        initViews();
        // Panels are built only when readIntent produced a city with at least one hour.
        if (city != null && hourlyWeathers != null && !hourlyWeathers.isEmpty()) {
            loadHourlyPages();
        } else {
            if (isActionSupported(action)) {
                if (city == null) {
                    // No city yet: run() looks up the focus city off the UI thread.
                    BackgroundExecutor.getInstance().execute(this);
                } else {
                    WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
                }
            } else {
                finish();
            }
        }
        applyBackgroundColors();
    }

    @Override
    public int getStatusBarColor() {
        int weatherIconId = 0;
        boolean isDay = true;
        if (city != null && ListUtils.getSize(hourlyWeathers) > 0) {
            // The selected hour's icon and day/night flag pick the tint. With no city or no hours,
            // icon 0 and daytime are used.
            OneHoursWeather hourlyWeather = hourlyWeathers.get(weatherIndex);
            weatherIconId = hourlyWeather.getWeatherIcon();
            isDay = city.isDayTime(hourlyWeather.getDate());
        }
        return SceneFactory.iconTint(weatherIconId, isDay);
    }

    @Override
    public int getNavigationBarColor() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_weather;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        return super.onPrepare(savedInstanceState);
    }

    @Override
    public void onHourChecked(int index) {
        weatherIndex = index;
        // Moves the pager only for an index within the adapter that differs from the current page.
        // Otherwise pageSelectEnabled stays true.
        if (weatherIndex < pagerAdapter.getCount() && weatherIndex != viewPager.getCurrentItem()) {
            pageSelectEnabled = false;
            viewPager.setCurrentItem(weatherIndex, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs both for swipes and for changes made by onHourChecked; status bar colours follow
        // the new hour.
        weatherIndex = position;
        applyBackgroundColors();
        if (pageSelectEnabled) {
            titleBar.setWeatherIndex(position);
        }
        pageSelectEnabled = true;
        // Starts the panel's animation only for a position inside pages and greater than 0.
        if (ListUtils.getSize(pages) > position && position > 0) {
            BasePanel page = pages.get(position);
            if (page instanceof HourlyWeatherPanel) {
                HourlyWeatherPanel hourlyWeatherPanel = (HourlyWeatherPanel) page;
                hourlyWeatherPanel.startAnimation();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void run() {
        // Runs on the background executor. applyCity touches views, so it is posted back to the UI
        // thread.
        city = CityManager.getInstance().getFocusCity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyCity();
            }
        });
    }
}
