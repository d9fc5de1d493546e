// Stand-in for the maker's app-wall library (com.prisario.appwall.listener.ActivityFilter).
package com.prisario.appwall.listener;

import android.app.Activity;

public interface ActivityFilter {
    boolean accept(Activity activity);
}
