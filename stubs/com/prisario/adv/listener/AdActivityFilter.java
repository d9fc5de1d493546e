// Stand-in for the maker's ad library (com.prisario.adv.listener.AdActivityFilter).
package com.prisario.adv.listener;

import android.app.Activity;

public interface AdActivityFilter {
    boolean accept(Activity activity);
}
