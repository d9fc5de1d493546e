/*
 * Shows a list of cities with their air-quality index once that city's AirQuality has loaded: the
 * name, a text level, the numeric value and a progress gauge. Before the load finishes, a row
 * shows a loading spinner instead. The list and the animation flag are set from outside, and
 * setCities does not notify, so callers must trigger the refresh themselves. Taps reach
 * CityClickListener only for cities whose air quality has loaded successfully.
 */
package app.weather.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.aqi.AirQualityProgress;
import com.lb.library.ListUtils;

import java.util.List;

import weather.forecast.live.weather.R;

public class CityAqiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface CityClickListener {
        void onCityClick(City selectCity);
    }

    /**
     * When true, every bind of a loaded row restarts the gauge animation, including rebinds during
     * scrolling; a change only affects rows bound after it.
     */
    private boolean animateProgress = false;
    private CityClickListener listener;

    private final Context context;

    private List<City> cities;

    public CityAqiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(cities);
    }

    public void setAnimateProgress(boolean animate) {
        this.animateProgress = animate;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setListener(CityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CityAqiHolder) viewHolder).bind(cities.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CityAqiHolder(LayoutInflater.from(context).inflate(R.layout.item_city_aqi, viewGroup, false));
    }

    public class CityAqiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private City city;
        private final TextView nameText;
        private final TextView descText;
        private final TextView valueText;
        private final ContentLoadingProgressBar loadingBar;
        private final AirQualityProgress progress;

        CityAqiHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            descText = view.findViewById(R.id.aqi_desc);
            valueText = view.findViewById(R.id.aqi_value);
            loadingBar = view.findViewById(R.id.loading);
            // Tints the spinner with the hot chart color using multiply mode; this runs once per
            // holder because holders are recycled across rows.
            loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.chart_line_hot_color), PorterDuff.Mode.MULTIPLY);
            progress = view.findViewById(R.id.aqi_progress);
            view.setOnClickListener(this);
        }

        void bind(City city) {
            this.city = city;
            // A null entry clears city, so onClick ignores taps on that row.
            if (city == null) return;

            nameText.setText(city.getCityName());
            AirQuality aqi = city.getAirQuality();
            if (aqi != null && aqi.isLoadSuccessful()) {
                descText.setText(WeatherUtils.getAqiText(aqi.getAqi(), true));

                valueText.setVisibility(View.VISIBLE);
                valueText.setText(String.valueOf(aqi.getAqi()));

                // ContentLoadingProgressBar's hide and show act after a delay, so a row that loads
                // quickly may never flash the spinner.
                loadingBar.hide();
                progress.setVisibility(View.VISIBLE);
                progress.setAirQualityValue(aqi.getAqi());
                if (animateProgress) {
                    progress.startAnimation();
                }

            } else {
                // still loading: hide the value and show the spinner
                valueText.setVisibility(View.GONE);
                descText.setText("");
                progress.setVisibility(View.INVISIBLE);
                loadingBar.show();
            }
        }

        @Override
        public void onClick(View v) {
            if (city != null) {
                AirQuality airQuality = city.getAirQuality();
                // Example: a city whose AirQuality is still null, or loaded without success, is
                // ignored even when a listener is set.
                if (airQuality == null || !airQuality.isLoadSuccessful()) return;
                if (listener != null) {
                    listener.onCityClick(city);
                }
            }
        }
    }
}
