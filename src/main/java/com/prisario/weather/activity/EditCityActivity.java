/*
 * Manages the user's saved cities on one screen, with a reorderable list, a city search, a
 * temperature-unit toggle and a way to locate the current position. Most changes arrive as
 * EventBus events, registered in initView and unregistered in onDestroy. Most of those events end
 * in refreshCityList, which reloads the cities from CityManager, pushes them into the adapter and
 * updates the title count. Search mode switches between the toolbar layouts with a short
 * animation, and only one animator runs at a time. A location request flows from the permission
 * check to the location-service check to startLocation, and the outcome comes back as a
 * LocalCityResult.
 */
package com.prisario.weather.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import app.weather.adapter.CityEditAdapter;
import app.weather.adapter.CitySearchAdapter;
import app.city.CityManager;
import app.weather.manager.WeatherManager;
import app.event.message.CityListHolder;
import app.event.message.CityListWrapper;
import app.event.message.ForecastOption;
import app.event.message.IndexFactory;
import app.event.message.IndexHolder;
import app.event.message.LocalCityResult;
import app.event.message.NameHolder;
import app.event.message.TextResult;
import app.event.message.CityHolder;
import app.event.message.EmptyResultB;
import app.weather.page.CurrentWeatherPage;
import app.ui.dialog.AddCityDialog;
import app.ui.dialog.DialogStyles;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.WarningDialog;
import lib.app.locale.AppLocale;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.ClickDebouncer;
import com.prisario.weather.utils.LocationHelper;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.recyclerview.SlideRecyclerView;
import com.prisario.weather.view.recyclerview.ItemTouchCallbackHelper;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationHolder;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.dialog.DialogBuilder;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.permission.AppSettingsDialog;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionHelper;

import java.util.List;

import weather.forecast.live.weather.R;

public class EditCityActivity extends BaseActivity {
    private CustomToolbarLayout toolbarLayout;
    private View titleView;
    private TextView titleText;
    private TextView cityNumText;
    private MenuItem locationMenuItem;
    private View recyclerLayout;
    private SlideRecyclerView cityRecycler;
    private CityEditAdapter cityAdapter;
    private View cityEmptyView;
    private ProgressDialog loadingDialog;
    private WarningDialog locationDialog;
    private View searchListLayout;
    private RecyclerView searchRecycler;
    private CitySearchAdapter searchAdapter;
    private View searchEmptyView;
    private FrameLayout searchLayout1;
    private FrameLayout searchLayout2;
    private EditText searchEdit;
    private AppCompatImageView searchClearView;
    private float actionBarHeight;
    private float smallMargin;
    private TextView celsiusView;
    private TextView fahrenheitView;
    private boolean searchMode = false;
    private ValueAnimator searchAnimator;

    private List<City> allCities;
    private List<City> cityList;
    private boolean hasLocationCity;
    private boolean locationRequested;
    private LoadingDialog locationHelper;

    /**
     * Runs off the main thread and reads the cityList field only when the task runs. Each city
     * first tries the weather cache, and a network fetch is made only if it still has no current
     * weather.
     */
    private void refreshCityWeather() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The loop walks the cityList field, so it must already be assigned when the task
                // runs, as refreshCityList does just before scheduling it.
                for (City city : cityList) {
                    WeatherManager.getInstance().readCache(city);
                    if (city.getCurrentWeather() == null) {
                        WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
                    }
                }
            }
        });
    }

    private void initCityList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        cityRecycler.setLayoutManager(layoutManager);
        cityAdapter = new CityEditAdapter(this);
        cityRecycler.setAdapter(cityAdapter);
        // The filter lets the swipe/drag helper act only on rows whose view type is 1, so other
        // row types cannot be moved.
        ItemTouchCallbackHelper callbackHelper = new ItemTouchCallbackHelper(new ItemTouchCallbackHelper.PositionFilter() {
            @Override
            public boolean accept(int position) {
                return cityAdapter.getItemViewType(position) == 1;
            }
        }, cityAdapter);
        // Long-press drag is turned off, so dragging starts only through the adapter, which is
        // handed the ItemTouchHelper below.
        callbackHelper.setLongPressDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callbackHelper);
        itemTouchHelper.attachToRecyclerView(cityRecycler);
        cityAdapter.setItemTouchHelper(itemTouchHelper);
        cityAdapter.setDragListener(new CityEditAdapter.ItemDragListener() {
            @Override
            public void onDragStart() {
                cityRecycler.setSlideEnable(false);
                cityRecycler.closeOpenedItem();
            }
        });
    }

    private void initSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchRecycler.setLayoutManager(layoutManager);
        searchAdapter = new CitySearchAdapter(this);
        searchRecycler.setAdapter(searchAdapter);
    }

    public static void start(Activity activity) {
        AndroidUtil.start(activity, EditCityActivity.class);
    }

    /**
     * Unlike refreshCityWeather, this runs on the calling thread and skips the cache read. It only
     * fetches for cities that still lack current weather.
     */
    private void fetchMissingWeather() {
        for (City city : cityList) {
            if (city.getCurrentWeather() == null) {
                WeatherManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
            }
        }
    }

    /**
     * The flag is inverted: the location menu item is shown when the argument is false. Passing
     * searchMode therefore hides it while searching. It needs locationMenuItem, which
     * onPrepareOptionsMenu assigns.
     */
    private void setMenuLocationVisible(boolean visible) {
        locationMenuItem.setVisible(!visible);
    }

    private void setLayoutLeftMargin(FrameLayout layout, float margin) {
        // The cast requires the layout to sit directly inside a ConstraintLayout. The margin is
        // truncated to whole pixels.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
        params.leftMargin = (int) margin;
        layout.setLayoutParams(params);
    }

    /**
     * Unit 0 highlights Celsius at full opacity and dims Fahrenheit to half. Any other value does
     * the reverse, so 1 highlights Fahrenheit.
     */
    private void updateUnitSelection(int unit) {
        celsiusView.setAlpha(unit == 0 ? 1.0f : 0.5f);
        fahrenheitView.setAlpha(unit == 0 ? 0.5f : 1.0f);
    }

    private void setSearchMode(boolean mode) {
        if (mode) {
            // A location city at the top gets one extra slot
            int maxCity = ListUtils.getSize(cityList) >= 1 && cityList.get(0).isLocation() ? 10 : 9;
            // For example, nine saved cities with no location city at the top reach the limit of
            // 9. The toast is shown and the method returns before searchMode or any view changes.
            if (ListUtils.getSize(cityList) >= maxCity) {
                ToastUtil.show(this, R.string.add_city_max_size);
                return;
            }
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.setCursorVisible(true);
            searchEdit.requestFocus();
            // Each time search opens it starts from the full suggestion list in allCities, not
            // from the previous query's results.
            searchAdapter.setCities(allCities);

            KeyboardUtils.showKeyboard(searchEdit, this);
        } else {
            searchEdit.setFocusable(false);
            searchEdit.clearFocus();
            // Clearing the text fires afterTextChanged, which resets the search adapter to
            // allCities and hides the empty view.
            searchEdit.setText("");

            KeyboardUtils.hideKeyboard(searchEdit, this);
        }
        // Cancelling fires onAnimationCancel before searchMode is reassigned below, so the old run
        // settles its layouts for the mode it was animating.
        if (searchAnimator != null && searchAnimator.isRunning()) {
            searchAnimator.cancel();
        }
        searchMode = mode;

        searchAnimator = ValueAnimator.ofFloat(0, 1);
        searchAnimator.setDuration(300);
        searchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Entering search slides searchLayout2 up by one action-bar height while its left
                // margin grows from smallMargin to actionBarHeight. Leaving does the mirror move
                // on searchLayout1. For example, with smallMargin 8 and actionBarHeight 56, at
                // progress 0.5 the margin is 8 + 48 × 0.5 = 32.
                if (searchMode) {
                    searchLayout2.setTranslationY(-actionBarHeight * progress);
                    setLayoutLeftMargin(searchLayout2, smallMargin + (actionBarHeight - smallMargin) * progress);
                } else {
                    searchLayout1.setTranslationY(actionBarHeight * progress);
                    setLayoutLeftMargin(searchLayout1, actionBarHeight - (actionBarHeight - smallMargin) * progress);
                }
            }
        });
        searchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The title, menu item and both lists switch at the start, so only the search bars
                // animate.
                titleView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
                setMenuLocationVisible(searchMode);
                recyclerLayout.setVisibility(searchMode ? View.GONE : View.VISIBLE);

                searchListLayout.setVisibility(searchMode ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateLayouts();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                updateLayouts();
            }

            // Shared by the end and cancel paths, so an interrupted animation still leaves both
            // bars at rest. When searching, searchLayout1 is visible and searchLayout2 is
            // INVISIBLE, so it keeps its space. Outside search, searchLayout1 is gone.
            private void updateLayouts() {
                searchLayout1.setVisibility(searchMode ? View.VISIBLE : View.GONE);
                searchLayout1.setTranslationY(0);
                setLayoutLeftMargin(searchLayout1, actionBarHeight);

                searchLayout2.setVisibility(searchMode ? View.INVISIBLE : View.VISIBLE);
                searchLayout2.setTranslationY(0);
                setLayoutLeftMargin(searchLayout2, smallMargin);
            }
        });
        searchAnimator.start();
    }

    private void startLocation() {
        // Marks this as a user-started request. onEvent(LocalCityResult) posts a ForecastOption
        // only while this flag is set.
        locationRequested = true;
        locationHelper = new LoadingDialog(this, 0);
        locationHelper.showLoading();
        LocationHelper.getInstance().startLocating(this);
    }

    private void updateCityNumber() {
        int size = ListUtils.getSize(cityList);
        // The location or default city at the top is not counted
        size = (cityAdapter == null || size == 0) ? 0 : (hasLocationCity || cityList.get(0).isDefault() ? size - 1 : size);
        if (size == 0) {
            cityNumText.setVisibility(View.INVISIBLE);
        } else {
            cityNumText.setVisibility(View.VISIBLE);
            String text = " " + getResources().getString(R.string.city_index, size);
            cityNumText.setText(text);
        }
    }

    public void refreshCityList() {
        // hasLocationCity is updated only for a non-empty list. An empty list keeps its previous
        // value.
        cityList = CityManager.getInstance().getCities();
        refreshCityWeather();
        if (ListUtils.getSize(cityList) > 0) {
            hasLocationCity = cityList.get(0).isLocation();
        }
        // The empty view appears both for no cities and for the default-only case that
        // WeatherUtils checks for, and tapping it opens search.
        cityEmptyView.setVisibility(WeatherUtils.isCityListEmptyOrDefault(cityList) ? View.VISIBLE : View.GONE);
        if (cityAdapter != null) {
            cityAdapter.setCities(cityList);
        }
        updateCityNumber();
    }

    public void requestLocation() {
        // The permission prompt is shown whenever permissions are missing, before the
        // location-service check.
        if (!PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            // Missing permissions go through PermissionHelper with request code 2000. The result
            // returns to onPermissionsGranted or onPermissionsDenied.
            DialogBuilder.Params dialogBuilder = DialogStyles.createStyledDialog(this);
            dialogBuilder.message = getString(R.string.location_permission_ask);
            PermissionHelper.requestPermissions(new PermissionRequest.Builder(this, 2000, PERMISSIONS)
                    .setDialogParams(dialogBuilder).build());
        } else if (!LocationHelper.isLocationEnabled(this)) {
            // Location services are off. This dialog uses request code 3000, which
            // onActivityResult checks before starting location.
            new WarningDialog(this, 2, 3000, null).show();
        } else {
            startLocation();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Registered before the rest of setup, so events delivered during it reach the handlers
        // below. onDestroy unregisters.
        EventBus.getDefault().register(this);
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setToolbarTitle(this, R.string.cities);
        // Inflated with no parent, so its size comes from the Toolbar.LayoutParams built next
        // rather than from the XML root.
        titleView = getLayoutInflater().inflate(R.layout.layout_edit_city_title, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addToToolbar(titleView, layoutParams);
        titleText = titleView.findViewById(R.id.title_city);
        titleText.setText(getResources().getString(R.string.cities));
        cityNumText = titleView.findViewById(R.id.city_num);
        recyclerLayout = findViewById(R.id.recycler_city_edit_layout);
        cityRecycler = findViewById(R.id.recycler_city_edit);
        cityEmptyView = findViewById(R.id.recycler_city_edit_empty);
        cityEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchMode(true);
            }
        });
        initCityList();

        smallMargin = DisplayUtils.dpToPx(this, 8.0f);
        // Reads the theme's action-bar height, falling back to 56dp. It sets both the distance the
        // search bars slide and their widest left margin.
        TypedArray actionbarSizeTypedArray = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarHeight = actionbarSizeTypedArray.getDimension(0, DisplayUtils.dpToPx(this, 56.0f));
        actionbarSizeTypedArray.recycle();
        searchLayout1 = findViewById(R.id.search_layout_1);
        searchEdit = searchLayout1.findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = searchEdit.getText().toString();
                boolean contentEmpty = TextUtils.isEmpty(content);
                searchClearView.setVisibility(contentEmpty ? View.INVISIBLE : View.VISIBLE);
                // Only clearing the text acts here. A non-empty query is searched only when the
                // keyboard's search action is pressed.
                if (contentEmpty) {
                    searchAdapter.setCities(allCities);
                    searchRecycler.setVisibility(View.VISIBLE);
                    searchEmptyView.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action is consumed because true is returned. Only IME_ACTION_SEARCH
                // with non-empty text starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        if (loadingDialog == null) {
                            // The progress dialog is created once and reused. The CityListWrapper
                            // handler hides it when results arrive.
                            loadingDialog = new ProgressDialog(EditCityActivity.this);
                        }
                        loadingDialog.showMessageRes(R.string.searching);
                        // The query is sent together with the current locale's language code.
                        WeatherManager.getInstance().saveCacheEntry(searchEdit.getText().toString(),
                                AppLocale.getCurrentLocale().getLanguage());
                        KeyboardUtils.hideKeyboard(searchEdit, EditCityActivity.this);
                    }
                }
                return true;
            }
        });
        searchClearView = searchLayout1.findViewById(R.id.image_search_clear);
        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchLayout2 = findViewById(R.id.search_layout_2);
        findViewById(R.id.search_layout_2_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchMode(true);
            }
        });
        searchListLayout = findViewById(R.id.search_city_list_layout);
        searchRecycler = findViewById(R.id.search_city_list);
        initSearchList();
        searchEmptyView = findViewById(R.id.search_empty_view);
        celsiusView = findViewById(R.id.temperature_unit_c);
        celsiusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An opened swipe row is closed first, even when the unit is already selected and
                // nothing else happens.
                cityRecycler.closeOpenedItem();
                if (0 == AppPreferences.getInstance().getUnitSetting("unit_temperature")) {
                    return;
                }
                // Persists the unit and reloads the formatter, so redrawn rows and the focus-city
                // event below both use the new unit.
                AppPreferences.getInstance().setInt("unit_temperature", 0);
                UnitFormatter.getInstance().loadUnits(ApplicationHolder.getInstance().getApplication());
                EventBus.getDefault().post(new CityHolder(CityManager.getInstance().getFocusCity()));
                updateUnitSelection(0);
                cityAdapter.notifyDataSetChanged();
            }
        });
        fahrenheitView = findViewById(R.id.temperature_unit_f);
        fahrenheitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the Celsius handler, with unit value 1.
                cityRecycler.closeOpenedItem();
                if (1 == AppPreferences.getInstance().getUnitSetting("unit_temperature")) {
                    return;
                }
                AppPreferences.getInstance().setInt("unit_temperature", 1);
                UnitFormatter.getInstance().loadUnits(ApplicationHolder.getInstance().getApplication());
                EventBus.getDefault().post(new CityHolder(CityManager.getInstance().getFocusCity()));
                updateUnitSelection(1);
                cityAdapter.notifyDataSetChanged();
            }
        });
        updateUnitSelection(AppPreferences.getInstance().getUnitSetting("unit_temperature"));

        // The list must be loaded before the check below, which reads cityList.
        refreshCityList();
        // The warning is shown only when there is no usable city and no network. It is later
        // dismissed by an EmptyResultB (network connected).
        if (WeatherUtils.isCityListEmptyOrDefault(cityList) && !NetworkUtils.isNetworkConnected(this)) {
            locationDialog = new WarningDialog(this, 1);
            locationDialog.show();
        }
        // Runs after refreshCityList has scheduled its background cache reads. The order between
        // the clear and those reads is not fixed.
        WeatherManager.getInstance().clearCache();
    }

    @Override
    public int getStatusBarColor() {
        return -15527149;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_edit_layout;
    }

    @Override
    public int getNavigationBarColor() {
        return -15527149;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a refusal, the user is offered the app settings screen instead, under the same
        // request code 2000.
        DialogBuilder.Params dialogBuilder = DialogStyles.createStyledDialog(this);
        dialogBuilder.message = getString(R.string.location_permission_ask_again);
        new AppSettingsDialog.Builder(this)
                .setDialogParams(dialogBuilder).setRequestCode(2000).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Every permission is checked again, because the callback can arrive when only some were
        // granted. Any still missing routes to the denial path.
        if (PermissionHelper.hasPermissions(this, BaseActivity.PERMISSIONS)) {
            if (LocationHelper.isLocationEnabled(this)) {
                // This re-enters requestLocation rather than calling startLocation, so the permission
                // and location-service checks run again.
                requestLocation();
            } else {
                new WarningDialog(this, 2, 3000, null).show();
            }
        } else {
            onPermissionsDenied(requestCode, perms);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the location-settings screen starts location only if the user actually
        // turned the service on.
        if (requestCode == 3000 && LocationHelper.isLocationEnabled(this)) {
            startLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible searchLayout1 means search mode is on, so Back first leaves search.
        if (searchLayout1.getVisibility() == View.VISIBLE) {
            setSearchMode(false);
        } else if (WeatherUtils.isCityListEmptyOrDefault(cityList)) {
            // With no usable city, Back asks the user to add one instead of leaving the screen.
            new AddCityDialog(this).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(IndexHolder event) {
        refreshCityList();
        fetchMissingWeather();
        setSearchMode(false);
    }

    @Subscribe
    public void onEvent(ForecastOption wrapper) {
        refreshCityList();
    }

    @Subscribe
    public void onEvent(final LocalCityResult event) {
        // The stored failure flag depends only on a missing city. The local check below also
        // treats an empty city key as a failure, so such a result shows the failure dialog without
        // setting the stored flag.
        AppPreferences.getInstance().setLocationFail(event.getCity() == null);

        if (cityAdapter != null) {
            cityAdapter.refresh();
        }
        boolean locationFail = event.getCity() == null || TextUtils.isEmpty(event.getCity().getCityKey());
        if (locationFail) {
            // locationHelper exists only after startLocation. Results not started here update
            // state without any dialog.
            if (locationHelper != null) {
                locationHelper.showLocationFailed();
            }
            locationRequested = false;
            hasLocationCity = false;
        } else {
            if (!TextUtils.isEmpty(event.getCity().getCityKey())) {
                if (locationHelper != null) {
                    locationHelper.showUpToDate();
                }
                hasLocationCity = true;
                if (locationRequested) {
                    // Posted only for a request started here. Its handler on this screen calls
                    // refreshCityList, so the located city appears in the list.
                    EventBus.getDefault().post(new ForecastOption(0, true));
                }
                locationRequested = false;
            }
        }
    }

    @Subscribe
    public void onEvent(TextResult wrapper) {
        if (cityAdapter != null) {
            cityAdapter.setCities(cityList);
        }
    }

    @Subscribe
    public void onEvent(NameHolder consumer) {
        // An empty name is handled as a failed location by sending a result with a null city
        // through the handler above.
        if (TextUtils.isEmpty(consumer.getName())) {
            onEvent(LocalCityResult.create(null, false));
        }
    }

    @Subscribe
    public void onEvent(EmptyResultB event) {
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    @Subscribe
    public void onEvent(CityListHolder wrapper) {
        // A null or empty list loads the top cities on a background thread, then sets the adapter
        // on the main thread. The allCities field is written from the background thread.
        if (wrapper.cities == null || wrapper.cities.isEmpty()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final List<City> cities = CityManager.getInstance().getTopCities();
                    allCities = CityManager.getInstance().moveLocalCountryFirst(cities);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            searchAdapter.setCities(allCities);
                        }
                    });

                }
            });
            return;
        }
        // A non-empty list is reordered with the local country first and shown at once on the
        // current thread.
        allCities = CityManager.getInstance().moveLocalCountryFirst(wrapper.cities);
        searchAdapter.setCities(allCities);
    }

    @Subscribe
    public void onEvent(IndexFactory consumer) {
        refreshCityList();
    }

    @Subscribe
    public void onEvent(CityListWrapper wrapper) {
        // Search results always close the "searching" dialog, including when nothing was found.
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        // No results hides the list and shows the empty view. The next cleared query restores the
        // list through afterTextChanged.
        if (wrapper.cities == null || wrapper.cities.size() == 0) {
            searchEmptyView.setVisibility(View.VISIBLE);
            searchRecycler.setVisibility(View.GONE);
            return;
        }
        searchEmptyView.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.VISIBLE);
        List<City> cities = wrapper.cities;
        searchAdapter.setCities(cities);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Repeated taps on the same item within the debounce window are swallowed. Every call
        // returns true.
        if (ClickDebouncer.isRepeatedCall(item.getItemId())) {
            return true;
        }
        if (item.getItemId() == R.id.menu_location) {
            requestLocation();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, so locationMenuItem is reassigned each time. The
        // bars, title and location item are reset to the non-search state.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_edit_city, menu);
        locationMenuItem = menu.findItem(R.id.menu_location);
        toolbarLayout.setNavigationIcon(R.drawable.vector_back);
        titleText.setText(R.string.cities);
        searchLayout2.setVisibility(View.VISIBLE);
        setMenuLocationVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
