/*
 * Shows the forecast detail for one day of one city, split into a day half and a night half, with
 * one half visible at a time. newInstance packs the city key, the serialized day forecast, a
 * start-at-night flag and a day offset into the arguments. initView unpacks them and fills
 * dayLabels and nightLabels with the formatter that matches the forecast's type. Only then does it
 * build both halves, because each half's adapter reads those arrays. selectedMode (0 day, 1 night)
 * is the shared state: the day/night switch changes it through onCheckChanged, and
 * refreshVisibility and onResume apply it to the views.
 */
package app.days.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.city.WeatherIcons;
import app.weather.detail.BitWeatherDetailFormatter;
import app.weather.detail.OpenWeatherDetailFormatter;
import app.weather.detail.WeatherDetailFormatter;
import app.weather.detail.WeatherDetailHelper;

import com.prisario.weather.base.BaseFragment;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.DayNightWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.entity.OneDayWeatherOpen;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.HorizontalRadioLayout3;
import com.prisario.weather.view.SunRiseView;
import com.lb.library.LogUtil;

import weather.forecast.live.weather.R;

/**
 * @Description: 单天 气象详情
 */
public class DaysWeatherFragment extends BaseFragment implements HorizontalRadioLayout3.OnCheckChangeListener {
    /**
     * Resolved from the stored key in initView, not carried in the arguments.
     */
    private City city;
    /**
     * -1 means the arguments have not been read yet. Once it is set, a later initView on the same
     * instance keeps the current selectedMode instead of resetting it from the to_night flag.
     */
    private int startMode = -1;
    /**
     * Value strings for the day list, one per entry of the icon table chosen for this forecast
     * type; row i of the list shows index i of this array.
     */
    private String[] dayLabels;
    private String[] nightLabels;
    private OneDayWeather weather;
    private HorizontalRadioLayout3 switchLayout;
    private View dayInfoView;
    private RecyclerView dayRecycler;
    private View nightInfoView;
    private RecyclerView nightRecycler;
    /**
     * -1 marks it as unread, like startMode; a value of 3 or more turns on the days-later label.
     */
    private int todayIndex = -1;
    /**
     * 0 shows the day half, 1 the night half.
     */
    private int selectedMode = 0;

    /**
     * Only the city's key is stored, so initView looks the city up again; toNight becomes
     * startMode 1, and todayIndex feeds the days-later label.
     */
    public static DaysWeatherFragment newInstance(City city, OneDayWeather weather, boolean toNight, int todayIndex) {
        DaysWeatherFragment f = new DaysWeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CityKey", city.getCityKey());
        bundle.putSerializable("weather", weather);
        bundle.putBoolean("to_night", toNight);
        bundle.putInt("today_index", todayIndex);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_days_weather;
    }

    /**
     * Binds the day header and attaches a list whose icon and title tables are picked by the same
     * type tests initView used to size dayLabels, so each table and its label array have the same
     * length.
     */
    private void setupDayInfo() {
        dayInfoView = rootView.findViewById(R.id.day_weather_info);
        DayNightWeather daytime = weather.getDaytimeWeather();
        bindWeatherInfo(dayInfoView, daytime, false);
        dayRecycler = rootView.findViewById(R.id.day_recycler);
        dayRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        DayInfoAdapter adapter = new DayInfoAdapter(getContext());
        // The Wo pair is checked first, so a Wo forecast uses the helper tables even if it also
        // matches one of the provider types below.
        if (daytime instanceof DayNightWeatherWo && weather.getEveningWeather() instanceof DayNightWeatherWo) {
            adapter.setData(WeatherDetailHelper.detailIconsCopy2, WeatherDetailHelper.detailLabelsCopy2, dayLabels);
        } else if (weather instanceof OneDayWeatherBit) {
            adapter.setData(BitWeatherDetailFormatter.dayIcons, BitWeatherDetailFormatter.dayTitles, dayLabels);
        } else if (weather instanceof OneDayWeatherOpen) {
            adapter.setData(OpenWeatherDetailFormatter.dayIcons, OpenWeatherDetailFormatter.dayTitles, dayLabels);
        } else {
            adapter.setData(WeatherDetailFormatter.dayMaxIcons, WeatherDetailFormatter.dayMaxTitles, dayLabels);
        }
        dayRecycler.setAdapter(adapter);
    }

    /**
     * Night counterpart of setupDayInfo: the Bit and Open cases use the alias tables, which
     * fillDayDetailsAlias used to fill nightLabels, and the fallback uses the day-minimum tables.
     */
    private void setupNightInfo() {
        nightInfoView = rootView.findViewById(R.id.night_weather_info);
        DayNightWeather night = weather.getEveningWeather();
        bindWeatherInfo(nightInfoView, night, true);
        nightRecycler = rootView.findViewById(R.id.night_recycler);
        nightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        DayInfoAdapter adapter = new DayInfoAdapter(getContext());
        if (night instanceof DayNightWeatherWo && weather.getDaytimeWeather() instanceof DayNightWeatherWo) {
            adapter.setData(WeatherDetailHelper.compactIcons, WeatherDetailHelper.compactLabels, nightLabels);
        } else if (weather instanceof OneDayWeatherBit) {
            adapter.setData(BitWeatherDetailFormatter.dayIconsAlias, BitWeatherDetailFormatter.dayTitlesAlias, nightLabels);
        } else if (weather instanceof OneDayWeatherOpen) {
            adapter.setData(OpenWeatherDetailFormatter.dayIconsAlias, OpenWeatherDetailFormatter.dayTitlesAlias, nightLabels);
        } else {
            adapter.setData(WeatherDetailFormatter.dayMinIcons, WeatherDetailFormatter.dayMinTitles, nightLabels);
        }
        nightRecycler.setAdapter(adapter);
    }

    private void refreshVisibility() {
        // Returns early while any of the four views or the forecast is missing.
        if (dayInfoView == null || dayRecycler == null || nightInfoView == null || nightRecycler == null || weather == null) {
            return;
        }
        // The hidden half uses GONE rather than INVISIBLE, so it takes no space. The shown half is
        // rebound each time, which also restarts its sunrise animation.
        if (selectedMode == 0) {
            dayInfoView.setVisibility(View.VISIBLE);
            dayRecycler.setVisibility(View.VISIBLE);
            nightInfoView.setVisibility(View.GONE);
            nightRecycler.setVisibility(View.GONE);
            DayNightWeather daytime = weather.getDaytimeWeather();
            bindWeatherInfo(dayInfoView, daytime, false);
        } else {
            dayInfoView.setVisibility(View.GONE);
            dayRecycler.setVisibility(View.GONE);
            nightInfoView.setVisibility(View.VISIBLE);
            nightRecycler.setVisibility(View.VISIBLE);
            DayNightWeather night = weather.getEveningWeather();
            bindWeatherInfo(nightInfoView, night, true);
        }
    }

    /**
     * Fills one half's header: title, icon, sunrise view and the short and long descriptions.
     */
    private void bindWeatherInfo(View root, DayNightWeather w, boolean isNight) {
        ((TextView) root.findViewById(R.id.title)).setText(isNight ? R.string.night : R.string.day);
        AnimatedImageView iconView = root.findViewById(R.id.weather_icon);
        AppCompatImageView iconPngView = root.findViewById(R.id.weather_icon_png);
        // In these two modes a static PNG from the widget icon series replaces the animated icon;
        // INVISIBLE keeps the animated view's space in the layout.
        if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
            iconView.setVisibility(View.INVISIBLE);
            iconPngView.setVisibility(View.VISIBLE);
            iconPngView.setImageResource(WeatherIcons.getWidgetIconSeries00(w.getWeatherIcon()));
        } else {
            // The animated drawable is set and then its animation is stopped, so the icon shows
            // still.
            iconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(w.getWeatherIcon()));
            AnimatedImageUtils.stopAnimation(iconView);
        }
        SunRiseView sunRiseView = root.findViewById(R.id.sunrise_view);
        // The sunrise view gets the city and the whole day forecast, not just this half, plus the
        // night flag.
        sunRiseView.updateWithNightFlag(city, weather, isNight);
        sunRiseView.startAnimation();
        ((TextView) root.findViewById(R.id.weather_description)).setText(w.getWeatherPhrase());
        ((TextView) root.findViewById(R.id.weather_description_long)).setText(w.getWeatherDescribeLong());
    }

    @Override
    protected void initView(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // Without arguments, city, weather and both label arrays stay null.
        if (getArguments() != null) {
            city = CityManager.getInstance().findCityByKey(getArguments().getString("CityKey"));
            weather = (OneDayWeather) getArguments().getSerializable("weather");
            // Runs only on the first initView; for example, to_night true gives startMode 1 and
            // selectedMode 1.
            if (startMode == -1) {
                startMode = getArguments().getBoolean("to_night", false) ? 1 : 0;
                selectedMode = startMode;
            }
            if (todayIndex == -1) {
                todayIndex = getArguments().getInt("today_index");
            }
            // Each branch sizes the label arrays from the same tables the setup methods hand to
            // the adapter, then lets that formatter fill the arrays in place.
            if (weather != null) {
                DayNightWeather day = weather.getDaytimeWeather();
                DayNightWeather night = weather.getEveningWeather();
                // The Wo branch requires both halves to be Wo; with a mixed pair it falls through
                // to the provider checks, and the setup methods use the same test.
                if (day instanceof DayNightWeatherWo && night instanceof DayNightWeatherWo) {
                    dayLabels = new String[WeatherDetailHelper.detailIconsCopy2.length];
                    WeatherDetailHelper.fillDayWeather(activity, weather, (DayNightWeatherWo) day, dayLabels);
                    nightLabels = new String[WeatherDetailHelper.compactIcons.length];
                    WeatherDetailHelper.fillNightWeather(activity, (DayNightWeatherWo) night, nightLabels);
                } else if (weather instanceof OneDayWeatherBit) {
                    dayLabels = new String[BitWeatherDetailFormatter.dayIcons.length];
                    BitWeatherDetailFormatter.fillDayDetails(activity, (OneDayWeatherBit) weather, dayLabels);
                    nightLabels = new String[BitWeatherDetailFormatter.dayIconsAlias.length];
                    BitWeatherDetailFormatter.fillDayDetailsAlias(activity, (OneDayWeatherBit) weather, nightLabels);
                } else if (weather instanceof OneDayWeatherOpen) {
                    dayLabels = new String[OpenWeatherDetailFormatter.dayIcons.length];
                    OpenWeatherDetailFormatter.fillDayDetails(activity, (OneDayWeatherOpen) weather, dayLabels);
                    nightLabels = new String[OpenWeatherDetailFormatter.dayIconsAlias.length];
                    OpenWeatherDetailFormatter.fillDayDetailsAlias(activity, (OneDayWeatherOpen) weather, nightLabels);
                } else {
                    dayLabels = new String[WeatherDetailFormatter.dayMaxIcons.length];
                    WeatherDetailFormatter.fillDayMaxDetails(activity, city, weather, day, dayLabels);
                    nightLabels = new String[WeatherDetailFormatter.dayMinIcons.length];
                    WeatherDetailFormatter.fillDayMinDetails(activity, city, weather, night, nightLabels);
                }

            }
        }

        // Both halves are built up front; after this only their visibility changes.
        setupDayInfo();
        setupNightInfo();
        // When starting at night, the night half is applied here, before the rest of the view is
        // set up.
        if (selectedMode == 1) {
            selectedMode = 1;
            refreshVisibility();
        }

        TextView daysLater = rootView.findViewById(R.id.days_later);
        // For example, todayIndex 5 shows "5 " followed by the days-later string; values 0 to 2
        // hide the label.
        if (weather != null && todayIndex >= 3) {
            daysLater.setVisibility(View.VISIBLE);
            daysLater.setText(todayIndex + " " + activity.getResources().getString(R.string.days_later));
        } else {
            daysLater.setVisibility(View.GONE);
        }

        switchLayout = rootView.findViewById(R.id.day_night_switch);
        // Bit and Open forecasts get no day/night switch, so for them selectedMode stays at the
        // start mode.
        if (weather instanceof OneDayWeatherBit || weather instanceof OneDayWeatherOpen) {
            switchLayout.setVisibility(View.GONE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
        }
        String[] strings = {activity.getResources().getString(R.string.day), activity.getResources().getString(R.string.night)};
        // The switch starts checked on the day item; onResume moves it to selectedMode.
        switchLayout.setItems(strings, 0);
        // Hot chart colour, then cool, in the same order as the day and night items.
        switchLayout.setColorList(new int[]{
                activity.getResources().getColor(R.color.chart_line_hot_color),
                activity.getResources().getColor(R.color.chart_line_cool_color)
        });
        // Registered after setItems, so setting up the items cannot reach onCheckChanged.
        switchLayout.setOnCheckChangeListener(this);
        refreshVisibility();
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout3 view, int index) {
        // Picking the mode that is already selected returns without rebinding; an index other than
        // 0 or 1 leaves the mode as it is but still refreshes.
        if (index == 0) {
            if (selectedMode == 0) return;
            selectedMode = 0;
        } else if (index == 1) {
            if (selectedMode == 1) return;
            selectedMode = 1;
        }
        refreshVisibility();
    }

    /**
     * Row holder that looks up its three child views once, at creation.
     */
    public static class DayInfoHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView iconView;
        private final TextView titleView;
        private final TextView valueView;

        DayInfoHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            valueView = itemView.findViewById(R.id.value);
        }

        void bind(int iconRes, int titleRes, String value) {
            iconView.setImageResource(iconRes);
            titleView.setText(titleRes);
            valueView.setText(value);
        }
    }

    /**
     * Adapter over three parallel arrays kept by reference. The row count comes from the icon
     * array alone, so the title and value arrays must be at least as long.
     */
    public static class DayInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private int[] iconResIds;
        private int[] titleResIds;
        private String[] values;

        public DayInfoAdapter(Context ctx) {
            context = ctx;
        }

        /**
         * Does not notify the RecyclerView, which is why this fragment calls it before setAdapter.
         */
        public void setData(int[] iconResIds, int[] titleResIds, String[] values) {
            this.iconResIds = iconResIds;
            this.titleResIds = titleResIds;
            this.values = values;
        }

        @Override
        public int getItemCount() {
            // With no data yet, the list is empty.
            return iconResIds == null ? 0 : iconResIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders of any other type are left unbound.
            if (holder instanceof DayInfoHolder) {
                ((DayInfoHolder) holder).bind(iconResIds[position], titleResIds[position], values[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayInfoHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_days_weather_info, parent, false)
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.print("DayWeatherFragment onResume");
        if (switchLayout != null) {
            switchLayout.setCheckedIndex(selectedMode);
        }
        refreshVisibility();
    }
}
