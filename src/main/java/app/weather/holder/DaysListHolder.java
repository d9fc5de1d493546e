/*
 * Card that lists the daily forecast in a RecyclerView driven by a DaysWeatherAdapter. The adapter
 * is created while no city is bound yet. bindCity gives it the city before the base binding chain
 * runs, and onRefresh then passes it the getM10DayWeather list once both the hourly and daily
 * lists have entries. The more view opens DaysWeatherDetailActivity.
 */
package app.weather.holder;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.adapter.DaysWeatherAdapter;

import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class DaysListHolder extends BaseWeatherHolder {
    private final DaysWeatherAdapter adapter;
    private final RecyclerView daysList;

    public DaysListHolder(View view) {
        super(view);
        // The divider line is shown only when ModeHelper reports mode 2.
        if (ModeHelper.isMode2()) {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        this.daysList = (RecyclerView) view.findViewById(R.id.days_weather_recycler_view);
        // A GridLayoutManager with a span count of 1 lays the days out as a single column.
        this.daysList.setLayoutManager(new GridLayoutManager(view.getContext(), 1));
        // this.city is still null at this point, so the adapter starts with no city until bindCity
        // supplies one.
        this.adapter = new DaysWeatherAdapter((BaseActivity) view.getContext(), this.city);
        this.daysList.setAdapter(this.adapter);
        this.title.setText(R.string.daily_weather);
        if (hasWeatherData()) {
            this.progressBar.hide();
        } else {
            this.progressBar.show();
        }
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void bindCity(City city) {
        // Must come before super.bindCity, because that call runs onRefresh, which hands the day
        // list to the adapter; the adapter already holds the new city by then.
        this.adapter.setCity(city);
        super.bindCity(city);
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void onRefresh() {
        // Until both lists have entries, the list keeps its initial visibility and the adapter
        // keeps its previous days.
        if (hasWeatherData()) {
            this.progressBar.hide();
            this.daysList.setVisibility(View.VISIBLE);
            this.adapter.setDays(this.city.getM10DayWeather());
        }
        this.moreText.setText(String.format(this.itemView.getContext().getString(R.string.days_10), Integer.valueOf(WeatherUtils.getWeatherSourceId())));
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void bindLayout() {
        // In mode 2 the title background is left unchanged; otherwise the base styling applies.
        if (ModeHelper.isMode2()) {
            return;
        }
        super.bindLayout();
    }

    @Override // app.weather.holder.BaseWeatherHolder, android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            DaysWeatherDetailActivity.start((BaseActivity) this.itemView.getContext(), this.city, 0);
        }
    }

    /**
     * Requires a bound city with non-empty hourly and daily lists, although only the daily list is
     * shown.
     */
    public boolean hasWeatherData() {
        City city = this.city;
        return (city == null || ListUtils.getSize(city.getM24HoursWeather()) <= 0 || ListUtils.getSize(this.city.getM10DayWeather()) <= 0) ? false : true;
    }
}
