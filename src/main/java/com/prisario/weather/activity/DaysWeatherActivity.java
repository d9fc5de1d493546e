/*
 * Shows a city's daily forecast as swipeable pages, one fragment per day from the city's current
 * day onward, kept in step with a title bar that lists the same days. Data arrives three ways:
 * from the city already loaded when the screen opens, from a DailyResult event posted on the
 * EventBus after a fetch, or from a background lookup of the focus city that hands back to the
 * main thread. Each path trims the day list through filterDaysFromIndex and then rebuilds the
 * pager and title bar in refreshViews. selectedIndex is shared by the pager, the title bar and the
 * background color.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.weather.adapter.WeatherFragmentPagerAdapter;
import app.days.fragment.DaysWeatherFragment;
import app.event.message.DailyResult;
import app.city.AdManager;
import app.city.CityManager;
import app.weather.manager.WeatherManager;
import app.weather.page.CurrentWeatherPage;
import app.weather.scene.SceneFactory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.base.BaseFragment;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.DaysWeatherTitleBar;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysWeatherActivity extends BaseActivity implements Runnable, DaysWeatherTitleBar.OnHoursCheckListener, ViewPager.OnPageChangeListener {
    private List<OneDayWeather> weatherList;
    private DaysWeatherTitleBar titleBar;
    private ViewPager viewPager;
    private WeatherFragmentPagerAdapter pagerAdapter;
    private int selectedIndex;
    private boolean nightParam = false;
    /**
     * Cleared when the title bar itself starts a page change, so that onPageSelected does not push
     * the same index back into the title bar.
     */
    private boolean syncTitleBar = true;
    private AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> offsetListener;

    /**
     * Clears and refills the same weatherList instance with the days from the one
     * findWeatherForDate picks onward. Example: with 10 days and the matching day at index 2,
     * weatherList holds the last 8. If no day matches, indexOf gives -1, so every day passes i >=
     * index and all are kept.
     */
    private void filterDaysFromIndex(List<OneDayWeather> days) {
        // 显示今天的时候，过去几天的天气不显示
        OneDayWeather dayWeather = CityManager.getInstance().findWeatherForDate(city, days);
        int index = days.indexOf(dayWeather);
        if (weatherList == null) {
            weatherList = new ArrayList<>();
        } else {
            weatherList.clear();
        }
        for (int i = 0; i < days.size(); i++) {
            if (i >= index) {
                weatherList.add(days.get(i));
            }
        }
    }

    /**
     * Rebuilds the pager from scratch with one DaysWeatherFragment per kept day; only the page at
     * selectedIndex gets the night flag. With no data it returns right after setting the toolbar
     * title and leaves the pager untouched.
     */
    private void refreshViews() {
        if (city != null) {
            CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
            customToolbarLayout.setBackToolbar(this, this.getResources().getString(R.string.daily) + " · " + (city == null ? "" : city.getCityName()));
        }
        if (weatherList == null || weatherList.isEmpty()) {
            return;
        }

        applyBackgroundColors();

        viewPager = findViewById(R.id.days_weather_view_pager);
        List<BaseFragment> fragments = new ArrayList<>();

        for (int i = 0; i < weatherList.size(); i++) {
            OneDayWeather dayWeather = weatherList.get(i);
            DaysWeatherFragment fragment = DaysWeatherFragment.newInstance(city, dayWeather, i == selectedIndex && nightParam, i);
            fragments.add(fragment);
        }
        pagerAdapter = new WeatherFragmentPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);


        titleBar = (DaysWeatherTitleBar) this.findViewById(R.id.days_weather_title);
        titleBar.setWeatherData(city, weatherList);
        titleBar.setWeatherIndex(selectedIndex);
        titleBar.setOnHoursCheckListener(this);

        // Removed before being added again, so onPageSelected fires once per swipe after
        // several refreshes.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        AppBarLayout barLayout = findViewById(R.id.app_bar_layout);
        // The offset listener is created and added only once, so repeated refreshes do not stack
        // listeners on the app bar; it forwards each scroll offset to the title bar's chart
        // animation.
        if (offsetListener == null) {
            offsetListener = new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
                @Override
                public void onOffsetChanged(AppBarLayout appBar, int offset) {
                    titleBar.setTempChartAnimation(offset);
                }
            };
            barLayout.addOnOffsetChangedListener(offsetListener);
        }
        // Posted so it runs after the current main-thread message; selectedIndex is reset to 0
        // first because a refreshed list can be shorter than the index from the intent, e.g. index
        // 5 with only 3 days left.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex >= weatherList.size()) {
                    selectedIndex = 0;
                }
                titleBar.setWeatherData(city, weatherList);
                titleBar.setWeatherIndex(selectedIndex);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(selectedIndex, false);
                viewPager.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reached from the background focus-city lookup. Without daily data it starts a fetch whose
     * result comes back later as a DailyResult event; without a city the screen closes.
     */
    private void loadWeatherData() {
        if (city != null) {
            List<OneDayWeather> days = city.getM10DayWeather();
            if (days == null || days.isEmpty()) {
                WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
            } else {
                filterDaysFromIndex(days);
                refreshViews();
            }
        } else {
            finish();
        }
    }

    /**
     * Opens this screen from inside the callback handed to the interstitial helper, passing the
     * city key, the day index and whether the night half was chosen.
     */
    public static void start(final BaseActivity activity, final City city, final int index, final boolean night) {
        AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, DaysWeatherActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                intent.putExtra("index_param", index);
                intent.putExtra("night_param", night);
                activity.startActivity(intent);
                ((AdManager) null).setPendingAd(true);
            }
        });
    }

    /**
     * Must run before any view setup. It fills selectedIndex, nightParam, weatherList and action,
     * which initView depends on.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedIndex = getIntent().getIntExtra("index_param", 0);
            nightParam = getIntent().getBooleanExtra("night_param", false);
            if (city != null && city.getM10DayWeather() != null) {
                filterDaysFromIndex(city.getM10DayWeather());
            }
            action = intent.getAction();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstance) {
        readIntentExtras();
        // With data already filtered from the intent's city, the pages are shown at once;
        // otherwise a lookup or fetch is started, and refreshViews runs now only to set the
        // toolbar title.
        if (city != null && weatherList != null && !weatherList.isEmpty()) {  // 如果不需要更新天气，直接显示；其他情况需要进行天气判断
            refreshViews();
        } else {
            // Without data, the screen only continues for actions isActionSupported accepts. Otherwise
            // it closes at once.
            if (!isActionSupported(action)) {
                finish();
                return;
            }

            if (city == null) {
                // 在后台线程获取当前城市
                com.lb.library.executor.BackgroundExecutor.getInstance().execute(this);
            } else {
                WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
            }
            refreshViews();
        }
    }

    @Override
    public int getBackgroundColor() {
        // Page 0 takes the live scene tint; later pages tint by the icon of the daytime or evening
        // half, picked by whether the city's current weather is daytime (daytime when it is
        // unknown). Indexes outside the list fall back to the base color.
        if (selectedIndex >= 0 && selectedIndex < ListUtils.getSize(weatherList)) {
            if (selectedIndex == 0) {
                return SceneFactory.currentTint();
            }
            OneDayWeather dayWeather = weatherList.get(selectedIndex);
            boolean isDaytime = city.getCurrentWeather() == null || city.getCurrentWeather().isDaytime(); // 当前是否日间
            BaseWeather weatherInfo = isDaytime ? dayWeather.getDaytimeWeather() : dayWeather.getEveningWeather();
            return SceneFactory.iconTint(weatherInfo.getWeatherIcon(), isDaytime);
        }
        return super.getBackgroundColor();
    }

    @Override
    public int getExtraPadding() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_days_weather;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so DailyResult events reach onEvent only while the
        // screen exists.
        EventBus.getDefault().register(this);
        return super.onPrepare(savedInstanceState);
    }

    @Override
    public void onHoursChecked(int checkedIndex) {
        // Stored even when out of range, but then ignored for paging. syncTitleBar is cleared
        // before the animated page change so the resulting onPageSelected does not set the index
        // on the title bar that reported it.
        selectedIndex = checkedIndex;
        if (selectedIndex >= pagerAdapter.getCount()) {
            return;
        }
        if (selectedIndex != viewPager.getCurrentItem()) {
            syncTitleBar = false;
            viewPager.setCurrentItem(selectedIndex, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(DailyResult dailyResult) {
        // Only results for this screen's city are applied; results for any other city are ignored.
        if (WeatherUtils.isSameCity(city, dailyResult.getCity())) {
            filterDaysFromIndex(dailyResult.daily);
            refreshViews();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Every page change retints the background; the title bar is updated only for swipes, and
        // syncTitleBar is reset so the next change syncs again.
        selectedIndex = i;
        applyBackgroundColors();
        if (syncTitleBar) {
            titleBar.setWeatherIndex(i);
        }
        syncTitleBar = true;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void run() {
        // Runs on the background executor; the focus city is read off the main thread, then
        // loadWeatherData is posted back because it touches views.
        city = CityManager.getInstance().getFocusCity();
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                loadWeatherData();
            }
        });
    }
}
