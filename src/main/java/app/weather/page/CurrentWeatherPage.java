/*
 * Drives one city's weather page: it inflates a pull-to-refresh scroll layout, hands the card
 * views to a WeatherCardsView, and asks WeatherManager to fetch data tagged with TAG. Results come
 * back as EventBus events, so the page must be attached (registered) for a fetch to be answered;
 * detach or release unregisters. Each handler ignores events whose title isn't TAG or whose city
 * differs, then redraws only the affected cards. The TextResult handler closes the spinner and
 * stamps lastRefreshTime, which loadData uses to skip fetches for an hour; a city with no data
 * shows the empty view and its wifi button instead of the cards.
 */
package app.weather.page;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import app.event.message.AlertResult;
import app.event.message.CityHolder;
import app.event.message.CurrentWeatherResult;
import app.event.message.DailyResult;
import app.event.message.HourlyResult;
import app.event.message.OpenWeatherResult;
import app.event.message.SimpleCityResult;
import app.event.message.TextResult;
import app.event.message.WorldWeatherResult;
import app.city.WeatherNotificationManager;
import app.ui.dialog.WarningDialog;
import app.weather.manager.WeatherManager;
import app.widget.style.BasePanel;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.ClickDebouncer;
import com.prisario.weather.utils.LocationHelper;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.TimeTracker;
import com.lb.library.executor.DelayExecutor;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weather.forecast.live.weather.R;

public class CurrentWeatherPage extends BasePanel implements View.OnClickListener {

    public static final String TAG = CurrentWeatherPage.class.getSimpleName();
    private City city;
    private SmartRefreshLayout refreshLayout;
    private WeatherCardsView cardController;
    /**
     * Time of the last successful fetch, set only in the TextResult handler; it is 0 at start and
     * after changeCity, so the next loadData always counts as expired.
     */
    private long lastRefreshTime;
    /**
     * Set by refresh when the refreshed holder is another city; onPageSelected then notifies the
     * cards once and clears it.
     */
    private boolean needsReload = false;
    /**
     * When true, the next onPageSelected re-sorts and resubmits the card order; set from outside
     * through setForceRefresh.
     */
    private boolean forceRefresh = false;
    private NestedScrollView scrollView;
    private View emptyView;
    /**
     * Last measured height of the page view, kept current by the global layout listener in
     * initViews.
     */
    private int viewHeight;
    /**
     * Latest vertical scroll of the cards, reused by onPageSelected to restore the skin alpha when
     * the page comes back.
     */
    private int scrollOffset = 0;
    private final int screenHeight;
    /**
     * Scheduled 500 ms into loadData: shows the spinner only if the city is real, the activity is
     * alive and there is still no current weather, so a page that already has cached data
     * refreshes without the spinner.
     */
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (!city.isDefault() && !activity.isDestroyed()) {
                if (city.getCurrentWeather() == null) {
                    refreshLayout.autoRefresh(-1, 100,
                            1.1f, true);
                }
            }
        }
    };
    /**
     * Scheduled 2000 ms into loadData so the spinner closes even if no TextResult arrives;
     * stopRefreshTasks cancels it when one does.
     */
    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.finishRefresh();
        }
    };

    public CurrentWeatherPage(BaseActivity activity, City city) {
        super(activity);
        this.city = city;
        this.screenHeight = ScreenUtils.getScreenHeight(activity);
        initViews();
    }

    /**
     * Shows the location warning only when location services are off, the main activity still
     * allows it and this is the located city; clearing the allow flag keeps it from reappearing on
     * later loads. The host must be a MainActivity, since the cast comes first.
     */
    private void showLocationPrompt() {
        MainActivity mainActivity = (MainActivity) activity;
        if (LocationHelper.isLocationEnabled(activity)){
            return;
        }
        if (mainActivity.isAllowUpdate() && city.isLocation()){
            new WarningDialog(activity, 2).show();
            mainActivity.setAllowUpdate(false);
        }
    }

    /**
     * 取消开始/结束刷新的延迟任务
     */
    private void stopRefreshTasks() {
        // The keys match those scheduled in loadData; cancelling both stops a late spinner start
        // or close after a result or an empty state.
        DelayExecutor.cancel("StartRefreshTask");
        DelayExecutor.cancel("FinishRefreshTask");
    }

    private boolean isRefreshExpired() {
        // One hour is 3,600,000 ms; a lastRefreshTime of 0 always exceeds it, and Math.abs also
        // treats a clock moved back by over an hour as expired.
        return Math.abs(System.currentTimeMillis() - lastRefreshTime) > 1 * 60 * 60 * 1000;
    }

    /**
     * 启动卡片动画
     */
    private void refreshTodayCard() {
        cardController.startCardAnimations();
    }

    /**
     * 刷新告警卡片
     */
    private void refreshAlertCard() {
        // The alert notification is refreshed only when the newest alert's id differs from the one
        // last closed for this city's key, so a dismissed alert isn't raised again.
        if (city != null && ListUtils.getSize(city.getAlerts()) != 0) {
            if (city.getAlerts().get(0).getAlertId() != AppPreferences.getInstance().getLastCloseAlert(city.getCityKey())) {
                WeatherNotificationManager.getInstance().refreshAlerts();
            }
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshCurrentPage();
        }
        cardController.stopCardAnimations();
    }

    /**
     * 刷新当前天气卡片
     */
    private void refreshCurrentCard() {
        // Releases the cards, then re-skins the host activity from the city's current weather when
        // there is any.
        cardController.releaseCards();
        if (city != null && city.getCurrentWeather() != null) {
            ((MainActivity) activity).updateSkin(city);
        }
    }

    /**
     * 刷新预测卡片
     */
    private void refreshForecastCard() {
        cardController.recycleCards();
    }

    /**
     * 刷新所有卡片
     */
    private void refreshAllCards() {
        // Order is current, forecast, today, then alert; the alert step stops the card animations
        // that the today step starts.
        refreshCurrentCard();
        refreshForecastCard();
        refreshTodayCard();
        refreshAlertCard();
    }

    public void pauseContent() {
        cardController.refreshCharts();
    }

    public void resumeContent() {
        cardController.destroyCards();
    }


    public void changeCity(City city) {
        // Only a null or default city replacing a default city shows the empty state; a null city
        // over a real one is ignored.
        if ((city == null || city.isDefault()) && this.city.isDefault()) {
            showEmptyState();
        } else if (city != null && !TextUtils.isEmpty(city.getCityKey()) && !WeatherUtils.isSameCity(city, this.city)) {
            this.city = city;
            if (city.getCurrentWeather() == null) {
                // Cached data is read first so the cards can draw before the network answers.
                WeatherManager.getInstance().readCache(this.city);
            }
            cardController.setCity(this.city);
            // Resetting the stamp makes isRefreshExpired true, so loadData(false, false) still
            // fetches.
            lastRefreshTime = 0;
            loadData(false, false);
        }
    }

    /**
     * 设置是否强制刷新Card
     *
     * @param forceRefresh
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void attach(ViewGroup contentContainer) {
        if (LogUtil.debug) {
            TimeTracker.start();
        }
        // Registering here lets fetch results reach the handlers while the page is attached.
        EventBus.getDefault().register(this);
        if (city != null) {
            // Reads the cache so the first draw after attach shows stored data.
            WeatherManager.getInstance().readCache(city);
            refreshAllCards();
        }
        cardController.resumeCards();
        super.attach(contentContainer);
        if (LogUtil.debug) {
            TimeTracker.stop("DevLog: hashCode = " + this.hashCode() + " CityName = " + this.city.getCityName() + " 添加View");
        }
    }

    @Override
    public void refresh(CityHolder holder) {
        if (city != null && city.getCurrentWeather() != null) {
            ((MainActivity) activity).updateSkin(city);
        }
        if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0) {
            city.getM24HoursWeather().get(0).setRefreshWeather(true);
        }
        // Cards are notified at once only for the holder's own city; for another city the reload
        // is deferred to onPageSelected.
        if (WeatherUtils.isSameCity(holder.getCity(), city)) {
            cardController.notifyCardsChanged();
        } else {
            needsReload = true;
        }
        NotificationService.refreshNotification();
        WidgetUtils.refreshWidget(activity, 2000L);
    }

    @Override
    public void detach() {
        if (LogUtil.debug) {
            TimeTracker.start();
        }
        // Unregisters and cancels pending spinner tasks so no result or delayed task touches the
        // page while it is detached.
        EventBus.getDefault().unregister(this);
        stopRefreshTasks();
        refreshLayout.finishRefresh(true);
        cardController.pauseCards();
        super.detach();
        if (LogUtil.debug) {
            TimeTracker.stop("DevLog: hashCode = " + this.hashCode() + " CityName = " + this.city.getCityName() + " 移除View");
        }
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }


    public City getCity() {
        return city;
    }

    @SuppressLint("InflateParams")
    public void initViews() {
        // Inflated without a parent; the view is placed into a container later through attach.
        this.view = activity.getLayoutInflater().inflate(R.layout.current_pager_content_layout, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A user pull forces a fetch with both flags set.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true, true);
            }
        });
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        cardController = new WeatherCardsView(activity, city, view);
        View wifiButton = view.findViewById(R.id.wifi_button);
        wifiButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_layout);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewHeight != view.getHeight()) {
                    viewHeight = view.getHeight();
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollOffset = scrollY;
                ((MainActivity) activity).updateSkinAlpha(scrollY, v.getHeight());
            }
        });
    }

    /**
     * isForceUpdate bypasses the one-hour check and is passed on with isForced to WeatherManager.
     * No fetch starts while WeatherManager reports a finished task for TAG and this city, and
     * without network or for the default city the empty state is shown instead. Example:
     * loadData(false, false) ten minutes after a success does nothing; right after changeCity it
     * fetches.
     */
    public void loadData(boolean isForceUpdate, boolean isForced) {
        if (isForceUpdate || isRefreshExpired()) {
            showLocationPrompt();
            if (!WeatherManager.getInstance().hasFinishedTask(TAG, city)) {
                if (!city.isDefault() && NetworkUtils.isNetworkConnected(activity)) {
                    DelayExecutor.executeDelayed("StartRefreshTask", autoRefreshTask, 500L);
                    DelayExecutor.executeDelayed("FinishRefreshTask", finishRefreshTask, 2000L);
                    WeatherManager.getInstance().fetchWeatherWithFlag(TAG, city, isForceUpdate, isForced);
                    // The cards are shown at once so cached data stays visible while the fetch
                    // runs.
                    emptyView.setVisibility(View.GONE);
                    if (scrollView.getVisibility() != View.VISIBLE) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showEmptyState();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id inside the debounce window are dropped.
        if (ClickDebouncer.isRepeatedCall(v.getId())) {
            return;
        }
        if (v.getId() == R.id.wifi_button) {
            if (NetworkUtils.isNetworkConnected(activity)) {
                emptyView.setVisibility(View.GONE);
                if (scrollView.getVisibility() != View.VISIBLE) {
                    scrollView.setVisibility(View.VISIBLE);
                }
                // Starts the spinner at once, since the delayed task only does so when no current
                // weather exists.
                refreshLayout.autoRefresh(-1, 100,
                        1.1f, true);
                loadData(true, true);
            } else {
                NetworkUtils.openWifiSettings(activity);
            }
        }
    }

    @Subscribe
    public void onEvent(WorldWeatherResult event) {
        // Redraws only when the event is enabled or WeatherUtils.isCurrentWeatherLanguage rejects
        // the stored current weather.
        if (TAG.equals(event.getTitle())) {
            if (WeatherUtils.isSameCity(city, event.getCity())) {
                // 仅当前选中的City发生变化时刷新View
                if (event.isEnabled() || !WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather())) {
                    refreshCurrentCard();
                    refreshForecastCard();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(SimpleCityResult event) {
        if (TAG.equals(event.getTitle())) {
            if (WeatherUtils.isSameCity(city, event.getCity())) {
                // 仅当前选中的City发生变化时刷新View
                refreshTodayCard();
            }
        }
    }

    @Subscribe
    public void onEvent(AlertResult event) {
        if (TAG.equals(event.getTitle())) {
            if (WeatherUtils.isSameCity(city, event.getCity())) {
                // 仅当前选中的City发生变化时刷新View
                if (event.isEnabled() || !WeatherUtils.isListLanguageCurrent(city.getAlerts())) {
                    refreshAlertCard();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(CurrentWeatherResult event) {
        if (TAG.equals(event.getTitle())) {
            if (WeatherUtils.isSameCity(city, event.getCity())) {
                // 仅当前选中的City发生变化时刷新View
                if (event.isEnabled() || !WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather())) {
                    refreshCurrentCard();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(DailyResult event) {
        if (TAG.equals(event.getTitle())) {
            if (WeatherUtils.isSameCity(city, event.getCity())) {
                // 仅当前选中的City发生变化时刷新View
                if (event.isEnabled() || !WeatherUtils.isListLanguageCurrent(city.getM10DayWeather())) {
                    // When current weather is a CurrentWeatherBit, the current card is redrawn
                    // along with the forecast cards.
                    if (city.getCurrentWeather() instanceof CurrentWeatherBit) {
                        refreshCurrentCard();
                    }
                    refreshForecastCard();
                }
                // resumeContent runs for every same-city daily result, whether or not the cards
                // were redrawn.
                resumeContent();
            }
        }
    }

    @Subscribe
    public void onEvent(TextResult event) {
        // City is checked before the title here, so same-city results under another title still
        // reach the WorldWeatherOnline branch.
        if (WeatherUtils.isSameCity(city, event.getCity())) {
            if (TAG.equals(event.getTitle())) {
                // 仅当前选中的City发生变化时刷新View
                final boolean success = NetworkUtils.isNetworkConnected(activity) && city.getCurrentWeather() != null;
                stopRefreshTasks();
                refreshLayout.finishRefresh(500, success, Boolean.FALSE);
                if (success) {
                    lastRefreshTime = System.currentTimeMillis();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).getHelper().markLoaded(true);
                    }
                } else {
                    showEmptyState();
                }
            } else if ("WorldWeatherOnlineSource".equals(WeatherManager.getInstance().getCurrentSource())) {
                LogUtil.log("DevLog", "数据源为WorldWeatherOnline 更新Widget也更新数据");
                WeatherManager.getInstance().readCache(city);
                refreshAllCards();
            }
        }
    }

    @Subscribe
    public void onEvent(HourlyResult event) {
        if (TAG.equals(event.getTitle())) {
            if (WeatherUtils.isSameCity(city, event.getCity())) {
                // 仅当前选中的City发生变化时刷新View
                if (event.isEnabled() || !WeatherUtils.isListLanguageCurrent(city.getM24HoursWeather())) {
                    if (city.getCurrentWeather() instanceof CurrentWeatherBit) {
                        refreshCurrentCard();
                    }
                    refreshForecastCard();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(OpenWeatherResult event) {
        if (TAG.equals(event.getTitle())) {
            if (WeatherUtils.isSameCity(city, event.getCity())) {
                // 仅当前选中的City发生变化时刷新View
                if (event.isEnabled() || !WeatherUtils.isCurrentWeatherLanguage(city.getCurrentWeather())) {
                    refreshCurrentCard();
                    refreshForecastCard();
                }
            }
        }
    }

    public void showEmptyState() {
        stopRefreshTasks();
        // Closes the spinner as failed after 500 ms.
        refreshLayout.finishRefresh(500, false, Boolean.FALSE);
        // 判断当前City是否可用
        if (city.isDefault() || city.getCurrentWeather() == null) {
            // The empty view replaces the cards only when there is nothing to show; a failed fetch
            // over cached data keeps the cards.
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the skin alpha from the saved scrollOffset against the full screen height. The 300
     * ms delayed load passes the one-hour check but with isForced false.
     */
    public void onPageSelected() {
        ((MainActivity) activity).updateSkinAlpha(scrollOffset, screenHeight);
        DelayExecutor.executeDelayed("LoadDataFromPageChange", new Runnable() {
            @Override
            public void run() {
                loadData(true, false);
            }
        }, 300L);
        cardController.scrollToFirstScrollable();
        if (forceRefresh) {
            // Clearing needsReload here means a forced reorder replaces the pending notify below.
            forceRefresh = false;
            needsReload = false;
            cardController.sortCardsByOrder();
            cardController.submitCardOrder();
        }
        if (needsReload) {
            needsReload = false;
            cardController.notifyCardsChanged();
        }
    }

    public void onPageVisible() {
        refreshCards();
    }

    public void onPageShown() {
        resumeContent();
    }

    public void refreshCards() {
        cardController.updateCards();
    }
}
