/*
 * Hosts the main weather screen: a ViewPager with one CurrentWeatherPage per city from
 * CityManager, a skin view drawn behind it, and a MainPageController that handles menus, titles,
 * indicators, location and permissions. currentIndex is the shared selected page; it is loaded
 * from and written back to AppPreferences, changed by page selection, EventBus events and the
 * index_param extra, and applied to the pager after the initial layout and in onResume. onPrepare
 * must run before initView because it creates the controller that initView and initPages use.
 * onResume rebuilds the page list so city changes show up, and onDestroy pauses, releases and
 * unregisters everything.
 */
package com.prisario.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import app.update.AppManager;
import app.weather.adapter.WeatherPagerAdapter2;
import app.weather.holder.RadarMapHolder2;
import app.city.AdManager;
import app.city.CityManager;
import app.event.message.CityFactory;
import app.event.message.CityHolder;
import app.event.message.CityPosition;
import app.event.message.FlagHolder;
import app.event.message.ForecastOption;
import app.event.message.IndexFactory;
import app.event.message.IndexHolder;
import app.event.message.LocalCityResult;
import app.event.message.NameHolder;
import app.event.message.EmptyResultB;
import app.event.message.EmptyResultA;
import app.event.message.WorldWeatherResult;
import app.widget.style.BasePanel;
import app.weather.page.CurrentWeatherPage;
import app.weather.scene.SceneFactory;
import app.update.task.UpdateTaskRunner;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.base.MyApplication;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.module.scene.base.WeatherSkinView;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.MainPageController;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.ViewPagerFixed;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;
import com.lb.library.ObjectUtils;
import com.lb.library.executor.DelayExecutor;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class MainActivity extends BaseActivity {
    /**
     * Created lazily in onPrepare and used by most callbacks, so it must exist before initView
     * runs.
     */
    private MainPageController helper;
    /**
     * Set only in selectPage; CityFactory and IndexFactory events look it up in cities to recover
     * its position after the list changes.
     */
    private City currentCity;
    /**
     * The list CityManager.getCities returns, reassigned in initCities and refreshPagerAdapter;
     * initCities adds a default city to it when it is empty.
     */
    private List<City> cities;
    private ViewPagerFixed viewPager;
    /**
     * Parallel to cities: pages.get(i) belongs to cities.get(i), because initPages and
     * refreshPagerAdapter both build it by iterating cities in order.
     */
    private List<BasePanel> pages;
    private WeatherPagerAdapter2 pagerAdapter;
    /**
     * -1 means not loaded yet; initCities reads the saved index only in that case.
     */
    private int currentIndex = -1;
    /**
     * Not read in this class; other code toggles and queries it through setAllowUpdate and
     * isAllowUpdate.
     */
    private boolean allowUpdate = true;
    private WeatherSkinView skinView;
    /**
     * Set in onPause so the next onResume reloads the current page's data once, then cleared
     * there.
     */
    private boolean paused = false;
    /**
     * Set by EmptyResultA; the next onResume recreates the activity instead of refreshing it.
     */
    private boolean needRecreate = false;

    /**
     * Linear search matching each page's city with ObjectUtils.isEqual; null means no page holds
     * the city, which refreshPagerAdapter treats as a new city. Each element is cast to
     * CurrentWeatherPage.
     */
    private BasePanel findPage(List<BasePanel> pages, City city) {
        for (BasePanel page : pages) {
            if (ObjectUtils.isEqual(((CurrentWeatherPage) page).getCity(), city)) {
                return page;
            }
        }
        return null;
    }

    /**
     * Only acts when the intent carries index_param; a value of -1 keeps currentIndex but still
     * re-applies it to the pager and indicator and closes the menu. The pager call is skipped
     * while viewPager is unset.
     */
    private void applyIndexParam(Intent intent) {
        if (intent != null && intent.hasExtra("index_param")) {
            int index = intent.getIntExtra("index_param", -1);
            if (index != -1) {
                currentIndex = index;
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(currentIndex);
            }
            helper.setIndicatorPosition(currentIndex);
            helper.closeMenu();
        }
    }

    /**
     * 根据pageArg跳转
     */
    public static void startWithIndex(Context context, int pageArg) {
        // The index travels as index_param and is read by applyIndexParam from initView or
        // onNewIntent.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index_param", pageArg);
        context.startActivity(intent);
    }

    /**
     * Calls refreshCards on the page at currentIndex; onPageSelected invokes it before selectPage
     * moves currentIndex, so it acts on the page being left.
     */
    private void stopAnimation() {
        if (currentIndex >= 0 && currentIndex < ListUtils.getSize(pages)) {
            ((CurrentWeatherPage) pages.get(currentIndex)).refreshCards();
        }
    }

    /**
     * Plays the current page's animation after a short delay.
     */
    private void playAnimation() {
        DelayExecutor.executeDelayed("PlayLottieAnimation", new Runnable() {
            @Override
            public void run() {
                // The bounds check runs inside the Runnable because pages or currentIndex can
                // change during the 300 ms delay.
                if (currentIndex >= 0 && currentIndex < ListUtils.getSize(pages)) {
                    ((CurrentWeatherPage) pages.get(currentIndex)).resumeContent();
                }
            }
        }, 300L);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // AppManager is initialised with the saved state before any city or page setup.
        AppManager.getInstance().init(this, savedInstanceState);
        currentIndex = AppPreferences.getInstance().getMainIndex();
        // initCities must come before initPages, which builds one page per city, and the pager
        // view must be found before initPages attaches its adapter.
        initCities();
        helper.initViews();
        skinView = contentView.findViewById(R.id.main_weather_skin);
        viewPager = contentView.findViewById(R.id.main_recyclerview);
        initPages();
        // A supported launch action is handled before applyIndexParam may switch pages.
        if (isActionSupported(getIntent().getAction()))
            launchAction(getIntent().getAction());
        applyIndexParam(getIntent());
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public int getExtraPadding() {
        // In modes 0, 3 and 4 the background drawable comes from SceneFactory.currentBackground().
        // Every other mode returns 0.
        if (ModeHelper.isMode0() || ModeHelper.isMode3() || ModeHelper.isMode4()) {
            return SceneFactory.currentBackground();
        } else {
            return 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        UpdateTaskRunner.runAll();
        EventBus.getDefault().register(this);
        // Created only when absent, so repeated onPrepare calls keep one controller; its network
        // receiver is registered here and released in onDestroy.
        if (helper == null) {
            helper = new MainPageController(this);
        }
        helper.registerNetworkReceiver();
        return super.onPrepare(savedInstanceState);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The granted callback forwards to the helper's granted handler.
        helper.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The denied callback forwards to the helper's denied handler.
        helper.onPermissionsDenied(requestCode, perms);
    }

    /**
     * Returns the city at the pager's current item, clamped to the last city when the pager is
     * ahead of the list, e.g. item 3 with 2 cities gives cities.get(1); null before initCities has
     * run.
     */
    public City getCurrentCity() {
        if (cities == null) {
            return null;
        }
        int index = viewPager.getCurrentItem();
        if (index >= cities.size()) {
            index = cities.size() - 1;
        }
        return cities.get(index);
    }

    public MainPageController getHelper() {
        return helper;
    }

    public boolean isAllowUpdate() {
        return allowUpdate;
    }

    public List<BasePanel> getPages() {
        return pages;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The controller gets the first chance to consume back; only otherwise does the exit
        // interstitial show before MyApplication.exitApp.
        if (helper.onBackPressed()) {
            return;
        }
        AdManager.showExitInterstitial(this, MyApplication::exitApp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding duplicate items; returning true shows
        // the menu regardless of the base result.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pages are paused through a per-city lookup, then the bus subscription is dropped and
        // every page released, so both cities and pages must be set by this point.
        RadarMapHolder2.clearRadarRefs();
        for (City city : cities) {
            BasePanel page = findPage(pages, city);
            if (page instanceof CurrentWeatherPage) {
                ((CurrentWeatherPage) page).pauseContent();
            }
        }
        EventBus.getDefault().unregister(this);
        for (BasePanel page : pages) {
            page.release();
        }
        helper.unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(WorldWeatherResult event) {
        City city = CityManager.getInstance().getFocusCity();
        // Only results tagged with CurrentWeatherPage.TAG for the focus city reach the controller;
        // other cities and other requesters are ignored.
        if (CurrentWeatherPage.TAG.equals(event.getTitle()) && WeatherUtils.isSameCity(city, event.getCity())) {
            helper.onWeatherLoaded(event);
        }
    }

    @Subscribe
    public void onEvent(IndexHolder event) {
        // -1 means no change; any other value becomes the current and saved index without moving
        // the pager.
        int index = event.getIndex();
        if (index != -1) {
            currentIndex = index;
            AppPreferences.getInstance().setMainIndex(currentIndex);
        }
    }

    @Subscribe
    public void onEvent(ForecastOption event) {
        if (viewPager == null) {
            return;
        }
        int index = event.getIndex();
        // A selected option with a valid index is stored; otherwise the pager jumps back to the
        // last persisted index.
        if (event.isSelected() && index != -1) {
            currentIndex = index;
            AppPreferences.getInstance().setMainIndex(currentIndex);
        } else {
            viewPager.setCurrentItem(AppPreferences.getInstance().getMainIndex());
        }
    }

    @Subscribe
    public void onEvent(EmptyResultA event) {
        needRecreate = true;
    }

    @Subscribe
    public void onEvent(CityHolder event) {
        // Every page receives the event and decides in refresh what to do with it.
        for (BasePanel page : pages) {
            page.refresh(event);
        }
    }

    @Subscribe
    public void onEvent(CityFactory event) {
        // Recovers the selected city's position after the list changes; if it is gone, indexOf
        // gives -1 and the index falls back to 0. IndexFactory applies the same rule.
        currentIndex = cities.indexOf(currentCity);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        AppPreferences.getInstance().setMainIndex(currentIndex);
    }

    @Subscribe
    public void onEvent(LocalCityResult event) {
        // The controller receives the pager's current item here, not currentIndex.
        helper.onLocationResult(event.getCity(), viewPager.getCurrentItem());
    }

    @Subscribe
    public void onEvent(NameHolder event) {
        helper.handleLocationKey(event.getName());
    }

    @Subscribe
    public void onEvent(FlagHolder event) {
        helper.setRadarVisible(event.isFlag());
    }

    @Subscribe
    public void onEvent(EmptyResultB event) {
        // Closes any open dialog and re-runs the controller's page-selected handling for the
        // current index.
        helper.dismissDialog();
        helper.onPageSelected(currentIndex);
    }

    @Subscribe
    public void onEvent(IndexFactory event) {
        currentIndex = cities.indexOf(currentCity);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        AppPreferences.getInstance().setMainIndex(currentIndex);
    }

    @Subscribe
    public void onEvent(CityPosition event) {
        // Every page whose city differs from the event's city is marked for a forced refresh; the
        // matching page is left alone.
        for (BasePanel page : pages) {
            if (page instanceof CurrentWeatherPage) {
                City city = event.getCity();
                City pageCity = ((CurrentWeatherPage) page).getCity();
                if (WeatherUtils.isSameCity(city, pageCity)) {
                    continue;
                }
                ((CurrentWeatherPage) page).setForceRefresh(true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The index extra is applied before the base handling of the new intent.
        applyIndexParam(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the skin animation and notifies the current page; the paused flag lets onResume
        // reload it later.
        paused = true;
        if (skinView != null) {
            skinView.pauseSprite();
        }
        if (currentIndex >= 0 && currentIndex < ListUtils.getSize(pages)) {
            ((CurrentWeatherPage) pages.get(currentIndex)).onPageVisible();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a pending recreate nothing else runs: the flag is cleared and the method returns
        // before touching the pager or pages.
        if (needRecreate) {
            recreate();
            needRecreate = false;
            return;
        }
        if (skinView != null) {
            skinView.recreateSpriteView();
        }
        AdManager.showPendingInterstitial(this);
        // Rebuilds pages so cities changed elsewhere appear, then moves the pager only if it
        // drifted from currentIndex.
        refreshPagerAdapter();
        if (currentIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(currentIndex);
        }
        helper.updateCityTitle(currentIndex);
        // Whether the first city is a location city is passed on for the indicator.
        helper.updatePagerIndicator(cities.get(0).isLocation(), viewPager, currentIndex);
        // The current page reloads data and is shown again only when returning from onPause.
        if (currentIndex >= 0 && currentIndex < ListUtils.getSize(pages) && paused) {
            paused = false;
            CurrentWeatherPage page = (CurrentWeatherPage) pages.get(currentIndex);
            page.loadData(true, false);
            page.onPageShown();
        }
        helper.refreshMenu();
        helper.updateLocationIcon(currentIndex);
        helper.showStartupDialog(false);
    }

    /**
     * Rebuilds the pages and the pager adapter from CityManager's cities.
     */
    public void refreshPagerAdapter() {
        // Pages of cities still present are reused so their state survives, and new cities get new
        // pages. Only when the result differs from the current list, per ListUtils.isEqual, are
        // old pages detached and a new adapter set, so an unchanged list does not reset the pager
        // on every resume.
        cities = CityManager.getInstance().getCities();
        List<BasePanel> temp = new ArrayList<>();
        for (City city : cities) {
            BasePanel page = findPage(pages, city);
            if (page == null) {
                page = new CurrentWeatherPage(this, city);
            }
            temp.add(page);
        }
        if (!ListUtils.isEqual(pages, temp)) {
            for (BasePanel page : pages) {
                page.detach();
            }
            pages = temp;
            pagerAdapter = new WeatherPagerAdapter2(pages);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index_param", currentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Ensures at least one city by adding City.getDefault() when CityManager returns none, then
     * clamps currentIndex, e.g. a saved index 4 with 2 cities becomes 1.
     */
    public void initCities() {
        if (currentIndex == -1) {
            currentIndex = AppPreferences.getInstance().getMainIndex();
        }
        cities = CityManager.getInstance().getCities();
        if (cities.size() == 0) {
            City city = City.getDefault();
            cities.add(city);
        }
        if (currentIndex >= cities.size()) {
            currentIndex = cities.size() - 1;
        }
    }

    public void initPages() {
        helper.updateCityTitle(currentIndex);
        pages = new ArrayList<>();
        for (City city : cities) {
            CurrentWeatherPage page = new CurrentWeatherPage(this, city);
            pages.add(page);
        }
        pagerAdapter = new WeatherPagerAdapter2(pages);
        // A settled scroll replays the animation; a selection first refreshes the page being left,
        // then selects the new one.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    playAnimation();
                }
            }

            @Override
            public void onPageSelected(int position) {
                stopAnimation();
                selectPage(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Posted so the pager moves after its adapter is set; index 0 calls selectPage directly
        // because ViewPager does not fire onPageSelected when setCurrentItem targets the item it
        // is already on.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (currentIndex == 0) {
                    selectPage(0);
                } else {
                    viewPager.setCurrentItem(currentIndex);
                }
                helper.updatePagerIndicator(cities.get(0).isLocation(), viewPager, currentIndex);
            }
        });
    }

    /**
     * Handles a page change: stores the index and city, pushes the city's current weather to
     * CityManager and the skin when present, notifies and animates the page, requests location
     * when the first page is a location city, then saves the index and refreshes the notification
     * and, after 2000 ms, the widgets.
     */
    public void selectPage(int index) {
        currentIndex = index;
        helper.updateCityTitle(index);
        currentCity = cities.get(index);
        CurrentWeather data = cities.get(index).getCurrentWeather();
        if (data != null) {
            CityManager.getInstance().setCurrentWeather(data);
            updateSkin(cities.get(index));
        }
        ((CurrentWeatherPage) pages.get(index)).onPageSelected();
        if (index >= 0 && index < ListUtils.getSize(pages)) {
            playAnimation();
        }
        if (index == 0 && ListUtils.getSize(cities) > 0 && cities.get(0).isLocation()) {
            helper.requestLocation(0);
        }
        helper.refreshMenu();
        helper.updateLocationIcon(index);
        AppPreferences.getInstance().setMainIndex(index);
        NotificationService.refreshNotification();
        WidgetUtils.refreshWidget(this, 2000L);
    }

    public void refreshCurrentPage() {
        helper.updateAlertIndicator(currentIndex);
    }

    public void setAllowUpdate(boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    /**
     * Fades the skin as content scrolls: alpha is 1 - dy/scrollHeight floored at 0.1, e.g. dy 300
     * of 400 gives 0.25 and dy 400 gives 0.1; a zero height keeps full opacity and avoids dividing
     * by zero.
     */
    public void updateSkinAlpha(int dy, int scrollHeight) {
        if (skinView != null) {
            float alpha;
            if (scrollHeight == 0) {
                alpha = 1f;
            } else {
                alpha = Math.max(0.1f, 1 - dy / (float) scrollHeight);
            }
            skinView.setAlphaScale(alpha);
        }
    }

    public void updateSkin(City city) {
        // Clamps the pager item into the city range; updates for any city other than the one under
        // the pager return without effect.
        int position = Math.max(0, Math.min(ListUtils.getSize(cities) - 1, viewPager.getCurrentItem()));
        City current = ListUtils.getSize(cities) == 0 ? null : cities.get(position);
        if (current == null || current.getCityKey() == null) {
            return;
        }
        if (city.getCityKey().equals(current.getCityKey())) {
            CityManager.getInstance().setCurrentWeather(city.getCurrentWeather());
            if (skinView != null) {
                skinView.setWeather(city.getCurrentWeather());
            }
            // The navigation bar is recoloured, on Lollipop and later only, while the controller's
            // location view is not visible.
            if (helper.getLocationVisibility() != View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(SceneFactory.colorForWeather(city.getCurrentWeather()));
                }
            }
            helper.fadeInBackground();
            helper.refreshMenu();
        }
    }
}
