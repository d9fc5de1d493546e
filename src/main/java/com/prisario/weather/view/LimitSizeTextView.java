/*
 * Caps how large system font scaling can make the text: once the device font scale reaches
 * limitFontScale, the text size is pinned to what that limit would give.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class LimitSizeTextView extends AppCompatTextView {
	private float limitFontScale = 1.0f;
	private float baseTextSize = 0;
    public LimitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setLimitFontScale(float limitFontScale) {
		this.limitFontScale = limitFontScale;
	}
    
    @Override
  	public void setText(CharSequence text, TextView.BufferType type) {
    	// limitFontScale is still 0 while the superclass constructor runs, because field
    	// initializers run after it, so text set from XML takes the plain path.
    	if(limitFontScale > 0 && !TextUtils.equals(text, getText())) {
    		super.setText(text, type);
        	float current = getResources().getConfiguration().fontScale;
        	if(current >= limitFontScale) {
        		if(baseTextSize == 0) {
        			// Computed once from the current size: 48 px at font scale 1.3 with a limit of
        			// 1.15 gives 48 * 1.15 / 1.3, about 42.5 px. Later calls reuse this value.
        			baseTextSize = getTextSize() * (limitFontScale / current);
        		}
        		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        	}
    	}else {
    		super.setText(text, type);
    	}
    	requestLayout();
  	}
}
