/*
 * Lets the user search for a city and shows the results, with a one-tab pager of popular cities as
 * the default content. A query from the SearchView shows a loading dialog and hides the content.
 * The list then fills when a CityListWrapper event reaches onSearchFinish, which is received
 * through EventBus between initView and onDestroy. currentKeyword carries the query from onSearch
 * to onSearchFinish, so only searches that return cities enter the search history. That history is
 * kept newest first in memory and saved to AppPreferences as one comma-separated string.
 */
package com.prisario.weather.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import app.weather.adapter.CitySearchAdapter;
import app.weather.adapter.WeatherFragmentPagerAdapter;
import app.event.message.CityListWrapper;
import app.event.message.EventSetting;
import app.weather.manager.WeatherManager;
import lib.app.locale.AppLocale;
import app.ui.dialog.LoadingDialog;
import app.weather.fragment.PopularCityFragment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.base.BaseFragment;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

/**
 * The SearchView calls onQueryChanged as the text changes and onSearch when a query is submitted.
 */
public class AddCityActivity extends BaseActivity implements SearchView.SearchViewListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerView searchResultList;
    private CitySearchAdapter searchCityAdapter;
    private LinearLayout aqiContent;

    /**
     * The pages handed to the pager adapter; setupTabs fills it with a single fragment.
     */
    List<BaseFragment> pages;
    private SearchView searchView;
    private LoadingDialog progressDialog;
    private View emptyView;
    /**
     * Set by onSearch and read by onSearchFinish to record a successful query in the history.
     */
    private String currentKeyword;

    /**
     * Newest first; initView replaces this empty list with the stored history.
     */
    private List<String> historyCities = new ArrayList<>();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setToolbarTitle(this, R.string.add_city);
        searchView = findViewById(R.id.search_view);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        aqiContent = findViewById(R.id.aqi_content);
        setupTabs();
        searchResultList = findViewById(R.id.search_city_list);
        emptyView = findViewById(R.id.search_empty_view);
        // Paired with the unregister in onDestroy; this is how onSearchFinish and onClearHistory
        // receive their events.
        EventBus.getDefault().register(this);
        searchView.setSearchViewListener(this);
        setupSearchList();
        historyCities = splitCityNames(AppPreferences.getInstance().getSearchHistory());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_city;
    }

    /**
     * Removes an earlier copy before inserting at the front, so a repeated search moves to the top
     * instead of appearing twice. For example, ["Paris","Oslo"] plus "Oslo" becomes
     * ["Oslo","Paris"] and is stored as "Oslo,Paris,".
     */
    public void saveCityToHistory(String search) {
        if (historyCities == null) {
            return;
        }
        historyCities.remove(search);
        historyCities.add(0, search);
        String cityString = joinCityNames(historyCities);
        AppPreferences.getInstance().setSearchHistory(cityString);
        onHistoryChanged();
    }

    @Override
    public void onQueryChanged(String text) {
        // Clearing the text restores the default content and empties the adapter; non-empty text
        // changes nothing until onSearch.
        if (TextUtils.isEmpty(text)) {
            searchResultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            searchCityAdapter.setCities(new ArrayList<City>());
            aqiContent.setVisibility(View.VISIBLE);
        }
    }

    // No-op by default.
    public void onHistoryChanged() {

    }

    @Override
    public void onSearch(String search) {
        // Blank queries start no search and leave the current view as it is.
        if (TextUtils.isEmpty(search)) {
            return;
        }
        // Built on the first search and reused; onSearchFinish dismisses it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, 0);
        }
        progressDialog.showLoading();
        currentKeyword = search;
        WeatherManager.getInstance().saveCacheEntry(search, AppLocale.getCurrentLocale().getLanguage());
        // All three areas stay hidden while loading; onSearchFinish decides which one to show.
        aqiContent.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the results or the empty view and returns to the
        // default content; the activity finishes only when neither is showing.
        if (searchResultList.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
            searchResultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            aqiContent.setVisibility(View.VISIBLE);
            searchCityAdapter.setCities(new ArrayList<City>());
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onClearHistory(EventSetting eventSetting) {
        historyCities.clear();
        AppPreferences.getInstance().setSearchHistory("");
        onHistoryChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each name is followed by a comma, so ["A","B"] gives "A,B," and an empty list gives "". A
     * name that contains a comma would split into two entries on reload.
     */
    private String joinCityNames(List<String> cities) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String city : cities) {
            stringBuilder.append(city);
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * For "A,B," String.split drops the trailing empty piece and gives ["A","B"]. Empty pieces
     * such as those in "A,,B" are skipped, and a null or empty input returns an empty list.
     */
    private List<String> splitCityNames(String text) {
        List<String> cities = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            String[] split = text.split(",");
            for (String s : split) {
                if (!TextUtils.isEmpty(s))
                    cities.add(s);
            }
        }
        return cities;
    }

    @Subscribe
    public void onSearchFinish(CityListWrapper eventSearchFinish) {
        // Checked for null because this event can arrive before any onSearch has created the
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
        // With no cities only the empty view is shown, and the keyword is not added to the
        // history.
        if (eventSearchFinish.cities == null || eventSearchFinish.cities.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        aqiContent.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
        List<City> cities = eventSearchFinish.cities;
        searchCityAdapter.setCities(cities);
        // Saved only here, so only searches that return cities are remembered.
        saveCityToHistory(currentKeyword);

    }

    /**
     * The tab titles list runs parallel to pages, one title per fragment, and the TabLayout takes
     * its tabs from the pager.
     */
    private void setupTabs() {
        pages = new ArrayList<>();
        pages.add(new PopularCityFragment());
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getResources().getString(R.string.popular_city_text));
        WeatherFragmentPagerAdapter adapter = new WeatherFragmentPagerAdapter(getSupportFragmentManager(), pages, tabNames);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupSearchList() {
        // A vertical, non-reversed list for the search results.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchResultList.setLayoutManager(linearLayoutManager);
        // A tapped result is added to the user's cities by the adapter.
        searchCityAdapter = new CitySearchAdapter(this);
        searchResultList.setAdapter(searchCityAdapter);
    }

}
