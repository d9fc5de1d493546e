/*
 * Sets the line count from the number of words, never above the maximum lines the view was created
 * with. At draw time it adds lines one at a time while the text is still cut off.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

public class AutoBreakTextView extends AppCompatTextView {


    public AutoBreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Initialised after the superclass constructor, so it holds the max lines from XML; a setText
     * call made during that constructor sees 0 and returns early.
     */
    private int maxLinesLimit = TextViewCompat.getMaxLines(this);


    /**
     * Counts words as the number of spaces plus one; null or empty text counts as 1.
     */
    private int countWords(CharSequence text) {
        if (text == null) {
            return 1;
        }
        int length = text.length();
        if (length == 0) {
            return 1;
        }
        int count = 1;
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == ' ') {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            CharSequence text = getText();
            int textLen = text != null ? text.length() : 0;
            if (textLen == 0) {
                return;
            }
            int maxLines = getMaxLines();
            // Text is cut off: allow one more line (up to the limit) and skip this draw
            int lastVisibleIndex = layout.getLineVisibleEnd(Math.min(maxLines, layout.getLineCount()) - 1);
            if (lastVisibleIndex < textLen) {
                if (maxLines < maxLinesLimit) {
                    setMaxLines(++maxLines);
                    return;
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (maxLinesLimit == 0) {
            return;
        }
        int targetMaxLines = Math.min(maxLinesLimit, countWords(text));
        if (targetMaxLines != getMaxLines()) {
            setMaxLines(targetMaxLines);
        }
    }
}
