/*
 * Builds a 4x1 weather widget view that is sized and laid out by code. The constructor inflates
 * the content layout and caches its child views. setCity then fills those views from a City, fixes
 * the content width, and measures and lays the view out at the origin so it has a size without a
 * parent pass. Current conditions appear only when the city has them, and today's high/low only
 * when the ten-day list is non-empty. The background is chosen from the city, keyed by the
 * Widget4x1 class name.
 */
package com.prisario.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.city.WeatherIcons;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import weather.forecast.live.weather.R;

public class Widget4x1View extends FrameLayout {

    private View mContent;
    private ImageView mWeatherIcon;
    private TextView mTemperature;
    private TextView mWeather;
    private TextView mMaxMinTemp;
    private TextView mCityName;

    private City mCity;

    /**
     * Read once at construction; setCity uses it as the upper bound on the content width.
     */
    private final int mScreenWidth;

    public Widget4x1View(Context context) {
        this(context, null);
    }

    public Widget4x1View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Widget4x1View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        initView();
    }

    private void initUI() {
        // With no city the views keep whatever the inflated layout shows.
        if (mCity == null)
            return;

        mCityName.setText(mCity.getCityName());
        CurrentWeather currentWeather = mCity.getCurrentWeather();
        if (currentWeather != null) {
            mWeatherIcon.setImageResource(WeatherIcons.getWidgetIconSeries01(currentWeather.getWeatherIcon()));
            mTemperature.setText(UnitFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
            mWeather.setText(currentWeather.getWeatherPhrase());
        }

        // The range row is made visible only here, from the first ten-day entry; with an empty
        // list it keeps its layout visibility.
        if (ListUtils.getSize(mCity.getM10DayWeather()) > 0) {
            mMaxMinTemp.setVisibility(VISIBLE);
            mMaxMinTemp.setText(UnitFormatter.getInstance().formatDayTemperature(mCity.getM10DayWeather().get(0)));
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.widget4x1_content, this);
        mContent = findViewById(R.id.widget_content);
        mWeatherIcon = findViewById(R.id.widget_weather_icon);
        mTemperature = findViewById(R.id.temp_text);
        mWeather = findViewById(R.id.text_weather);
        mMaxMinTemp = findViewById(R.id.min_max_temp);
        mCityName = findViewById(R.id.city_name);
    }

    public void setCity(City city, int width, int height) {
        this.mCity = city;
        initUI();
        LayoutParams layoutParams = (LayoutParams) mContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(Math.min(mScreenWidth, width), LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = Math.min(mScreenWidth, width);
        }
        // Widths at or below 640 fall back to the full screen width. For example, a requested 500
        // becomes the screen width, while 1200 on a 1080-wide screen is clamped to 1080.
        if (layoutParams.width <= 640) {
            layoutParams.width = mScreenWidth;
        }
        mContent.setLayoutParams(layoutParams);

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // UNSPECIFIED specs let the content report its own size, and laying out at (0,0) then
        // places the children, so the view has bounds and child positions as soon as setCity
        // returns.
        measure(widthMeasureSpec, heightMeasureSpec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        setBackgroundResource(
                WeatherIcons.getCityBackground(Widget4x1.class.getName(), city));
    }
}
