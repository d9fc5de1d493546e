// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.content.Context;
import android.graphics.Paint;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses the scaled density of the given context, so an activity's own font scale applies.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The baseline that centres the paint's text vertically on y.
     */
    public static float getTextBaseline(Paint paint, float y) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return y - (fm.ascent + fm.descent) / 2;
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
