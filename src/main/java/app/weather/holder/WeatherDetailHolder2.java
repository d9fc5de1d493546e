/*
 * Card that shows one current-weather detail, chosen by viewType. setViewType sets the icon and
 * title: 601 wind, 701 precipitation, 801 feel temperature, 901 visibility and 1600 humidity.
 * bindDetails fills a main value, a unit and one or two labelled sub-rows for that type. onClick
 * opens a chart list at a type-specific index, or the current weather screen for 1600. Any other
 * view type leaves the views unchanged and makes taps do nothing. bindDetails reads viewType, so
 * setViewType has to run before the city is bound for the card to fill.
 */
package app.weather.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.CurrentWeatherOpen;
import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.LimitSizeTextView;
import com.prisario.weather.utils.UnitFormatter;
import app.city.CityManager;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class WeatherDetailHolder2 extends BaseWeatherHolder {
    private final View bottomContent;
    private final AppCompatImageView iconView;
    private final TextView nameText1;
    private final TextView nameText2;
    private final TextView subText1;
    private final TextView subText2;
    private final LimitSizeTextView unitText;
    private final LimitSizeTextView valueText;

    public WeatherDetailHolder2(View view) {
        super(view);
        this.iconView = (AppCompatImageView) view.findViewById(R.id.common_title_icon);
        this.title = (TextView) view.findViewById(R.id.common_title);
        this.valueText = (LimitSizeTextView) view.findViewById(R.id.item_num_txt);
        this.unitText = (LimitSizeTextView) view.findViewById(R.id.item_unit_txt);
        this.bottomContent = view.findViewById(R.id.content_bottom);
        this.nameText1 = (TextView) view.findViewById(R.id.item_name_txt1);
        this.subText1 = (TextView) view.findViewById(R.id.item_sub_txt1);
        this.nameText2 = (TextView) view.findViewById(R.id.item_name_txt2);
        this.subText2 = (TextView) view.findViewById(R.id.item_sub_txt2);
    }

    /**
     * Each branch that finds its data shows the content and bottom areas and hides the spinner.
     * Any early return leaves the card in whatever state it already had, for example still
     * loading.
     */
    private void bindDetails() {
        City city = this.city;
        if (city == null || city.getCurrentWeather() == null) {
            return;
        }
        CurrentWeather currentWeather = this.city.getCurrentWeather();
        int viewType = this.viewType;
        TextView textView = null;
        String str = null;
        // Types 601, 801 and 901 fill two sub-rows and leave the second value in textView and str
        // for the single setText at the end. Types 701 and 1600 fill one sub-row, hide item2 and
        // return.
        if (viewType != 601) {
            if (viewType == 701) {
                // Precipitation needs a non-empty hourly list and a current-hour entry from
                // CityManager; without either, nothing is bound.
                if (ListUtils.getSize(this.city.getM24HoursWeather()) == 0) {
                    return;
                }
                BaseWeather currentHourWeather = CityManager.getInstance().getCurrentHourWeather(this.city);
                if (currentHourWeather == null) {
                    return;
                }
                this.contentView.setVisibility(View.VISIBLE);
                this.bottomContent.setVisibility(View.VISIBLE);
                this.progressBar.hide();
                this.valueText.setText(UnitFormatter.getInstance().formatPrecipitation(currentHourWeather.getPrecipitation(), false));
                this.unitText.setText(UnitFormatter.getInstance().getPrecipitationUnit());
                this.nameText1.setText(this.itemView.getContext().getResources().getString(R.string.precipitation1));
                // The second line under the value is the precipitation probability, passed to
                // percent_format as an integer.
                this.subText1.setText(this.itemView.getContext().getResources().getString(R.string.percent_format, Integer.valueOf(currentHourWeather.getPrecipitationProbability())));
                // only one detail row is used here
                this.itemView.findViewById(R.id.item2).setVisibility(View.GONE);
                return;
            } else if (viewType == 801) {
                // This branch checks only that the daily list exists, not that it has entries; a
                // null result from getTodayWeather also stops binding.
                if (this.city.getM10DayWeather() == null) {
                    return;
                }
                OneDayWeather todayWeather = CityManager.getInstance().getTodayWeather(this.city);
                if (todayWeather == null) {
                    return;
                }
                this.contentView.setVisibility(View.VISIBLE);
                this.bottomContent.setVisibility(View.VISIBLE);
                this.progressBar.hide();
                // The main value is the current feel temperature, and the sub-rows are today's
                // minimum and maximum feel temperatures. The unit text is cleared.
                this.valueText.setText(UnitFormatter.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false));
                this.unitText.setText("");
                this.nameText1.setText(this.itemView.getContext().getResources().getString(R.string.min));
                this.subText1.setText(UnitFormatter.getInstance().formatTemperature(todayWeather.getMinFeelTemperature(), false));
                this.nameText2.setText(this.itemView.getContext().getResources().getString(R.string.max));
                textView = this.subText2;
                str = UnitFormatter.getInstance().formatTemperature(todayWeather.getMaxFeelTemperature(), false);
            } else if (viewType != 901) {
                // Any type other than 601, 701, 801, 901 or 1600 ends up here and binds nothing.
                if (viewType != 1600) {
                    return;
                }
                this.contentView.setVisibility(View.VISIBLE);
                this.bottomContent.setVisibility(View.VISIBLE);
                this.progressBar.hide();
                // Humidity is both the main value (via percent_format) and the title; the single
                // sub-row is the dew point.
                this.valueText.setText(this.itemView.getContext().getResources().getString(R.string.percent_format, Integer.valueOf(currentWeather.getRelativeHumidity())));
                this.unitText.setText("");
                this.nameText1.setText(this.itemView.getContext().getResources().getString(R.string.dew_point));
                this.subText1.setText(UnitFormatter.getInstance().formatTemperature(currentWeather.getDewPoint(), false));
                this.itemView.findViewById(R.id.item2).setVisibility(View.GONE);
                return;
            } else {
                this.contentView.setVisibility(View.VISIBLE);
                this.bottomContent.setVisibility(View.VISIBLE);
                this.progressBar.hide();
                this.valueText.setText(UnitFormatter.getInstance().formatVisibility(currentWeather.getVisibility(), false));
                this.unitText.setText(UnitFormatter.getInstance().getVisibilityUnit());
                // The first sub-row shows pressure for CurrentWeatherWo, CurrentWeatherBit and
                // CurrentWeatherOpen data and the ceiling for every other CurrentWeather type.
                if ((currentWeather instanceof CurrentWeatherWo) || (currentWeather instanceof CurrentWeatherBit) || (currentWeather instanceof CurrentWeatherOpen)) {
                    this.nameText1.setText(this.itemView.getContext().getResources().getString(R.string.pressure));
                    this.subText1.setText(UnitFormatter.getInstance().formatPressure(currentWeather.getPressure()));
                } else {
                    this.nameText1.setText(this.itemView.getContext().getResources().getString(R.string.ceiling));
                    // The ceiling is cast to int, which drops the fraction; for example, 1234.7
                    // becomes 1234 in m_format.
                    this.subText1.setText(this.itemView.getContext().getString(R.string.m_format, Integer.valueOf((int) currentWeather.getCeiling())));
                }
                // The second sub-row is cloud cover, formatted with percent_format.
                this.nameText2.setText(this.itemView.getContext().getResources().getString(R.string.cloud_cover));
                textView = this.subText2;
                str = this.itemView.getContext().getString(R.string.percent_format, Integer.valueOf(currentWeather.getCloudCover()));
            }
        } else {
            this.contentView.setVisibility(View.VISIBLE);
            this.bottomContent.setVisibility(View.VISIBLE);
            this.progressBar.hide();
            // Wind speed goes in the main value and the gust in the first sub-row; the two
            // formatWindSpeed calls differ only in their second flag. The direction name goes in
            // the second sub-row.
            this.valueText.setText(UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), false, false));
            this.unitText.setText(UnitFormatter.getInstance().getWindSpeedUnit());
            this.nameText1.setText(this.itemView.getContext().getResources().getString(R.string.gust));
            this.subText1.setText(UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindGust(), true, false));
            this.nameText2.setText(this.itemView.getContext().getResources().getString(R.string.direct));
            textView = this.subText2;
            str = currentWeather.getWindDirectionName();
        }
        // Every path that reaches this line has assigned textView, since the one-row types
        // returned earlier.
        textView.setText(str);
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void bindCity(City city) {
        // super.bindCity already runs refreshContent and onRefresh, which both call bindDetails.
        // The call after it repeats the binding with the same city.
        super.bindCity(city);
        bindDetails();
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void refreshContent() {
        super.refreshContent();
        bindDetails();
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void onRefresh() {
        // Does not call super (the base version is empty); it simply rebinds the details from the
        // current city.
        bindDetails();
    }

    @Override // app.weather.holder.BaseWeatherHolder, android.view.View.OnClickListener
    public void onClick(View view) {
        Context context;
        City city;
        int chartIndex;
        int viewType = this.viewType;
        if (viewType != 601) {
            if (viewType != 701) {
                if (viewType != 801) {
                    if (viewType != 901) {
                        if (viewType != 1600) {
                            return;
                        }
                        CurrentWeatherActivity.launch((BaseActivity) this.itemView.getContext(), this.city);
                        return;
                    } else {
                        context = view.getContext();
                        city = this.city;
                        chartIndex = 3;
                    }
                } else {
                    context = view.getContext();
                    city = this.city;
                    chartIndex = 0;
                }
            } else {
                context = view.getContext();
                city = this.city;
                chartIndex = 2;
            }
        } else {
            context = view.getContext();
            city = this.city;
            chartIndex = 1;
        }
        ChartListActivity.startChartList(context, city, chartIndex);
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void setViewType(int viewType) {
        TextView textView;
        Resources resources;
        int titleRes;
        super.setViewType(viewType);
        if (viewType == 601) {
            this.iconView.setImageResource(R.drawable.vector_hours_wind_gust);
            textView = this.title;
            resources = this.itemView.getContext().getResources();
            titleRes = R.string.wind;
        } else if (viewType == 701) {
            this.iconView.setImageResource(R.drawable.vector_main_rainfall);
            textView = this.title;
            resources = this.itemView.getContext().getResources();
            titleRes = R.string.precipitation;
        } else if (viewType == 801) {
            this.iconView.setImageResource(R.drawable.vector_feel_temp);
            textView = this.title;
            resources = this.itemView.getContext().getResources();
            titleRes = R.string.feel_temperature_2;
        } else if (viewType != 901) {
            if (viewType != 1600) {
                return;
            }
            this.iconView.setImageResource(R.drawable.vector_humidity);
            textView = this.title;
            resources = this.itemView.getContext().getResources();
            titleRes = R.string.humidity;
        } else {
            this.iconView.setImageResource(R.drawable.vector_visibile);
            textView = this.title;
            resources = this.itemView.getContext().getResources();
            titleRes = R.string.visibility;
        }
        textView.setText(resources.getString(titleRes));
    }
}
