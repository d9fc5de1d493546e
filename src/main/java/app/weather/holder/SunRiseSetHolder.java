/*
 * Shows today's sun and moon card: an arc view plus sunrise, sunset, moonrise and moonset times.
 * onRefresh takes today's entry from CityManager and leaves the card in its loading state while
 * the city or that entry is missing. Otherwise it reveals the content, hides the progress bar,
 * draws and animates the arc and fills the four times. onClick opens the day detail screen at
 * index 0.
 */
package app.weather.holder;

import android.view.View;
import android.widget.TextView;

import app.city.CityManager;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.view.SunRiseView;

import weather.forecast.live.weather.R;

public class SunRiseSetHolder extends BaseWeatherHolder {

    private final SunRiseView sunRiseView;
    private final TextView sunriseText;
    private final TextView sunsetText;
    private final TextView moonriseText;
    private final TextView moonsetText;

    public SunRiseSetHolder(View itemView) {
        super(itemView);
        sunRiseView = itemView.findViewById(R.id.sun_rise_view);
        sunriseText = itemView.findViewById(R.id.sunrise_view);
        sunsetText = itemView.findViewById(R.id.sunset_view);
        moonriseText = itemView.findViewById(R.id.moonrise_view);
        moonsetText = itemView.findViewById(R.id.moonset_view);
        title.setText(itemView.getContext().getResources().getString(R.string.sun_and_moon));
    }

    @Override
    public void onRefresh() {
        if (city == null) {
            return;
        }
        OneDayWeather todayWeather = CityManager.getInstance().getTodayWeather(city);
        if (todayWeather == null) {
            return;
        }
        // todayWeather is captured by the listener below, so each tap redraws with the entry from
        // the last refresh.
        contentView.setVisibility(View.VISIBLE);
        progressBar.hide();
        sunRiseView.refreshForCurrentTime(city, todayWeather);
        sunRiseView.startAnimation();
        // Tapping the arc replays its animation
        sunRiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunRiseView.refreshForCurrentTime(city, todayWeather);
                sunRiseView.startAnimation();
            }
        });
        // All four times are formatted for the city with the same true flag.
        sunriseText.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getSunRise(), city, true));
        sunsetText.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getSunSet(), city, true));
        moonriseText.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getMoonRise(), city, true));
        moonsetText.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getMoonSet(), city, true));
    }

    @Override
    public void onClick(View v) {
        DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, 0, false);
    }

}
