/*
 * Wraps each child added to this frame layout in an AutofitHelper, so the child's text shrinks to
 * fit its bounds. The constructors read the layout's own autofit attributes once into fields.
 * addView then applies those values to each new child and keeps the helper in a map keyed weakly
 * by the child view.
 */
package com.prisario.weather.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import weather.forecast.live.weather.R;

import java.util.WeakHashMap;

public class AutofitLayout extends FrameLayout {
    private boolean autofitEnabled;
    private float minTextSize;
    private float precision;
    /**
     * Weak keys let an entry go once its child view is no longer otherwise reachable, so the map
     * never keeps a removed view alive.
     */
    private WeakHashMap<View, AutofitHelper> helpers = new WeakHashMap<>();

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        boolean autofitEnabled = true;
        // The -1 defaults mean "not set": addView passes size and precision to a helper only when
        // they are positive, so otherwise the helper keeps its own defaults.
        int minTextSize = -1;
        float precision = -1f;

        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.autofitAttrs, defStyle, 0);
            autofitEnabled = array.getBoolean(2, autofitEnabled);
            minTextSize = array.getDimensionPixelSize(0, minTextSize);
            precision = array.getFloat(1, precision);
            array.recycle();
        }

        this.autofitEnabled = autofitEnabled;
        this.minTextSize = minTextSize;
        this.precision = precision;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Every child must be a TextView. Any other view makes this cast throw ClassCastException
        // after the child has already been added.
        TextView textView = (TextView) child;
        // Enabling runs a first fit, and each later setter that changes a value fits again.
        AutofitHelper helper = AutofitHelper.create(textView).setEnabled(autofitEnabled);
        if (precision > 0) {
            helper.setPrecision(precision);
        }
        if (minTextSize > 0) {
            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        helpers.put(textView, helper);
    }
}
