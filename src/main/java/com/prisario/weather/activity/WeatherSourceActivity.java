/*
 * Shows the current city's present weather as reported by each available weather source, lets the
 * user pick one, and applies that choice app-wide. initView builds one private City copy per
 * recognised source key and starts a request for it tagged with TAG. The results arrive later as
 * MessageBus events, which only refresh the matching row. The rows read their data from the shared
 * cities and sourceKeys lists, and the selection from selectedSource. Confirming a different
 * source switches WeatherManager and refreshes every saved city, then waits for a TextResult
 * tagged CurrentWeatherPage.TAG before closing.
 */
package com.prisario.weather.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.ui.dialog.ProgressDialog;
import app.event.message.OpenWeatherResult;
import app.event.message.TextResult;
import app.event.message.WorldWeatherResult;
import app.city.AdManager;
import app.city.CityManager;
import app.city.WeatherIcons;
import app.weather.manager.WeatherManager;
import app.weather.forecast.AccuWeatherProvider;
import app.weather.openweather.OpenWeatherSource;
import app.weather.bit.BitWeatherManager;
import app.weather.worldmap.WorldWeatherProvider;
import app.weather.page.CurrentWeatherPage;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.ListUtils;
import com.lb.library.executor.DelayExecutor;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class WeatherSourceActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = WeatherSourceActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProgressDialog loadingDialog;
    /**
     * Source key the user has highlighted, shared by the activity and every SourceViewHolder;
     * onClick compares it with WeatherManager's current source to decide whether anything must
     * change.
     */
    private String selectedSource;
    /**
     * Row order of the list; index i here is meant to match index i in cities.
     */
    private final List<String> sourceKeys = new ArrayList<>();
    /**
     * One detached copy of city per recognised source key, so each source's result fills
     * its own City without touching the shared city.
     */
    private final List<City> cities = new ArrayList<>();
    private SourceAdapter adapter;

    {
        // Runs at construction, before any lifecycle callback, so the highlighted row starts as
        // the source already in use and an untouched confirm just finishes.
        selectedSource = WeatherManager.getInstance().getCurrentSource();
    }

    /**
     * Passes the city by key only, and calls AdManager.setPendingAd(true) only when the caller is
     * MainActivity.
     */
    public static void launch(BaseActivity activity, City city) {
        Intent intent = new Intent(activity, WeatherSourceActivity.class);
        putCityParam(intent, city.getCityKey());
        if (activity instanceof MainActivity) {
            AdManager.setPendingAd(true);
        }
        activity.startActivity(intent);
    }

    @Override
    public int getStatusBarColor() {
        return -15527149;
    }

    @Override
    public int getNavigationBarColor() {
        return -15527149;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather_source;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = root.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackToolbar(this, city == null ? "" : city.getCityName());
        // Only the four keys tested below get a City, so cities stays index-aligned with
        // sourceKeys only while every key is one of those four.
        sourceKeys.addAll(WeatherManager.getInstance().getSourceNames());
        for (String key : sourceKeys) {
            // Every branch makes the same four calls in the same order on a fresh provider, and
            // tags the request with TAG so the bus handlers below can tell these results from the
            // app's normal refreshes.
            if ("OpenWeatherSource".equals(key)) {
                City city = new City();
                WeatherUtils.copyCity(city, this.city, true);
                cities.add(city);
                OpenWeatherSource openWeatherSource = new OpenWeatherSource();
                openWeatherSource.updateCache(city);
                openWeatherSource.clearTasks();
                openWeatherSource.requestWeather(TAG, city);
                openWeatherSource.loadTask(TAG, city, true);
            } else if ("AccuWeatherSource".equals(key)) {
                City city = new City();
                WeatherUtils.copyCity(city, this.city, true);
                cities.add(city);
                AccuWeatherProvider accuWeatherProvider = new AccuWeatherProvider();
                accuWeatherProvider.updateCache(city);
                accuWeatherProvider.clearTasks();
                accuWeatherProvider.requestWeather(TAG, city);
                accuWeatherProvider.loadTask(TAG, city, true);
            } else if ("WorldWeatherOnlineSource".equals(key)) {
                City city = new City();
                WeatherUtils.copyCity(city, this.city, true);
                cities.add(city);
                WorldWeatherProvider worldWeatherProvider = new WorldWeatherProvider();
                worldWeatherProvider.updateCache(city);
                worldWeatherProvider.clearTasks();
                worldWeatherProvider.requestWeather(TAG, city);
                worldWeatherProvider.loadTask(TAG, city, true);
            } else if ("WeatherBitSource".equals(key)) {
                City city = new City();
                WeatherUtils.copyCity(city, this.city, true);
                cities.add(city);
                BitWeatherManager bitWeatherManager = new BitWeatherManager();
                bitWeatherManager.updateCache(city);
                bitWeatherManager.clearTasks();
                bitWeatherManager.requestWeather(TAG, city);
                bitWeatherManager.loadTask(TAG, city, true);
            }
        }

        // The confirm button shares onClick with nothing else, since the rows use
        // SourceViewHolder's own listener.
        findViewById(R.id.confirm).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SourceAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // Registers before the city check, so even the early-finish path is balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // With no city, or only the default city, there is nothing to compare, so the screen
        // closes and returns true instead of delegating to super.
        if (city == null || city.isDefault()) {
            finish();
            return true;
        }
        return super.onPrepare(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // If the user kept the current source, no request is made and the screen simply closes.
        if (selectedSource.equals(WeatherManager.getInstance().getCurrentSource())) {
            finish();
        } else {
            // The source is switched first, so the batch refresh of all saved cities that follows
            // runs after the switch; that refresh is tagged CurrentWeatherPage.TAG, which is what
            // the TextResult handler waits for.
            WeatherManager.getInstance().setSource(selectedSource);
            WeatherManager.getInstance().requestWeatherBatch(CurrentWeatherPage.TAG, CityManager.getInstance().getCities());
            WeatherManager.getInstance().refreshAllTasks(true);
            // The dialog is built once and reused if confirm is pressed again.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessageRes(R.string.loading);
                loadingDialog.setListener(new ProgressDialog.BackKeyListener() {
                    @Override
                    public void onBackKey(Dialog dialog) {
                        // Backing out of the loading dialog calls restoreSource, and the screen
                        // stays open so the user can choose again.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            WeatherManager.getInstance().restoreSource();
                        }
                    }
                });
            }
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(WorldWeatherResult worldWeatherResult) {
        // Only results for this screen's own requests (tag TAG) and for the same city count; the
        // row is found by searching sourceKeys rather than by a fixed index.
        if (TAG.equals(worldWeatherResult.getTitle()) && WeatherUtils.isSameCity(city, worldWeatherResult.getCity())) {
            for (int i = 0; i < ListUtils.getSize(sourceKeys); i++) {
                if ("WorldWeatherOnlineSource".equals(sourceKeys.get(i))) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onEvent(TextResult textResult) {
        // TextResult carries the source key in getText, so one handler serves any source that
        // reports this way; the matching row is rebound from its City in cities.
        if (TAG.equals(textResult.getTitle()) && WeatherUtils.isSameCity(city, textResult.getCity())) {
            for (int i = 0; i < ListUtils.getSize(sourceKeys); i++) {
                if (textResult.getText().equals(sourceKeys.get(i))) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (loadingDialog != null && loadingDialog.isShowing() && CurrentWeatherPage.TAG.equals(textResult.getTitle()) && WeatherUtils.isSameCity(city, textResult.getCity())) {
            DelayExecutor.executeDelayed("DismissLoadSourceDialog", new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.hide();
                        finish();
                    }
                }
            }, 500);
        }
    }

    @Subscribe
    public void onEvent(OpenWeatherResult openWeatherResult) {
        if (TAG.equals(openWeatherResult.getTitle()) && WeatherUtils.isSameCity(city, openWeatherResult.getCity())) {
            for (int i = 0; i < ListUtils.getSize(sourceKeys); i++) {
                if ("OpenWeatherSource".equals(sourceKeys.get(i))) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Item count follows sourceKeys, and each row is bound from the entry at the same index in
     * both lists.
     */
    public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return ListUtils.getSize(sourceKeys);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SourceViewHolder(getLayoutInflater().inflate(R.layout.item_weather_source, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions with no City at that index are skipped, so a row without a City keeps
            // whatever content its holder already had.
            if (holder instanceof SourceViewHolder && position >= 0 && position <= ListUtils.getSize(cities) - 1) {
                ((SourceViewHolder) holder).bind(cities.get(position), sourceKeys.get(position));
            }
        }
    }

    public class SourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Views of one source row plus sourceKey, which remembers the key this holder was last
         * bound to so clicks and selection refreshes know which source the row stands for.
         */
        private final TextView temperatureView;
        private final TextView describeView;
        private final TextView sourceView;
        private final AppCompatImageView selectIconView;
        private final AnimatedImageView weatherIconView;
        private final View spaceView;
        private String sourceKey;

        public SourceViewHolder(View itemView) {
            super(itemView);
            temperatureView = itemView.findViewById(R.id.temperature);
            describeView = itemView.findViewById(R.id.describe);
            sourceView = itemView.findViewById(R.id.source);
            selectIconView = itemView.findViewById(R.id.select_icon);
            weatherIconView = itemView.findViewById(R.id.weather_icon);
            spaceView = itemView.findViewById(R.id.space);
            // The click target is the inflated child with the material content id, not the whole
            // item view.
            itemView.findViewById(R.id.content).setOnClickListener(this);
        }

        /**
         * Updates only the rows currently attached to the RecyclerView; rows scrolled off pick up
         * the right state when bind compares their key with selectedSource again.
         */
        private void updateSelection() {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder recycleViewHolder = recyclerView.getChildViewHolder(child);
                    if (recycleViewHolder instanceof SourceViewHolder) {
                        boolean checked = selectedSource != null && selectedSource.equals(((SourceViewHolder) recycleViewHolder).sourceKey);
                        ((SourceViewHolder) recycleViewHolder).selectIconView.setSelected(checked);
                    }
                }
            }
        }

        public void bind(City city, String sourceKey) {
            this.sourceKey = sourceKey;
            String sourceName = WeatherManager.getInstance().getSourceDisplayName(this.sourceKey);
            selectIconView.setSelected(this.sourceKey.equals(selectedSource));
            // The spacer shows only on the last row, e.g. with four keys only position 3 shows it.
            spaceView.setVisibility(getAdapterPosition() == ListUtils.getSize(sourceKeys) - 1 ? View.VISIBLE : View.GONE);
            // Until this source's result has filled city's current weather, the temperature,
            // phrase, source label and icon are left unchanged.
            if (city != null && city.getCurrentWeather() != null) {
                CurrentWeather currentWeather = city.getCurrentWeather();
                temperatureView.setText(UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
                describeView.setText(currentWeather.getWeatherPhrase());
                // Builds the label as the localized source string followed directly by the
                // source's display name.
                sourceView.setText(new StringBuilder(getResources().getString(R.string.source)).append(sourceName));
                weatherIconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(currentWeather.getWeatherIcon()));
            }
        }

        @Override
        public void onClick(View v) {
            // A holder that has never been bound has no key, so the click is ignored.
            if (TextUtils.isEmpty(sourceKey)) {
                return;
            }
            // Only the highlight changes here; WeatherManager is untouched until the confirm
            // button is pressed.
            selectedSource = sourceKey;
            updateSelection();
        }
    }
}
