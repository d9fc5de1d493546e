/*
 * Card that shows a daily forecast chart in a DaysWeatherView2 for the bound city. The progress
 * bar stays visible until the city has both an hourly list and a getM10DayWeather list; onRefresh
 * then reveals the chart and passes it the city. Tapping a chart item opens DaysWeatherActivity at
 * that item's position, and tapping the more view opens DaysWeatherDetailActivity at index 0.
 */
package app.weather.holder;

import android.view.View;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.chart.DaysWeatherView2;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class DaysChart2Holder extends BaseWeatherHolder {
    private final DaysWeatherView2 weatherView2;

    public DaysChart2Holder(View view) {
        super(view);
        // The divider line is shown only when ModeHelper reports mode 4.
        if (ModeHelper.isMode4()) {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        this.weatherView2 = (DaysWeatherView2) view.findViewById(R.id.days_weather_view2);
        this.weatherView2.setItemClick(new DaysWeatherView2.OnItemClickListener2() { // from class: app.weather.holder.DaysChart2Holder.1
            @Override // com.prisario.weather.view.chart.DaysWeatherView2.OnItemClickListener2
            public void onItemClick(int position) {
                // Casts the view's context to BaseActivity, so the holder has to be inflated with
                // an activity of that type as its context.
                DaysWeatherActivity.start((BaseActivity) view.getContext(), DaysChart2Holder.this.city, position, false);
            }
        });
        this.title.setText(R.string.daily_weather);
        // The days_10 string is formatted with the weather source id as its single integer
        // argument.
        this.moreText.setText(String.format(view.getContext().getString(R.string.days_10), Integer.valueOf(WeatherUtils.getWeatherSourceId())));
        // No city is bound yet during construction, so hasWeatherData returns false here and the
        // progress bar is shown.
        if (hasWeatherData()) {
            this.progressBar.hide();
        } else {
            this.progressBar.show();
        }
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void onRefresh() {
        if (hasWeatherData()) {
            this.progressBar.hide();
            this.weatherView2.setVisibility(View.VISIBLE);
            this.weatherView2.setData(this.city);
        }
        // Runs even when there is no data, so the more label follows a change of weather source on
        // every refresh.
        this.moreText.setText(String.format(this.itemView.getContext().getString(R.string.days_10), Integer.valueOf(WeatherUtils.getWeatherSourceId())));
    }

    @Override // app.weather.holder.BaseWeatherHolder, android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            DaysWeatherDetailActivity.start((BaseActivity) this.itemView.getContext(), this.city, 0);
        }
    }

    /**
     * Needs a city and non-empty hourly and daily lists. For example, 24 hourly entries with an
     * empty daily list give false, and the spinner stays up.
     */
    public boolean hasWeatherData() {
        City city = this.city;
        return (city == null || ListUtils.getSize(city.getM24HoursWeather()) <= 0 || ListUtils.getSize(this.city.getM10DayWeather()) <= 0) ? false : true;
    }
}
