/*
 * Shows a daily weather summary dialog for one city at 90% of screen width: location, date and
 * weekday, current conditions, today's high and low, wind, and an optional tip. onCreate inflates
 * the layout and caches its views. bindWeather then fills them from the city's current weather and
 * from CityManager's forecast for today. The detail button opens the launcher screen at the city's
 * index, and the close button just dismisses.
 */
package app.weather.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.city.CityManager;
import app.city.IntentFactory;
import app.city.WeatherIcons;

import com.prisario.weather.base.BaseDialog;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import weather.forecast.live.weather.R;

public class DailyPushDialog extends BaseDialog {

    private final City city;
    private ImageView iconView;
    private TextView titleView, weatherView, temperatureView;
    private TextView maxTempView, minTempView, humidityView;
    private TextView locationView, weatherTipView;
    private View contentView;

    public DailyPushDialog(Context context, City city) {
        super(context);
        this.city = city;
    }

    @Override
    public int getWindowWidth() {
        // For example, a 1080-pixel-wide screen gives 972 pixels; the cast truncates any fraction.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.9f);
    }

    @SuppressLint("SetTextI18n")
    public void bindWeather() {
        // contentView is non-null only after onCreate, so calling this earlier does nothing; a
        // city without current weather leaves the views as inflated.
        if (city != null && city.getCurrentWeather() != null && contentView != null) {
            locationView.setText(city.getCityName());
            CurrentWeather currentWeather = city.getCurrentWeather();
            // Only the night background is set here; daytime keeps whatever the layout defines.
            if (!currentWeather.isDaytime()) {
                contentView.findViewById(R.id.root_view).setBackgroundResource(R.drawable.shape_push_dialog_bg_night);
            }
            weatherView.setText(currentWeather.getWeatherPhrase());
            iconView.setImageResource(WeatherIcons.getWeatherDrawable(currentWeather.getWeatherIcon()));
            temperatureView.setText(UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
            OneDayWeather dayWeather = CityManager.getInstance().getTodayWeather(city);
            // When CityManager has no forecast for today, the high and low views keep their layout
            // text.
            if (dayWeather != null) {
                maxTempView.setText(UnitFormatter.getInstance().formatTemperature(dayWeather.getMaxTemperature(), false));
                minTempView.setText(UnitFormatter.getInstance().formatTemperature(dayWeather.getMinTemperature(), false));
            }
            // Date and weekday come from the current clock, not from the weather data, and are
            // formatted for the city.
            long timeMillis = System.currentTimeMillis();
            titleView.setText(DateTimeUtils.formatDate(timeMillis, city) + " " + DateTimeUtils.formatWeekday(timeMillis, city));
            // The view named for humidity shows wind direction and speed.
            humidityView.setText(currentWeather.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true));
            // The tip comes from the first entry of the city's own daily list, a separate source
            // from the high and low above; an empty tip hides the view.
            OneDayWeather todayWeather = ListUtils.getSize(city.getM10DayWeather()) > 0 ? city.getM10DayWeather().get(0) : null;
            if (todayWeather != null && !TextUtils.isEmpty(todayWeather.getWeatherTip())) {
                weatherTipView.setVisibility(View.VISIBLE);
                weatherTipView.setText(todayWeather.getWeatherTip());
            } else {
                weatherTipView.setVisibility(View.GONE);
            }

        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_daily_push, null);
        // Views are looked up before the null check so the fields are set even without a city;
        // with no city, the dialog gets no content view or listeners.
        locationView = contentView.findViewById(R.id.location);
        weatherView = contentView.findViewById(R.id.weather);
        titleView = contentView.findViewById(R.id.title);
        iconView = contentView.findViewById(R.id.weather_icon);
        temperatureView = contentView.findViewById(R.id.weather_temperature);
        maxTempView = contentView.findViewById(R.id.current_max_temp);
        minTempView = contentView.findViewById(R.id.current_min_temp);
        humidityView = contentView.findViewById(R.id.current_relative_humidity);
        weatherTipView = contentView.findViewById(R.id.weather_tip);

        if (city == null) {
            return;
        }
        bindWeather();
        contentView.findViewById(R.id.detail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    Intent intent = IntentFactory.createLauncherIntent(context);
                    // indexOf gives -1 when the city is no longer in CityManager's list; launch
                    // errors are ignored.
                    intent.putExtra("index_param", CityManager.getInstance().getCities().indexOf(city));
                    context.startActivity(intent);
                } catch (Exception ignore) {
                }
            }
        });

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
    }
}
