/*
 * Shows the air quality card of a city: the AQI number, a colored gauge, a level label and
 * description, and a six-column grid of pollutant values filled by an adapter. The city comes from
 * the inherited city field, and onResume reads its air quality to choose between the filled
 * content and a refresh-and-empty state, depending on whether loading succeeded. Tapping a grid
 * cell opens a dialog with that pollutant's value and an animated index. The refresh view shows
 * the progress bar and asks the weather manager to fetch current data for the city again, while
 * other clicks open the details or scale screens.
 */
package app.weather.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.adapter.AirQualityAdapter;
import app.weather.callback.ItemClickListener;

import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.AirQualityScaleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherLabels;
import com.prisario.weather.view.aqi.AirQualityViewPro;
import com.prisario.weather.view.aqi.AqiColorUtil;
import com.prisario.weather.view.aqi.DialogAirQIndexView;

import app.weather.manager.WeatherManager;
import app.weather.page.CurrentWeatherPage;

import weather.forecast.live.weather.R;

public class AirQualityHolder extends BaseWeatherHolder {
    private final AirQualityAdapter adapter;

    private final AirQualityViewPro airProgress;
    private final ImageView refreshView;
    private final TextView airNumText;
    private final AppCompatImageView airBackground, detailButton;
    private final TextView qualityText;
    private final TextView descriptionText;
    private final TextView emptyText;

    public AirQualityHolder(View rootView) {
        super(rootView);
        airProgress = rootView.findViewById(R.id.air_progress);
        airNumText = rootView.findViewById(R.id.air_num);
        airBackground = rootView.findViewById(R.id.air_quality_text_background);
        detailButton = rootView.findViewById(R.id.air_quality_detail);
        detailButton.setOnClickListener(this);
        qualityText = rootView.findViewById(R.id.air_quality_text);
        descriptionText = rootView.findViewById(R.id.air_quality_description);

        RecyclerView recyclerView = rootView.findViewById(R.id.air_quality_recycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        // Six columns per row, one cell for each entry of the pollutant name array handed to the
        // adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 6));
        String[] names = rootView.getContext().getResources().getStringArray(R.array.air_quality_name);
        adapter = new AirQualityAdapter(rootView.getContext(), names);
        // The tapped cell's position is passed on as the pollutant type index for the dialog.
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(Context context, int pos) {
                showIndexDialog(pos);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshView = rootView.findViewById(R.id.aqi_refresh_view);
        refreshView.setOnClickListener(this);
        emptyText = rootView.findViewById(R.id.aqi_empty_text);

        // The divider line is shown only in mode 4 and is otherwise left as the layout declares
        // it.
        if (ModeHelper.isMode4()) {
            rootView.findViewById(R.id.air_line).setVisibility(View.VISIBLE);
        }

        title.setText(R.string.air_quality);
    }

    /**
     * Null while no city is bound, so every caller checks the result before using it.
     */
    private AirQuality getAirQuality() {
        return city == null ? null : city.getAirQuality();
    }

    /**
     * Does nothing unless air quality has loaded successfully. The same position selects the
     * value, the dialog title and the level text, so the three always describe one pollutant.
     */
    private void showIndexDialog(int position) {
        if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.dialog_airq_index_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            builder.setView(view);
            int value = getAirQuality().getValueByType(position);
            DialogAirQIndexView cork = view.findViewById(R.id.dialog_airq_index_view);
            ((TextView) view.findViewById(R.id.title)).setText(WeatherLabels.getPollutantTitle(itemView.getContext(), position));
            ((TextView) view.findViewById(R.id.aiq_condition)).setText(WeatherLabels.getAqiLevelText(itemView.getContext(), position, value));
            cork.setValue(value, position);
            builder.setCancelable(true);
            builder.show();
            // Posted to the view's queue so the animation starts only after show() has returned
            // and the dialog view is in place.
            cork.post(() -> {
                cork.startAnimation();
            });

        }
    }

    /**
     * If no air quality object exists yet, no view is changed. A loaded result fills the content;
     * a failed one offers the refresh view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getAirQuality() != null) {
            if (getAirQuality().isLoadSuccessful()) {
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                refreshView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                int aqi = getAirQuality().getAqi();
                airNumText.setText(String.valueOf(aqi));
                airProgress.setData(aqi);
                // The gauge's current color is read after setData, so setData must run first for
                // the tint to match this AQI.
                airBackground.setColorFilter(airProgress.getCurColor(), PorterDuff.Mode.SRC_IN);
                // The same AQI gives two texts; the boolean picks the label for qualityText and
                // the description for descriptionText.
                qualityText.setText(AqiColorUtil.getAqiDescription(itemView.getContext(), aqi, true));
                descriptionText.setText(AqiColorUtil.getAqiDescription(itemView.getContext(), aqi, false));
                adapter.setAirQuality(getAirQuality());
            } else {
                // INVISIBLE rather than GONE, so the card keeps its size while the refresh and
                // empty views are shown.
                contentView.setVisibility(View.INVISIBLE);
                progressBar.hide();
                refreshView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Details open only when loaded data exists to show.
        if (id == R.id.more) {
            if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
                AirQualityDetailsActivity.start((BaseActivity) itemView.getContext(), city);
            }
        } else if (id == R.id.aqi_refresh_view) {
            // The refresh and empty views are hidden and the progress bar is shown while the fetch
            // runs.
            progressBar.show();
            refreshView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            WeatherManager.getInstance().fetchCurrent(CurrentWeatherPage.TAG, city, true);
        } else if (id == R.id.air_quality_detail) {
            AirQualityScaleActivity.launch(itemView.getContext());
        }
    }
}
