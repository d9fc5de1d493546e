/*
 * Draws one of four detail cards, chosen by the view type codes 900 (visibility), 700
 * (precipitation), 600 (wind) and 800 (feels-like temperature). setViewType sets the title and tip
 * icon for the code, and binding, content refresh and onRefresh all redraw values from the city's
 * current weather through bindWeatherItem. Each card shows a main number with its unit and two
 * labelled sub rows. In mode 3 the static icon is swapped for an animated one, and the wind card
 * always uses the animated one. Clicks open wind dialogs or the chart list, with the chart index
 * picked by card type.
 */
package app.weather.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.CurrentWeatherOpen;
import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.ListUtils;

import app.city.CityManager;
import app.ui.dialog.WindDirectionDialog;
import app.ui.dialog.WindLevelDialog;

import weather.forecast.live.weather.R;

public class WeatherDetailHolder extends BaseWeatherHolder {

    private final TextView nameText1;
    private final TextView subText1;
    private final TextView nameText2;
    private final TextView subText2;

    private final AppCompatImageView icon, tipIcon;
    private final AnimatedImageView lottieIcon;
    private final TextView numText;
    private final TextView unitText;

    public WeatherDetailHolder(View rootView) {
        super(rootView);
        rootView.findViewById(R.id.item_sub_layout1).setOnClickListener(this);
        rootView.findViewById(R.id.item_sub_layout2).setOnClickListener(this);
        tipIcon = rootView.findViewById(R.id.common_tip_icon);
        tipIcon.setOnClickListener(this);
        lottieIcon = rootView.findViewById(R.id.item_icon_lottie);
        icon = rootView.findViewById(R.id.item_icon);
        numText = rootView.findViewById(R.id.item_num_txt);
        unitText = rootView.findViewById(R.id.item_unit_txt);
        nameText1 = rootView.findViewById(R.id.item_name_txt1);
        subText1 = rootView.findViewById(R.id.item_sub_txt1);
        nameText2 = rootView.findViewById(R.id.item_name_txt2);
        subText2 = rootView.findViewById(R.id.item_sub_txt2);
    }

    /**
     * Returns without touching any view when the city or its current weather is missing.
     * Precipitation also needs hourly data and a current-hour record, and feels-like needs ten-day
     * data and a today record.
     */
    private void bindWeatherItem() {
        if (city == null || city.getCurrentWeather() == null)
            return;
        CurrentWeather weatherBase = city.getCurrentWeather();
        // A view type outside the four codes draws nothing.
        switch (viewType) {
            case 900: // visibility
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                if (ModeHelper.isMode3()) {
                    lottieIcon.setVisibility(View.VISIBLE);
                    lottieIcon.setImageResourceEx(R.drawable.ic_visibility_anim);
                    // The animated icon is set but left stopped.
                    AnimatedImageUtils.stopAnimation(lottieIcon);
                    icon.setVisibility(View.GONE);
                }
                // The static icon is still set in mode 3, where it stays hidden behind the
                // animated one.
                icon.setImageResource(R.drawable.vector_visibile);
                numText.setText(UnitFormatter.getInstance().formatVisibility(weatherBase.getVisibility(), false));
                unitText.setText(UnitFormatter.getInstance().getVisibilityUnit());

                // These three weather types show pressure in the first row. Any other type shows
                // ceiling, cast to whole meters, so a ceiling of 1234.7 shows as 1234.
                if (weatherBase instanceof CurrentWeatherWo || weatherBase instanceof CurrentWeatherBit
                        || weatherBase instanceof CurrentWeatherOpen) {
                    nameText1.setText(itemView.getContext().getResources().getString(R.string.pressure));
                    subText1.setText(UnitFormatter.getInstance().formatPressure(weatherBase.getPressure()));
                } else {
                    nameText1.setText(itemView.getContext().getResources().getString(R.string.ceiling));
                    subText1.setText(itemView.getContext().getString(R.string.m_format, (int) weatherBase.getCeiling()));

                }
                nameText2.setText(itemView.getContext().getResources().getString(R.string.cloud_cover));
                subText2.setText(itemView.getContext().getString(R.string.percent_format, weatherBase.getCloudCover()));
                break;
            case 700: // precipitation
                // The card stays unfilled when there are no hourly records.
                if (ListUtils.getSize(city.getM24HoursWeather()) == 0) {
                    return;
                }
                // Precipitation and its probability come from the current-hour record, while
                // humidity comes from current weather.
                BaseWeather weather = CityManager.getInstance().getCurrentHourWeather(city);
                if (weather == null)
                    return;
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                if (ModeHelper.isMode3()) {
                    lottieIcon.setVisibility(View.VISIBLE);
                    lottieIcon.setImageResourceEx(R.drawable.ic_precipitation_anim);
                    AnimatedImageUtils.stopAnimation(lottieIcon);
                    icon.setVisibility(View.GONE);
                }
                icon.setImageResource(R.drawable.vector_main_rainfall);
                numText.setText(UnitFormatter.getInstance().formatPrecipitation(weather.getPrecipitation(), false));
                unitText.setText(UnitFormatter.getInstance().getPrecipitationUnit());
                nameText1.setText(itemView.getContext().getResources().getString(R.string.precipitation1));
                subText1.setText(itemView.getContext().getResources().getString(R.string.percent_format, weather.getPrecipitationProbability()));
                nameText2.setText(itemView.getContext().getResources().getString(R.string.humidity));
                subText2.setText(itemView.getContext().getResources().getString(R.string.percent_format, weatherBase.getRelativeHumidity()));
                break;
            case 600: // wind
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                // Unlike the other cards, wind shows the animated icon in every mode.
                lottieIcon.setVisibility(View.VISIBLE);
                lottieIcon.setImageResourceEx(R.drawable.ic_wind_anim);
                AnimatedImageUtils.stopAnimation(lottieIcon);
                icon.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.vector_wind_kuang);
                numText.setText(UnitFormatter.getInstance().formatWindSpeed(weatherBase.getWindSpeed(), false, false));
                unitText.setText(UnitFormatter.getInstance().getWindSpeedUnit());
                nameText1.setText(itemView.getContext().getResources().getString(R.string.gust));
                // Gust is formatted with the second argument true, while the main speed uses
                // false.
                subText1.setText(UnitFormatter.getInstance().formatWindSpeed(weatherBase.getWindGust(), true, false));
                nameText2.setText(itemView.getContext().getResources().getString(R.string.direct));
                subText2.setText(weatherBase.getWindDirectionName());
                break;
            case 800: // feel temperature
                if (city.getM10DayWeather() == null)
                    return;
                OneDayWeather todayWeather = CityManager.getInstance().getTodayWeather(city);
                if (todayWeather == null)
                    return;
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                if (ModeHelper.isMode3()) {
                    lottieIcon.setVisibility(View.VISIBLE);
                    lottieIcon.setImageResourceEx(R.drawable.ic_feels_like_temperature_anim);
                    AnimatedImageUtils.stopAnimation(lottieIcon);
                    icon.setVisibility(View.GONE);
                }
                icon.setImageResource(R.drawable.vector_feel_temp);
                numText.setText(UnitFormatter.getInstance().formatTemperature(weatherBase.getFeelTemperature(), false));
                // This card has no separate unit label, so the text is set empty.
                unitText.setText("");

                nameText1.setText(itemView.getContext().getResources().getString(R.string.min));
                // Minimum and maximum come from today's forecast record, not from current weather.
                subText1.setText(UnitFormatter.getInstance().formatTemperature(todayWeather.getMinFeelTemperature(), false));
                nameText2.setText(itemView.getContext().getResources().getString(R.string.max));
                subText2.setText(UnitFormatter.getInstance().formatTemperature(todayWeather.getMaxFeelTemperature(), false));
                break;
        }
    }

    @Override
    public void bindCity(City city) {
        super.bindCity(city);
        bindWeatherItem();
    }

    @Override
    public boolean isDragEnabled() {
        return !ModeHelper.isMode4();
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        bindWeatherItem();
    }

    @Override
    public void onRefresh() {
        bindWeatherItem();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (viewType) {
            case 600:
                // On the wind card, the tip icon and the first sub row both open the wind level
                // dialog.
                if (id == R.id.common_tip_icon || id == R.id.item_sub_layout1) { //wind strength
                    new WindLevelDialog(itemView.getContext()).show();
                } else if (id == R.id.item_sub_layout2) { //wind direction
                    new WindDirectionDialog(itemView.getContext(), city).show();
                } else {
                    ChartListActivity.startChartList(v.getContext(), city, 1);
                }
                break;
            case 800:
                ChartListActivity.startChartList(v.getContext(), city, 0);
                break;
            case 700:
                ChartListActivity.startChartList(v.getContext(), city, 2);
                break;
            case 900:
                ChartListActivity.startChartList(v.getContext(), city, 3);
                break;
        }
    }

    @Override
    public void setViewType(int viewType) {
        super.setViewType(viewType);
        switch (viewType) {
            case 900:
                title.setText(itemView.getContext().getResources().getString(R.string.visibility));
                tipIcon.setVisibility(View.GONE);
                break;
            case 700:
                title.setText(itemView.getContext().getResources().getString(R.string.precipitation));
                tipIcon.setVisibility(View.GONE);
                break;
            case 600:
                title.setText(itemView.getContext().getResources().getString(R.string.wind));
                tipIcon.setVisibility(View.VISIBLE);
                break;
            case 800:
                title.setText(itemView.getContext().getResources().getString(R.string.feel_temperature_2));
                tipIcon.setVisibility(View.GONE);
                break;
        }
    }
}
