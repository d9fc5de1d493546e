/*
 * Shows a scrolling list of trend cards for one city: temperature, wind speed and visibility from
 * the 24-hour list, precipitation probability, precipitation amount and day UV from the 10-day
 * list, plus an hourly UV card. startChartList opens the screen with a card index. initView reads
 * that index, fills each card through setupChartItem using a numeric type code, and wires two
 * HorizontalRadioLayout switches. After a short delay it scrolls down by that many card steps. The
 * precipitation switch flips between the probability and amount cards, and the UV switch flips
 * between the day and hour cards. Both are handled in onCheckChanged, which replays the shown
 * chart's animation through the chart fields that setupChartItem stored.
 */
package com.prisario.weather.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.city.AdManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherBackgroundUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.prisario.weather.view.aqi.AqiColorUtil;
import com.prisario.weather.view.chart.TrendingConditionsView;
import com.lb.library.DisplayUtils;
import com.lb.library.executor.DelayExecutor;

import weather.forecast.live.weather.R;

/**
 * Both radio switches report to this one listener, and onCheckChanged tells them apart by object
 * identity.
 */
public class ChartListActivity extends BaseActivity implements HorizontalRadioLayout.OnCheckChangeListener {

    private ScrollView scrollView;
    /**
     * Card roots that the switches show and hide; probabilityPanel's measured height also serves
     * as the scroll step in initView.
     */
    private View probabilityPanel;
    private View precipitationPanel;
    private View uvDayPanel;
    private View uvHourPanel;
    private HorizontalRadioLayout precipitationSwitch;
    private HorizontalRadioLayout uvIndexSwitch;
    /**
     * Chart fields are kept only for the switchable cards (types 2, 3, 5 and 6) so onCheckChanged
     * can replay their animation; types 0, 1 and 4 keep no reference.
     */
    private TrendingConditionsView<OneDayWeather> precipitationChart;
    private TrendingConditionsView<OneDayWeather> probabilityChart;
    private TrendingConditionsView<OneDayWeather> uvDayChart;
    private TrendingConditionsView<OneHoursWeather> uvHourChart;
    /**
     * Passed to every chart's selectItem; computed once in initView and true whenever the city has
     * no current weather.
     */
    private boolean daytime;
    /**
     * Number of card steps to scroll on open, taken from the launch intent; 0 when the extra is
     * absent.
     */
    private int scrollIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chart_list;
    }

    /**
     * Fills one trend card. It always applies the city background first, then by type code sets
     * the icon, a title with its unit, a "today" value read from the first list item, and the
     * chart data. Codes 0 (temperature), 1 (wind), 4 (visibility) and 6 (hourly UV) read the
     * 24-hour list; 2 (precipitation probability), 3 (precipitation amount) and 5 (day UV) read
     * the 10-day list. Any other code leaves the card with only its background.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    @SuppressWarnings("unchecked")
    private void setupChartItem(View viewTrending, int type) {
        WeatherBackgroundUtils.setTrendingBackground(city, viewTrending);
        AppCompatImageView ivParameterIcon = viewTrending.findViewById(R.id.icon);
        TextView tvParameterName = viewTrending.findViewById(R.id.title);
        TextView tvParameterValue = viewTrending.findViewById(R.id.value);
        // An empty or null list makes get(0) throw. The catch below swallows that, so the card
        // stays partly filled with no error shown. For types 2, 3, 5 and 6 the chart field is then
        // never assigned, and a later switch to that chart skips its animation.
        try {
            switch (type) {
                case 0:
                    ivParameterIcon.setImageResource(R.drawable.ic_trending_temp);
                    tvParameterName.setText(getResources().getText(R.string.temperature) + "(" + UnitFormatter.getInstance().getTemperatureUnit() + ")");
                    OneHoursWeather oneHoursWeatherTemp = city.getM24HoursWeather().get(0);
                    // The "today" temperature is the first hourly item's feel temperature, not its
                    // air temperature.
                    tvParameterValue.setText(getResources().getText(R.string.today) + ": " + UnitFormatter.getInstance().formatTemperature(oneHoursWeatherTemp.getFeelTemperature(), false, false));
                    // These local chart views are not kept, since no switch ever needs to replay
                    // them.
                    TrendingConditionsView trendingChartViewTemp = viewTrending.findViewById(R.id.chart_view);
                    trendingChartViewTemp.setCity(city);
                    // Every branch runs the same setCity, selectItem, setItemList sequence,
                    // handing the chart its type code, a line colour and the daytime flag.
                    trendingChartViewTemp.selectItem(type, 0xFFF1C723, daytime);
                    trendingChartViewTemp.setItemList(city.getM24HoursWeather());
                    break;
                case 1:
                    ivParameterIcon.setImageResource(R.drawable.ic_trending_wind);
                    tvParameterName.setText(getResources().getText(R.string.wind_speed) + "(" + UnitFormatter.getInstance().getWindSpeedUnit() + ")");
                    OneHoursWeather oneHoursWeatherWind = city.getM24HoursWeather().get(0);
                    tvParameterValue.setText(getResources().getText(R.string.today) + ": " + UnitFormatter.getInstance().formatWindSpeed(oneHoursWeatherWind.getWindSpeed(), true, false));
                    TrendingConditionsView trendingChartViewWind = viewTrending.findViewById(R.id.chart_view);
                    trendingChartViewWind.setCity(city);
                    trendingChartViewWind.selectItem(type, 0xFF3CAF3A, daytime);
                    trendingChartViewWind.setItemList(city.getM24HoursWeather());
                    break;
                case 2:
                    ivParameterIcon.setImageResource(R.drawable.ic_trending_precipitation);
                    tvParameterName.setText(getResources().getText(R.string.precipitation) + "(%)");
                    OneDayWeather oneDayWeatherProbability = city.getM10DayWeather().get(0);
                    // Probability comes from the first day's daytime part only and is printed with
                    // a bare percent sign, with no formatter.
                    tvParameterValue.setText(getResources().getText(R.string.today) + ": " + oneDayWeatherProbability.getDaytimeWeather().getPrecipitationProbability() + "%");
                    // Stored so onCheckChanged can animate it when the precipitation switch
                    // returns to index 0.
                    probabilityChart = viewTrending.findViewById(R.id.chart_view);
                    probabilityChart.setCity(city);
                    probabilityChart.selectItem(type, getResources().getColor(R.color.chart_line_cool_color), daytime);
                    probabilityChart.setItemList(city.getM10DayWeather());
                    break;
                case 3:
                    ivParameterIcon.setImageResource(R.drawable.ic_trending_precipitation);
                    tvParameterName.setText(getResources().getText(R.string.precipitation) + "(" + UnitFormatter.getInstance().getPrecipitationUnit() + ")");
                    OneDayWeather oneDayWeatherPrecipitation = city.getM10DayWeather().get(0);
                    tvParameterValue.setText(getResources().getText(R.string.today) + ": " + UnitFormatter.getInstance().formatPrecipitation(oneDayWeatherPrecipitation.getDaytimeWeather().getPrecipitation()));
                    // Stored so onCheckChanged can animate it when the precipitation switch moves
                    // to index 1.
                    precipitationChart = viewTrending.findViewById(R.id.chart_view);
                    precipitationChart.setCity(city);
                    precipitationChart.selectItem(type, getResources().getColor(R.color.chart_line_cool_color), daytime);
                    precipitationChart.setItemList(city.getM10DayWeather());
                    break;
                case 4:
                    ivParameterIcon.setImageResource(R.drawable.ic_trending_visibility);
                    tvParameterName.setText(getResources().getText(R.string.visibility) + "(" + UnitFormatter.getInstance().getVisibilityUnit() + ")");
                    OneHoursWeather oneHoursWeatherVisibility = city.getM24HoursWeather().get(0);
                    // Unlike the other branches, the unit is appended to the value here as well as
                    // shown in the title.
                    tvParameterValue.setText(getResources().getText(R.string.today) + ": " + UnitFormatter.getInstance().formatVisibilityOneDecimal(oneHoursWeatherVisibility.getVisibility()) + UnitFormatter.getInstance().getVisibilityUnit());
                    TrendingConditionsView trendingChartViewVisibility = viewTrending.findViewById(R.id.chart_view);
                    trendingChartViewVisibility.setCity(city);
                    trendingChartViewVisibility.selectItem(type, 0xFFFD882B, daytime);
                    trendingChartViewVisibility.setItemList(city.getM24HoursWeather());
                    break;
                case 5:
                    ivParameterIcon.setImageResource(R.drawable.ic_trending_uvi);
                    tvParameterName.setText(getResources().getText(R.string.uv_index));
                    OneDayWeather oneDayWeatherUV = city.getM10DayWeather().get(0);
                    // The text reads category, then " Lv ", then the numeric index; for an index
                    // of 5 it ends in " Lv 5".
                    tvParameterValue.setText(getResources().getText(R.string.today) + ": " + oneDayWeatherUV.getUVIndexCategory() + " Lv " + oneDayWeatherUV.getUVIndexValue());
                    // Only the two UV branches make the uvi_status badge visible and clickable; a
                    // click opens the UV level tip.
                    AppCompatImageView ivParameterUVIndex = viewTrending.findViewById(R.id.uvi_status);
                    ivParameterUVIndex.setVisibility(View.VISIBLE);
                    ivParameterUVIndex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeatherUtils.showUviLevelTip(ChartListActivity.this);
                        }
                    });
                    // SRC_IN keeps the badge's shape and paints it in the colour AqiColorUtil
                    // picks for today's UV value.
                    ivParameterUVIndex.setColorFilter(AqiColorUtil.getUvIndexColor(this, oneDayWeatherUV.getUVIndexValue()), PorterDuff.Mode.SRC_IN);
                    uvDayChart = viewTrending.findViewById(R.id.chart_view);
                    uvDayChart.setCity(city);
                    uvDayChart.selectItem(type, 0xFFCC34E7, daytime);
                    uvDayChart.setItemList(city.getM10DayWeather());
                    break;
                case 6:
                    ivParameterIcon.setImageResource(R.drawable.ic_trending_uvi);
                    tvParameterName.setText(getResources().getText(R.string.uv_index));
                    // The hourly card uses the first hour's UV, while the day card uses the first
                    // day's, so the two "today" lines can differ.
                    OneHoursWeather oneHoursWeatherUV = city.getM24HoursWeather().get(0);
                    tvParameterValue.setText(getResources().getText(R.string.today) + ": " + oneHoursWeatherUV.getUVIndexCategory() + " Lv " + oneHoursWeatherUV.getUVIndexValue());
                    AppCompatImageView ivParameterUVIndexHour = viewTrending.findViewById(R.id.uvi_status);
                    ivParameterUVIndexHour.setVisibility(View.VISIBLE);
                    ivParameterUVIndexHour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeatherUtils.showUviLevelTip(ChartListActivity.this);
                        }
                    });
                    ivParameterUVIndexHour.setColorFilter(AqiColorUtil.getUvIndexColor(this, oneHoursWeatherUV.getUVIndexValue()), PorterDuff.Mode.SRC_IN);
                    // Stored so onCheckChanged can animate it when the UV switch moves to index 1.
                    uvHourChart = viewTrending.findViewById(R.id.chart_view);
                    uvHourChart.setCity(city);
                    uvHourChart.selectItem(type, 0xFFCC34E7, daytime);
                    uvHourChart.setItemList(city.getM24HoursWeather());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The intent is built and started only inside the Runnable handed to showFeaturesInterstitial,
     * so the screen opens when that Runnable runs. context must be an Activity for the cast. The
     * scroll index travels under key_scroll_to_index, which readScrollIndex reads back.
     */
    public static void startChartList(final Context context, final City city, int scrollIndex) {
        AdManager.showFeaturesInterstitial((Activity) context, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ChartListActivity.class);
                // Only the city key goes into the intent, not the City object.
                BaseActivity.putCityParam(intent, city.getCityKey());
                intent.putExtra("key_scroll_to_index", scrollIndex);
                // A pending ad is flagged only when the launch comes from MainActivity.
                if (context instanceof MainActivity) {
                    AdManager.setPendingAd(true);
                }

                context.startActivity(intent);
            }
        });
    }

    /**
     * Leaves scrollIndex unchanged (0 by default) when there is no intent; a missing extra yields
     * 0.
     */
    private void readScrollIndex() {
        Intent extra = getIntent();
        if (extra != null) {
            scrollIndex = extra.getIntExtra("key_scroll_to_index", 0);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        readScrollIndex();
        // Without a city nothing below runs, including the delayed scroll, and the layout stays
        // unfilled.
        if (city == null) {
            return;
        }
        // Falls back to daytime styling when no current weather is available.
        daytime = city.getCurrentWeather() == null || city.getCurrentWeather().isDaytime();
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackToolbar(this, getResources().getString(R.string.trending) + " · "
                + (city == null ? "" : city.getCityName()));
        scrollView = findViewById(R.id.scroll_view);
        // The non-switchable cards are filled first; their chart views are not kept.
        setupChartItem(findViewById(R.id.temp), 0);
        setupChartItem(findViewById(R.id.wind_speed), 1);
        setupChartItem(findViewById(R.id.visibility), 4);
        precipitationSwitch = findViewById(R.id.precipitation_switch);
        precipitationSwitch.setBackgroundColor(0x33FFFFFF);
        precipitationSwitch.setTextSelectedColor(Color.WHITE);
        precipitationSwitch.setTextUnselectColor(Color.WHITE);
        precipitationSwitch.setThemeColor(getResources().getColor(R.color.chart_line_cool_color));
        // Icon order must match onCheckChanged: index 0 shows the probability card and index 1
        // shows the amount card.
        precipitationSwitch.setDrawableIds(new int[]{R.drawable.ic_precipitation_probability,
                R.drawable.ic_precipitation}, 0);
        precipitationSwitch.setVisibility(View.VISIBLE);
        precipitationSwitch.setOnCheckChangeListener(this);
        probabilityPanel = findViewById(R.id.precipitation_probability);
        // Both precipitation cards are filled up front; afterwards the switch only changes which
        // one is visible.
        setupChartItem(probabilityPanel, 2);
        precipitationPanel = findViewById(R.id.precipitation);
        setupChartItem(precipitationPanel, 3);

        uvIndexSwitch = findViewById(R.id.uv_index_switch);
        uvIndexSwitch.setBackgroundColor(0x33FFFFFF);
        uvIndexSwitch.setThemeColor(0xFFCC34E7);
        uvIndexSwitch.setTextSelectedColor(Color.WHITE);
        uvIndexSwitch.setTextUnselectColor(Color.WHITE);
        // "D" is index 0 and shows the day card; "H" is index 1 and shows the hour card in
        // onCheckChanged.
        uvIndexSwitch.setItems(new String[]{"D", "H"}, 0);
        uvIndexSwitch.setVisibility(View.VISIBLE);
        uvIndexSwitch.setOnCheckChangeListener(this);
        uvDayPanel = findViewById(R.id.uv_index_day);
        setupChartItem(uvDayPanel, 5);
        uvHourPanel = findViewById(R.id.uv_index_hour);
        setupChartItem(uvHourPanel, 6);

        // 延迟滚动到指定的图表
        DelayExecutor.executeDelayed("key_scroll_to_index", new Runnable() {
            @Override
            public void run() {
                // scrollBy is relative, and each step is the probability card's height plus a 16
                // dp gap. For example, index 2 with a 600 px card and 16 dp = 32 px at density 2
                // scrolls 2 × 632 = 1264 px. The 200 ms delay gives layout time to measure the
                // card; before that, getHeight is 0 and only the gaps would be scrolled.
                scrollView.scrollBy(0, scrollIndex * (probabilityPanel.getHeight() + DisplayUtils.dpToPx(ChartListActivity.this, 16)));
            }
        }, 200);
    }

    /**
     * The unselected card is set INVISIBLE, not GONE, so it keeps its layout space and the cards
     * below do not shift. The animation replay is skipped when the chart field is still null.
     */
    @Override
    public void onCheckChanged(HorizontalRadioLayout group, int selectedIndex) {
        if (precipitationSwitch == group) {
            if (selectedIndex == 0) {
                probabilityPanel.setVisibility(View.VISIBLE);
                precipitationPanel.setVisibility(View.INVISIBLE);
                if (probabilityChart != null) {
                    probabilityChart.playAnimation();
                }
            } else {
                probabilityPanel.setVisibility(View.INVISIBLE);
                precipitationPanel.setVisibility(View.VISIBLE);
                if (precipitationChart != null) {
                    precipitationChart.playAnimation();
                }
            }
        } else if (uvIndexSwitch == group) {
            if (selectedIndex == 0) {
                uvDayPanel.setVisibility(View.VISIBLE);
                uvHourPanel.setVisibility(View.INVISIBLE);
                if (uvDayChart != null) {
                    uvDayChart.playAnimation();
                }
            } else {
                uvDayPanel.setVisibility(View.INVISIBLE);
                uvHourPanel.setVisibility(View.VISIBLE);
                if (uvHourChart != null) {
                    uvHourChart.playAnimation();
                }
            }
        }
    }

    /**
     * Adds no menu items; it only defers to the base class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
