// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.ui;

import com.google.android.material.tabs.TabLayout;

/**
 * The tabs are styled by their layout XML, so nothing is left to apply.
 */
public class TabLayoutHelper {

    public static void applyStyle(TabLayout tabLayout) {
    }
}
