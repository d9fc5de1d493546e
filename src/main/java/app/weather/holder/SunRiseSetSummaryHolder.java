/*
 * A compact sun card whose title names the upcoming solar event, with the other event's time
 * below. onRefresh returns while the city or today's entry is missing. Otherwise it reveals the
 * three content views and hides the progress bar, then picks sunrise or sunset by comparing the
 * current time with today's sunrise, and finally updates the progress view. onClick opens the day
 * detail screen at index 0.
 */
package app.weather.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.city.CityManager;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.view.LimitSizeTextView;
import com.prisario.weather.view.SunRiseView2;

import weather.forecast.live.weather.R;

public class SunRiseSetSummaryHolder extends BaseWeatherHolder {

    private final AppCompatImageView titleIcon;
    private final TextView titleText;
    private final LimitSizeTextView sunRiseSetTimeView;
    private final SunRiseView2 sunRiseView2;
    private final View contentBottom;
    private final TextView itemNameText;
    private final TextView itemSubText;

    public SunRiseSetSummaryHolder(View itemView) {
        super(itemView);
        // The title icon and text are rewritten on every refresh to match the chosen event.
        titleIcon = itemView.findViewById(R.id.common_title_icon);
        titleText = itemView.findViewById(R.id.common_title);
        sunRiseSetTimeView = itemView.findViewById(R.id.sun_rise_set_time);
        sunRiseView2 = itemView.findViewById(R.id.sun_rise_view);
        contentBottom = itemView.findViewById(R.id.content_bottom);
        itemNameText = itemView.findViewById(R.id.item_name_txt);
        itemSubText = itemView.findViewById(R.id.item_sub_txt);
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
        sunRiseSetTimeView.setVisibility(View.VISIBLE);
        sunRiseView2.setVisibility(View.VISIBLE);
        contentBottom.setVisibility(View.VISIBLE);
        progressBar.hide();
        // Before sunrise the next event is the sunrise, otherwise the sunset
        if (System.currentTimeMillis() < todayWeather.getSunRise()) {
            // Example: at 05:00 with sunrise 06:10 and sunset 19:40, the title shows sunrise 06:10
            // and the row below sunset 19:40; at 21:00 the else branch runs, so the title shows
            // sunset 19:40 although it has passed, and the row below sunrise 06:10.
            titleIcon.setImageResource(R.drawable.vector_sunrise);
            titleText.setText(itemView.getContext().getResources().getString(R.string.sunrise));
            sunRiseSetTimeView.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getSunRise(), city, true));
            itemNameText.setText(itemView.getContext().getResources().getString(R.string.sunset));
            itemSubText.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getSunSet(), city, true));
        } else {
            titleIcon.setImageResource(R.drawable.vector_sunset);
            titleText.setText(itemView.getContext().getResources().getString(R.string.sunset));
            sunRiseSetTimeView.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getSunSet(), city, true));
            itemNameText.setText(itemView.getContext().getResources().getString(R.string.sunrise));
            itemSubText.setText(DateTimeUtils.formatTimeWithLocale(todayWeather.getSunRise(), city, true));
        }
        // Runs after either branch, once the texts are set.
        sunRiseView2.updateSunProgress(city, todayWeather);
    }

    @Override
    public void onClick(View v) {
        DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, 0, false);
    }

}
