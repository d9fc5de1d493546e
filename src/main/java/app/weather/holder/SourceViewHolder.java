/*
 * Weather card holder with an empty title binding. Clicking it opens WeatherSourceActivity for the
 * holder's city and then runs the base click handling.
 */
package app.weather.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WeatherSourceActivity;

public class SourceViewHolder extends BaseWeatherHolder {

    public SourceViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindTitle() {
    }

    @Override
    public void onClick(View v) {
        // The cast requires this holder to be inflated with a MainActivity context.
        WeatherSourceActivity.launch((MainActivity) itemView.getContext(), city);
        super.onClick(v);
    }
}
