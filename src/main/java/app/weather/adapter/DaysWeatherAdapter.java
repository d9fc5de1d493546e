/*
 * Shows up to seven daily forecast rows for a city: the weekday or today, a short date, the
 * daytime icon and phrase, the rain probability and the high/low temperature. setDays copies the
 * incoming days into the adapter's own list only when WeatherUtils reports a change. setCity
 * changes the city used to format dates. Each holder reports its tap through the shared
 * clickListener, which opens DaysWeatherActivity for the adapter's city at the tapped index.
 */
package app.weather.adapter;

import android.graphics.Color;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.ListUtils;

import app.city.CityManager;
import app.city.WeatherIcons;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class DaysWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list and fills it by copying in setDays, so later changes to the
     * caller's list do not alter the rows.
     */
    private final List<OneDayWeather> days;
    private final BaseActivity activity;
    private City city;

    // falls back to the focused city when this one has no 10-day forecast
    private final DailyItemClickListener clickListener = (view, position) -> {
        if (city == null || city.getM10DayWeather() == null || city.getM10DayWeather().isEmpty()) {
            city = CityManager.getInstance().getFocusCity();
        }
        // The row index is passed straight through as the day index for the activity.
        DaysWeatherActivity.start(DaysWeatherAdapter.this.activity, city, position, false);
    };


    public DaysWeatherAdapter(BaseActivity activity, City city) {
        this.activity = activity;
        this.city = city;
        days = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(days);
    }

    public void setDays(List<OneDayWeather> days) {
        // Skipping unchanged lists avoids a full rebind. Example: ten days in gives rows for the
        // first seven; three days in gives three rows.
        if (WeatherUtils.isDayWeatherChanged(this.days, days)) {
            this.days.clear();
            this.days.addAll(days.subList(0, Math.min(ListUtils.getSize(days), 7)));
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForecastViewHolder forecastViewHolder = (ForecastViewHolder) holder;
        // The item count is passed so bind can tell which row is last.
        forecastViewHolder.bind(position, this.days.get(position), getItemCount());
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the layout_ attributes on the XML root are not applied; the lint
        // suppression covers this inflate call.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_daily_weather_item, null);
        return new ForecastViewHolder(view, this.activity, clickListener);
    }

    public void setCity(City city) {
        this.city = city;
    }

    public interface DailyItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ForecastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final BaseActivity activity;
        private final DailyItemClickListener listener;
        private final TextView weekText;
        private final TextView dateText;
        public final AnimatedImageView iconView;
        private final TextView weatherText;
        private final TextView rainText;
        private final TextView tempText;
        private final View divider;

        public ForecastViewHolder(View view, BaseActivity activity, DailyItemClickListener listener) {
            super(view);
            this.activity = activity;
            this.listener = listener;
            this.weekText = view.findViewById(R.id.week);
            this.dateText = view.findViewById(R.id.date);
            this.iconView = view.findViewById(R.id.day_weather_icon);
            this.weatherText = view.findViewById(R.id.daily_weather);
            this.rainText = view.findViewById(R.id.day_rainfall);
            this.tempText = view.findViewById(R.id.daily_temperature);
            this.divider = view.findViewById(R.id.line);
            view.setOnClickListener(this);
        }

        public void bind(int position, OneDayWeather oneDayWeather, int totalSize) {
            // the first row is today and gets the highlight color
            if (getAdapterPosition() == 0) {
                this.weekText.setTextColor(this.activity.getResources().getColor(R.color.today_color));
                this.weekText.setText(this.activity.getResources().getString(R.string.today));
                this.dateText.setTextColor(this.activity.getResources().getColor(R.color.today_color));
            } else {
                // As an ARGB color int, -1 is 0xFFFFFFFF, opaque white, which resets the highlight
                // a recycled holder may still carry from row 0.
                this.weekText.setTextColor(Color.WHITE);
                this.weekText.setText(DateTimeUtils.formatWeekday(oneDayWeather.getDate(), city));
                this.dateText.setTextColor(this.activity.getResources().getColor(R.color.white_70));
            }
            // Weekday and date are formatted with the adapter's city, so setCity changes how later
            // binds render dates.
            this.dateText.setText(DateTimeUtils.formatShortDate(oneDayWeather.getDate(), city));
            // The icon, phrase and rain chance all come from the daytime half of the day.
            iconView.setImageResourceEx(WeatherIcons.getWeatherDrawable(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
            AnimatedImageUtils.stopAnimation(iconView);
            this.weatherText.setText(oneDayWeather.getDaytimeWeather().getWeatherPhrase());
            String probability = String.format(this.activity.getResources().getString(R.string.percent_format), oneDayWeather.getDaytimeWeather().getPrecipitationProbability());
            this.rainText.setText(probability);
            // High temperature first, then low, joined by a slash.
            String temperature = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false) + "/" + UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
            this.tempText.setText(temperature);
            // Example: with seven rows, position 6 hides the divider and every other row shows it,
            // which also undoes a hidden divider on a recycled holder.
            if (position == totalSize - 1) {
                this.divider.setVisibility(View.GONE);
            } else {
                this.divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                // Uses the adapter position at tap time, not the one from bind.
                this.listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
