// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.content.res.ColorStateList;

public class ColorUtil {

    public static ColorStateList createColorStateList(int normal, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }
}
