/*
 * Current-weather card that, after its parent's content refresh, writes the relative humidity as a
 * percentage into the current_relative_humidity text view when the layout has one.
 */
package app.weather.holder;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;

import weather.forecast.live.weather.R;

public class HumidityHolder extends CurrentWeatherCardHolder {
    private final TextView humidityText;

    public HumidityHolder(View view) {
        super(view);
        this.humidityText = (TextView) view.findViewById(R.id.current_relative_humidity);
    }

    @Override // app.weather.holder.CurrentWeatherCardHolder, app.weather.holder.BaseWeatherHolder
    public void refreshContent() {
        super.refreshContent();
        City city = this.city;
        // Without a city or current weather the method stops here, and the text keeps its earlier
        // value.
        if (city == null || city.getCurrentWeather() == null) {
            return;
        }
        CurrentWeather currentWeather = this.city.getCurrentWeather();
        TextView textView = this.humidityText;
        if (textView != null) {
            // percent_format gets the integer humidity as its argument; for example, 65 fills the
            // format with 65.
            textView.setText(String.format(this.itemView.getContext().getResources().getString(R.string.percent_format), Integer.valueOf(currentWeather.getRelativeHumidity())));
        }
    }
}
