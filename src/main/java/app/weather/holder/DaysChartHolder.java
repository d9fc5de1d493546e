/*
 * Card that shows a daily forecast chart in a DaysWeatherView for the bound city. It follows the
 * same steps as the second daily chart card: the spinner stays until both the hourly and daily
 * lists have entries, onRefresh hands the city to the chart and updates the more label, chart
 * items open DaysWeatherActivity, and the more view opens DaysWeatherDetailActivity.
 */
package app.weather.holder;

import android.view.View;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.chart.DaysWeatherView;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class DaysChartHolder extends BaseWeatherHolder {
    private final DaysWeatherView weatherView;

    public DaysChartHolder(View view) {
        super(view);
        this.weatherView = (DaysWeatherView) view.findViewById(R.id.days_weather_view);
        this.weatherView.setItemClick(new DaysWeatherView.OnItemClickListener() { // from class: app.weather.holder.DaysChartHolder.1
            @Override // com.prisario.weather.view.chart.DaysWeatherView.OnItemClickListener
            public void onItemClick(int position) {
                // The chart reports which item was tapped; that position is passed through
                // together with the city and false.
                DaysWeatherActivity.start((BaseActivity) view.getContext(), DaysChartHolder.this.city, position, false);
            }
        });
        this.title.setText(R.string.daily_weather);
        // The city is still null while the constructor runs, so this always takes the show branch.
        if (hasWeatherData()) {
            this.progressBar.hide();
        } else {
            this.progressBar.show();
        }
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void onRefresh() {
        // Without data the chart keeps whatever visibility the layout gave it and receives
        // nothing.
        if (hasWeatherData()) {
            this.progressBar.hide();
            this.weatherView.setVisibility(View.VISIBLE);
            this.weatherView.setData(this.city);
        }
        this.moreText.setText(String.format(this.itemView.getContext().getString(R.string.days_10), Integer.valueOf(WeatherUtils.getWeatherSourceId())));
    }

    @Override // app.weather.holder.BaseWeatherHolder, android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            DaysWeatherDetailActivity.start((BaseActivity) this.itemView.getContext(), this.city, 0);
        }
    }

    /**
     * False if the city is null or if either list has no entries; both lists are required even
     * though only the chart reads the city.
     */
    public boolean hasWeatherData() {
        City city = this.city;
        return (city == null || ListUtils.getSize(city.getM24HoursWeather()) <= 0 || ListUtils.getSize(this.city.getM10DayWeather()) <= 0) ? false : true;
    }
}
