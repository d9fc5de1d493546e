/*
 * Weather card showing the UV index from the city's current weather. The integer index goes to
 * UVIView, and the level text and tip icon are tinted with the view's current color. A click on
 * the tip row shows a level explanation, while other clicks open the chart list. In mode 4,
 * dragging is off and the drag handle is hidden.
 */
package app.weather.holder;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherLabels;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.UVIView;

import weather.forecast.live.weather.R;

public class UviViewHolder extends BaseWeatherHolder {
    private final TextView levelText;
    private final UVIView uviView;
    private final AppCompatImageView tipImage;

    public UviViewHolder(@NonNull View itemView) {
        super(itemView);
        uviView = itemView.findViewById(R.id.uni_view);
        levelText = itemView.findViewById(R.id.uvi_level);
        // The holder itself handles tip-row clicks, and onClick tells them apart by view id.
        itemView.findViewById(R.id.ll_tip).setOnClickListener(this);
        tipImage = itemView.findViewById(R.id.uvi_tip_img);
        title.setText(R.string.ultraviolet);
        // Hiding the handle here matches isDragEnabled returning false in the same mode.
        if (ModeHelper.isMode4()) {
            dragIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDragEnabled() {
        return !ModeHelper.isMode4();
    }

    @Override
    public void refreshContent() {
        // The base refresh runs first, before this card fills in its own content.
        super.refreshContent();
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // The content is shown and the progress bar hidden only when current weather
                // exists; otherwise both are left as they were.
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                int uviInt = currentWeather.getUVIndexValue();
                uviView.setData(uviInt);
                levelText.setText(WeatherLabels.getUviLevelText(itemView.getContext(), uviInt));
                // The color is read after setData, so it reflects the new index.
                levelText.setTextColor(uviView.getCurColor());
                tipImage.setColorFilter(uviView.getCurColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_tip) {
            WeatherUtils.showUviLevelTip(itemView.getContext());
        } else {
            // Opens the chart list for this city with the fixed argument 4.
            ChartListActivity.startChartList(itemView.getContext(), city, 4);
        }
    }
}
