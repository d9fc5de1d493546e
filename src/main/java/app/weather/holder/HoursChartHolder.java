/*
 * Card that shows an hourly forecast chart in a HoursWeatherView. The progress bar stays until the
 * city has a non-empty hourly list; onRefresh then reveals the chart and passes it the city.
 * Tapping a chart point opens HoursWeatherActivity at that position, and the more view opens
 * HoursWeatherDetailActivity at index 0.
 */
package app.weather.holder;

import android.view.View;

import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.view.chart.HoursWeatherView;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class HoursChartHolder extends BaseWeatherHolder {
    private final HoursWeatherView hoursView;

    public HoursChartHolder(View view) {
        super(view);
        int mode = ModeHelper.getMode();
        // The divider line is shown when ModeHelper reports mode 2 or mode 4.
        if (mode == 2 || mode == 4) {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        this.hoursView = (HoursWeatherView) view.findViewById(R.id.hours_weather_view);
        this.hoursView.setWeatherViewClick(new HoursWeatherView.OnWeatherClickListener() { // from class: app.weather.holder.HoursChartHolder.1
            @Override // com.prisario.weather.view.chart.HoursWeatherView.OnWeatherClickListener
            public void onItemClick(int position) {
                HoursWeatherActivity.start((BaseActivity) view.getContext(), HoursChartHolder.this.city, position);
            }
        });
        this.title.setText(R.string.hourly_forecast);
        // The more label is a fixed string resource, set once here; unlike the daily cards, it is
        // not reformatted on refresh.
        this.moreText.setText(R.string.hours_72);
        if (hasWeatherData()) {
            this.progressBar.hide();
        } else {
            this.progressBar.show();
        }
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void onRefresh() {
        // Only the hourly list is needed here; the daily list may be empty.
        if (hasWeatherData()) {
            this.progressBar.hide();
            this.hoursView.setVisibility(View.VISIBLE);
            this.hoursView.setData(this.city);
        }
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void bindLayout() {
        // Skips the title background in mode 2 and otherwise defers to the base.
        if (ModeHelper.isMode2()) {
            return;
        }
        super.bindLayout();
    }

    @Override // app.weather.holder.BaseWeatherHolder, android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            HoursWeatherDetailActivity.start((BaseActivity) this.itemView.getContext(), this.city, 0);
        }
    }

    public boolean hasWeatherData() {
        // True when a city is bound and its hourly list has at least one entry.
        City city = this.city;
        return city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0;
    }
}
