/*
 * Weather card that draws a multi-day wind chart from the city's ten-day data. The bracketed
 * wind-speed unit label is set once, in the constructor. Dragging is off in mode 4.
 */
package app.weather.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.chart.DaysWindView;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class WindViewHolder extends BaseWeatherHolder {
    private final DaysWindView windView;

    public WindViewHolder(@NonNull View itemView) {
        super(itemView);
        windView = itemView.findViewById(R.id.days_wind_view);
        // The unit is read only at construction, and onRefresh does not update it.
        String unit = itemView.getContext().getResources().getString(R.string.brackets_format, UnitFormatter.getInstance().getWindSpeedUnit());
        ((TextView) itemView.findViewById(R.id.wind_unit)).setText(unit);
    }

    @Override
    public boolean isDragEnabled() {
        return !ModeHelper.isMode4();
    }

    @Override
    public void onRefresh() {
        // The chart is shown and the progress bar hidden only when there is at least one day of
        // data.
        if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            windView.setVisibility(View.VISIBLE);
            progressBar.hide();
            windView.setCityData(city, city.getM10DayWeather());
        }
    }
}
