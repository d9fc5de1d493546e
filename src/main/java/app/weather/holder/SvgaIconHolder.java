/*
 * Current-weather card that shows the weather icon as an SVGA animation loaded from assets.
 * refreshContent plays the icon for the current weather and fills in the humidity. onRefresh shows
 * or hides the two padding views around the first day's weather tip. Tapping the icon opens
 * CurrentWeatherActivity, while taps on the left and right icon controls step a separate frame
 * index and play the icon at that index.
 */
package app.weather.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.city.WeatherIcons;

import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.lb.library.ListUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;

import weather.forecast.live.weather.R;

public class SvgaIconHolder extends CurrentWeatherCardHolder {
    /**
     * Used only by the left/right stepping in onClick. It starts at 0 and is not updated by
     * refreshContent, so the first right tap plays icon 1 whatever icon is showing.
     */
    private int frameIndex = 0;
    private final TextView humidityText;
    private final View tipPaddingBottom;
    private final View tipPaddingTop;
    private final SVGAParser svgaParser;
    private final SVGAImageView svgaView;

    public SvgaIconHolder(View view) {
        super(view);
        this.svgaView = (SVGAImageView) view.findViewById(R.id.weather_icon_svga);
        this.svgaView.setOnClickListener(this);
        this.svgaParser = new SVGAParser(view.getContext());
        this.humidityText = (TextView) view.findViewById(R.id.current_relative_humidity);
        this.tipPaddingTop = view.findViewById(R.id.weather_tip_padding_top);
        this.tipPaddingBottom = view.findViewById(R.id.weather_tip_padding_bottom);
    }

    @Override // app.weather.holder.BaseWeatherHolder
    public void onAttach() {
        super.onAttach();
        SVGAImageView sVGAImageView = this.svgaView;
        if (sVGAImageView != null) {
            sVGAImageView.stopAnimation(true);
        }
    }

    @Override // app.weather.holder.CurrentWeatherCardHolder, app.weather.holder.BaseWeatherHolder
    public void refreshContent() {
        super.refreshContent();
        City city = this.city;
        if (city == null || city.getCurrentWeather() == null) {
            return;
        }
        CurrentWeather currentWeather = this.city.getCurrentWeather();
        // Plays the icon for the current weather's icon id; the asset path comes from
        // WeatherIcons.getSvgaPath.
        playIcon(currentWeather.getWeatherIcon());
        TextView textView = this.humidityText;
        if (textView != null) {
            textView.setText(String.format(this.itemView.getContext().getResources().getString(R.string.percent_format), Integer.valueOf(currentWeather.getRelativeHumidity())));
        }
    }

    @Override // app.weather.holder.CurrentWeatherCardHolder, app.weather.holder.BaseWeatherHolder
    public void onRefresh() {
        super.onRefresh();
        City city = this.city;
        if (city == null || ListUtils.getSize(city.getM10DayWeather()) <= 0) {
            return;
        }
        List<OneDayWeather> m10DayWeather = this.city.getM10DayWeather();
        // Only the first day's tip decides the padding. For example, an empty or null tip gives
        // GONE for both padding views, and a non-empty one gives VISIBLE.
        int visibility = TextUtils.isEmpty(m10DayWeather.get(0).getWeatherTip()) ? View.GONE : View.VISIBLE;
        View view = this.tipPaddingTop;
        if (view != null) {
            view.setVisibility(visibility);
        }
        View bottomView = this.tipPaddingBottom;
        if (bottomView != null) {
            bottomView.setVisibility(visibility);
        }
    }

    @Override // app.weather.holder.CurrentWeatherCardHolder, app.weather.holder.BaseWeatherHolder, android.view.View.OnClickListener
    public void onClick(View view) {
        int frame;
        // super.onClick runs for every tap, before the icon-specific handling below.
        super.onClick(view);
        int id = view.getId();
        // A tap on the animated icon opens the current weather screen and does not change
        // frameIndex.
        if (id == R.id.weather_icon_svga) {
            CurrentWeatherActivity.launch((BaseActivity) this.itemView.getContext(), this.city);
            return;
        }
        // step through the icons, kept within 0..44
        if (id == R.id.weather_icon_svga_left) {
            // For example, at 0 a left tap gives max(0, -1) = 0, and at 44 a right tap gives
            // min(44, 45) = 44.
            frame = Math.max(0, this.frameIndex - 1);
        } else if (id != R.id.weather_icon_svga_right) {
            // Any other view id leaves frameIndex unchanged and plays nothing.
            return;
        } else {
            frame = Math.min(44, this.frameIndex + 1);
        }
        this.frameIndex = frame;
        playIcon(this.frameIndex);
    }

    /**
     * Makes the view visible, then starts an asynchronous decode. The image changes only when
     * onComplete sets the decoded entity and calls stepToFrame(0, true).
     */
    public void playIcon(int icon) {
        if (this.svgaView == null || this.svgaParser == null) {
            return;
        }
        this.svgaView.setVisibility(View.VISIBLE);
        try {
            this.svgaParser.decodeFromAssets(WeatherIcons.getSvgaPath(icon), new SVGAParser.ParseCompletion() { // from class: app.weather.holder.SvgaIconHolder.1
                @Override // com.opensource.svgaplayer.SVGAParser.ParseCompletion
                public void onError() {
                }

                @Override // com.opensource.svgaplayer.SVGAParser.ParseCompletion
                public void onComplete(SVGAVideoEntity entity) {
                    SvgaIconHolder.this.svgaView.setVideoItem(entity);
                    SvgaIconHolder.this.svgaView.stepToFrame(0, true);
                }
            });
        } catch (Exception ignored) {
        }
    }
}
