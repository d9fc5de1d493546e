/*
 * Offscreen FrameLayout base for widget content. The constructor inflates the subclass layout into
 * itself and sets the optional widget_background image. setCity then measures the view
 * unconstrained and lays it out at its natural size, so it can be drawn into a bitmap.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public abstract class BaseView extends FrameLayout {

    public City mCity;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the constructor before subclass fields are assigned, so getLayoutId and
     * getBackgroundId must not rely on subclass state.
     */
    private void initView() {
        inflate(getContext(), getLayoutId(), this);
        AppCompatImageView bg = findViewById(R.id.widget_background);
        if (bg != null) {
            bg.setImageResource(getBackgroundId());
        }
    }

    protected abstract int getBackgroundId();

    protected abstract int getLayoutId();

    public void setCity(City city, int width, int height) {
        this.mCity = city;
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
