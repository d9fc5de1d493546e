/*
 * Process-wide holder that turns the widget style stored in AppPreferences into RemoteViews. It
 * keeps the last built BaseStyle together with the index it came from, and reuses that style until
 * the stored index changes. A new index creates the matching style class, and the call is
 * delegated to that style's getRemoveViews.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.widget.RemoteViews;

import com.prisario.weather.utils.AppPreferences;

public class WidgetStyleManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WidgetStyleManager singleton = null;
    private BaseStyle mBaseStyle = null;
    /**
     * Starts at -1 while mBaseStyle is null, so the first call always builds a style.
     */
    private int mSelectedIndex = -1;

    private WidgetStyleManager() {}

    public static WidgetStyleManager getInstance() {
        if (singleton == null) {
            synchronized (WidgetStyleManager.class) {
                if (singleton == null) {
                    singleton = new WidgetStyleManager();
                }
            }
        }
        return singleton;
    }

    public RemoteViews getRemoveViews(Context context, int w, int h, int appWidgetId, boolean isUpdate) {
        int selectStyle = AppPreferences.getInstance().getWidgetStyle();
        // Same index and an existing style: the cached style is reused and no new object is
        // created.
        if (mSelectedIndex == selectStyle && mBaseStyle != null) {
            return mBaseStyle.getRemoveViews(context, w, h, appWidgetId, isUpdate);
        }
        mSelectedIndex = selectStyle;
        // Indexes 0 to 11 each map to one style class. An index outside that range keeps the
        // previous style if one exists, yet mSelectedIndex is still updated to the new index, so
        // later calls with that index reuse the kept style.
        switch (selectStyle) {
            case 0:
                mBaseStyle = new NaturalStyle();
                break;
            case 1:
                mBaseStyle = new TownIllustrationStyle();
                break;
            case 2:
                mBaseStyle = new SunsetGlowStyle();
                break;
            case 3:
                mBaseStyle = new LucencyStyle();
                break;
            case 4:
                mBaseStyle = new DarkStyle();
                break;
            case 5:
                mBaseStyle = new MetalStyle();
                break;
            case 6:
                mBaseStyle = new River3DStyle();
                break;
            case 7:
                mBaseStyle = new Technology1Style();
                break;
            case 8:
                mBaseStyle = new JapaneseStyle();
                break;
            case 9:
                mBaseStyle = new BookStyle();
                break;
            case 10:
                mBaseStyle = new GradientStyle();
                break;
            case 11:
                mBaseStyle = new Technology2Style();
                break;
        }
        // Only reached with no earlier style and an unmapped index, e.g. 12 on the first call,
        // which then falls back to the town-illustration style.
        if (mBaseStyle == null) {
            mBaseStyle = new TownIllustrationStyle();
        }
        return mBaseStyle.getRemoveViews(context, w, h, appWidgetId, isUpdate);
    }

    /**
     * Returns null until getRemoveViews has been called at least once.
     */
    public BaseStyle getSelectStyle() {
        return mBaseStyle;
    }
}
