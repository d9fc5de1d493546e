/*
 * Adds a wind line to the icon card from SvgaIconHolder. After the parent's refreshContent, and
 * only while current weather exists, it writes the direction name, a space and the speed formatted
 * with true as second argument.
 */
package app.weather.holder;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.utils.UnitFormatter;

import weather.forecast.live.weather.R;

public class WindSpeedDetailHolder extends SvgaIconHolder {

    private final TextView windSpeedText;

    public WindSpeedDetailHolder(View itemView) {
        super(itemView);
        windSpeedText = itemView.findViewById(R.id.current_wind_speed);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        if (city == null || city.getCurrentWeather() == null) {
            return;
        }
        BaseWeather currentWeather = city.getCurrentWeather();
        // findViewById returns null when the layout lacks this id; the line is then skipped.
        if (windSpeedText != null) {
            String itemValue = currentWeather.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true);
            windSpeedText.setText(itemValue);
        }
    }

}
