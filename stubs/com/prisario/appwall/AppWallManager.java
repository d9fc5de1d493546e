// Stand-in for the maker's app-wall library (com.prisario.appwall.AppWallManager): no gifts, the wall never opens.
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.data.GiftDataManager;

public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void addListener(GiftDataManager.OnDataChangedListener listener) {
    }

    public void removeListener(GiftDataManager.OnDataChangedListener listener) {
    }

    /**
     * Always 0 here, and addListener stores nothing, so no listener is ever called.
     */
    public int getGiftCount() {
        return 0;
    }

    public void openAppWall(Context context) {
    }

    public void showAppWall(Activity activity) {
    }
}
