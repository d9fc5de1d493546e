/*
 * Extends the current-weather card with an animated condition icon and a wind line. refreshContent
 * lets the parent fill its views first, including scheduling or cancelling the loading hint. It
 * then returns early while current weather is missing, and once that exists it sets the icon and
 * the wind text. A tap on the icon opens the current-weather screen, and every other id is passed
 * to the parent's onClick.
 */
package app.weather.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.city.WeatherIcons;

import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.AnimatedImageView;

import weather.forecast.live.weather.R;

public class CurrentWeatherIconHolder extends CurrentWeatherCardHolder {

    private final AnimatedImageView currentWeatherIcon;
    private final TextView windSpeedText;

    public CurrentWeatherIconHolder(View itemView) {
        super(itemView);
        currentWeatherIcon = itemView.findViewById(R.id.current_weather_icon);
        currentWeatherIcon.setOnClickListener(this);
        windSpeedText = itemView.findViewById(R.id.current_wind_speed);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent() {
        super.refreshContent();
        if (city == null || city.getCurrentWeather() == null) {
            return;
        }
        BaseWeather currentWeather = city.getCurrentWeather();
        currentWeatherIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(currentWeather.getWeatherIcon()));
        // The wind text is the direction name, a space, then the speed from the formatter with
        // true as its second argument.
        String windSpeed = currentWeather.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true);
        windSpeedText.setText(windSpeed);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.current_weather_icon) {
            CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
            return;
        }
        super.onClick(v);
    }

}
