/*
 * Shows a chart of daily rain probability for the bound city. onRefresh waits until the daily list
 * has at least one entry, then reveals the chart, hides the inherited progress bar and passes the
 * city and its list to the chart.
 */
package app.weather.holder;

import android.view.View;

import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.view.chart.DaysRainProbabilityView;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class RainProbabilityHolder extends BaseWeatherHolder {

    private final DaysRainProbabilityView rainProbabilityView;

    public RainProbabilityHolder(View itemView) {
        super(itemView);
        rainProbabilityView = itemView.findViewById(R.id.days_rainfall_view);
        title.setText(itemView.getContext().getResources().getString(R.string.days_rainfall_probability));
    }

    @Override
    public boolean isDragEnabled() {
        // Dragging is disabled only while ModeHelper.isMode4() holds.
        return !ModeHelper.isMode4();
    }

    @Override
    public void onRefresh() {
        if (city == null || ListUtils.getSize(city.getM10DayWeather()) <= 0) {
            return;
        }
        rainProbabilityView.setVisibility(View.VISIBLE);
        progressBar.hide();
        rainProbabilityView.setData(city, city.getM10DayWeather());
    }

}
