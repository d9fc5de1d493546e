package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose marquee runs without needing to be selected or focused.
 */
public class MarqueTextView extends AppCompatTextView {
	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Always reports the view as selected, so the marquee keeps running
	 */
	@Override
	public boolean isSelected() {
		return true;
	}
}
