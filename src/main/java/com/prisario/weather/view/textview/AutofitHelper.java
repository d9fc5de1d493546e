package com.prisario.weather.view.textview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import weather.forecast.live.weather.R;

import java.util.ArrayList;

/**
 * Calculates optimal text size to fit within a {@link TextView}. Supports
 * minimum text size, maximum text size, and precision (the minimum text size
 * increment).
 */
public class AutofitHelper {
    private float minTextSize;
    private float maxTextSize;
    private float precision;
    private boolean enabled;

    private TextView textView;
    private TextPaint textPaint;

    private int maxLines;
    private float originalTextSize;
    private boolean internalUpdate;
    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    private ArrayList<OnTextSizeChangeListener> listeners;

    /**
     * Defaults: the maximum is the view's current size, the minimum is 8 scaled pixels, and
     * precision is 0.5 px. Example: with scaledDensity 2 the minimum is 16 px.
     */
    private AutofitHelper(TextView view) {
        final float density = view.getContext()
                .getResources()
                .getDisplayMetrics().scaledDensity;
        textView = view;
        textPaint = new TextPaint();

        updateOriginalTextSize(view.getTextSize());

        maxLines = getMaxLinesLimit(view);
        minTextSize = 8 * density;
        maxTextSize = originalTextSize;
        precision = 0.5f;
    }

    /**
     * Re-sizes the textView to fit.
     */
    private void autofit() {
        final float oldSize = textView.getTextSize();
        // setOriginalTextSizeUnit returns early while this flag is set, so a size applied during
        // fitting is never taken as the original.
        internalUpdate = true;
        autofitText(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        internalUpdate = false;
        final float newSize = textView.getTextSize();
        if (newSize != oldSize) {
            // Only notify a size change if it actually changed
            notifyTextSizeChanged(newSize, oldSize);
        }
    }

    /**
     * Creates a new AutofitHelper instance.
     */
    public static AutofitHelper create(TextView view) {
        return AutofitHelper.createFromAttributes(view, null, 0);
    }

    /**
     * Creates a new AutofitHelper instance and applies attributes.
     */
    public static AutofitHelper createFromAttributes(TextView view, AttributeSet attrs, int
            defStyle) {
        final AutofitHelper helper = new AutofitHelper(view);

        boolean autofitEnabled = true;
        if (attrs != null) {
            final Context context = view.getContext();
            // Truncated to int because getDimensionPixelSize takes an int default.
            final int minTextSize = (int) helper.getMinTextSize();
            final float precision = helper.getPrecision();

            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.autofitAttrs, defStyle, 0);
            autofitEnabled = array.getBoolean(2, autofitEnabled);
            final int resolvedMinTextSize = array.getDimensionPixelSize(0,
                    minTextSize);
            final float resolvedPrecision = array.getFloat(1, precision);
            array.recycle();

            // The minimum is applied before the precision. Each setter refits only if its value
            // actually changed.
            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, resolvedMinTextSize)
                    .setPrecision(resolvedPrecision);
        }

        helper.setEnabled(autofitEnabled);

        return helper;
    }

    /**
     * Binary search for the text size that fits the text into the given width
     * and number of lines.
     */
    @SuppressWarnings("deprecation")
    private static float findBestSize(CharSequence text, TextPaint paint, float width, int
            maxlines, float min, float max, float threshold, DisplayMetrics displayMetrics) {
        // Try the midpoint of [min, max]. Example: min 0 and max 40 tries 20 first. The search
        // stops once the range is narrower than the threshold, so max 40 with threshold 0.5 takes
        // about 7 levels.
        final float size = (min + max) / 2;
        // With COMPLEX_UNIT_PX, applyDimension returns the size unchanged, so sizes here are
        // pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                displayMetrics));

        StaticLayout layout = null;
        int lineCount = 1;
        // A single-line target skips StaticLayout. lineCount stays 1 and the whole text width is
        // measured below.
        if (maxlines != 1) {
            layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1,
                    0, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines at this size, so keep searching the lower half. When the range is
        // exhausted, return the lower bound.
        if (lineCount > maxlines) {
            if (max - min < threshold) {
                return min;
            }

            return findBestSize(text, paint, width, maxlines, min, size, threshold, displayMetrics);
        } else if (lineCount >= maxlines) {
            float lineSize = 0;

            if (maxlines == 1) {
                lineSize = paint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > lineSize) {
                        lineSize = layout.getLineWidth(i);
                    }
                }
            }

            if (max - min < threshold) {
                return min;
            }

            if (lineSize > width) {
                return findBestSize(text, paint, width, maxlines, min, size, threshold,
                        displayMetrics);
            } else if (lineSize < width) {
                return findBestSize(text, paint, width, maxlines, size, max, threshold,
                        displayMetrics);
            } else {
                return size;
            }
        } else {
            // Fewer lines than allowed, so keep searching the upper half.
            return findBestSize(text, paint, width, maxlines, size, max, threshold, displayMetrics);
        }
    }

    /**
     * Returns the number of lines the text will fill into, including wrapped
     * lines
     */
    @SuppressWarnings("deprecation")
    private static int countLines(CharSequence text, TextPaint paint, float size, float width,
            DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                displayMetrics));
        // Same layout parameters as findBestSize, so both count lines the same way.
        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment
                .ALIGN_NORMAL, 1, 0, true);
        return layout.getLineCount();
    }

    private static int getMaxLinesLimit(TextView view) {
        TransformationMethod method = view.getTransformationMethod();
        // A single-line transformation always means a one-line limit.
        if (method != null && (method instanceof SingleLineTransformationMethod)) {

            return 1;
        }

        // getMaxLines needs API 16. The -1 returned below that makes autofitText do nothing.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? view.getMaxLines() : -1;
    }

    private static void autofitText(TextView view, TextPaint textPaint, float minTextSize, float
            maxTextSize, int maxLines, float precision) {
        // A non-positive limit or Integer.MAX_VALUE (no limit set) leaves the text size untouched.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        final int targetWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // The view has no width before its first layout. The layout listener calls autofit again
        // once it has one.
        if (targetWidth <= 0) return;

        CharSequence text = view.getText();
        TransformationMethod method = view.getTransformationMethod();
        if (method != null) {
            // Measure the text as it is displayed, after transformation, not the raw text.
            text = method.getTransformation(text, view);
        }

        Context context = view.getContext();
        Resources res = Resources.getSystem();
        DisplayMetrics displayMetrics;

        float size = maxTextSize;
        float high = size;
        // The search starts from 0, not minTextSize. The minimum is only applied afterwards.
        float low = 0;

        if (context != null) {
            res = context.getResources();
        }
        displayMetrics = res.getDisplayMetrics();

        // Copy the view's paint so typeface and style match, while measuring never changes the
        // view's own paint.
        textPaint.set(view.getPaint());
        textPaint.setTextSize(size);

        // Search only when the maximum size overflows the width or the line limit. Otherwise the
        // maximum is used as is.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || countLines(text, textPaint, size, targetWidth, displayMetrics) > maxLines) {
            size = findBestSize(text, textPaint, targetWidth, maxLines, low, high, precision,
                    displayMetrics);
        }

        // The minimum wins over fitting, so text at the minimum size may still overflow.
        if (size < minTextSize) {
            size = minTextSize;
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void notifyTextSizeChanged(float size, float oldSize) {
        // With no listener ever added there is nothing to notify.
        if (listeners == null) {
            return;
        }
        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChanged(size, oldSize);
        }
    }

    private void updateMaxTextSize(float size) {
        if (size != maxTextSize) {
            maxTextSize = size;
            autofit();
        }
    }

    private void updateMinTextSize(float size) {
        if (size != minTextSize) {
            minTextSize = size;
            autofit();
        }
    }

    private void updateOriginalTextSize(float size) {
        if (originalTextSize != size) {
            originalTextSize = size;
        }
    }

    /**
     * Perform additional work when the text size changes.
     */
    public AutofitHelper addListener(OnTextSizeChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnTextSizeChangeListener>();
        }
        listeners.add(listener);
        return this;
    }

    /**
     * Returns the current maximum text size.
     * <p>
     * Note The value is in pixels.
     *
     * @see #setMaxTextSizeUnit(int, float)
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Returns the current minimum text size.
     * <p>
     * Note: The value is in pixels.
     *
     * @see #setMinTextSizeUnit(int, float)
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Returns the current precision or threshold value.
     *
     * @see #setPrecision(float)
     */
    public float getPrecision() {
        return precision;
    }

    /**
     * Set whether or not auto sizing is enabled on this TextView. Disabling
     * restores the original text size.
     */
    public AutofitHelper setEnabled(boolean autofit) {
        // enabled starts false. The first setEnabled(true) attaches the watchers and fits; a first
        // setEnabled(false) does nothing.
        if (enabled != autofit) {
            enabled = autofit;

            if (autofit) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                // On disable, restore the size recorded as original, not the maximum.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    /**
     * Set the maximum number of lines the text is fitted into.
     *
     * @param lines The maxLines value to set.
     */
    public AutofitHelper setMaxLines(int lines) {
        if (maxLines != lines) {
            maxLines = lines;
            autofit();
        }
        return this;
    }

    /**
     * Set the maximum text size, in scaled pixels, to draw the text.
     */
    public AutofitHelper setMaxTextSizeSp(float size) {
        return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Set the maximum text size, in the given dimension unit, to draw the text.
     */
    public AutofitHelper setMaxTextSizeUnit(int unit, float size) {
        Context c = textView.getContext();
        Resources r = Resources.getSystem();

        if (c != null) {
            r = c.getResources();
        }

        updateMaxTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    /**
     * Set the minimum text size, in the given dimension unit, to draw the text.
     */
    public AutofitHelper setMinTextSizeUnit(int unit, float size) {
        Context c = textView.getContext();
        Resources r = Resources.getSystem();

        if (c != null) {
            r = c.getResources();
        }

        updateMinTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    /**
     * Set the amount of precision used to calculate the correct text size to fit
     * within it's bounds. Lower precision is more precise and takes more time.
     */
    public AutofitHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }
        return this;
    }

    /**
     * Change the original text size estimate. Use this method to change the
     * default text size that will be used when resizing is disabled.
     */
    public void setOriginalTextSizeUnit(int unit, float size) {
        // Calls made while autofit is running are ignored.
        if (internalUpdate) {
            return;
        }

        Context c = textView.getContext();
        Resources r = Resources.getSystem();

        if (c != null) {
            r = c.getResources();
        }

        updateOriginalTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refit on every text change.
            autofit();
        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Refit after every layout, which covers width and padding changes.
            autofit();
        }
    }

    /**
     * Implement this interface to be notified when the text size of the
     * {@link TextView} changes.
     *
     * @see AutofitHelper#addListener(OnTextSizeChangeListener)
     * AutofitHelper.addListener(OnTextSizeChangeListener)
     */
    public static interface OnTextSizeChangeListener {
        /**
         * Notifies AutofitHelper's listeners that the text size has changed to
         * fit within the view bounds.
         *
         * @param textSize The updated text size value in pixels.
         * @param oldTextSize The previous text size value in pixels.
         */
        public void onTextSizeChanged(float textSize, float oldTextSize);
    }
}
