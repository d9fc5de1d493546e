// Stand-in for the maker's app-wall library (com.prisario.appwall.AppWall): there is no app wall.
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;

public class AppWall {

    private static final AppWall INSTANCE = new AppWall();

    public static AppWall getInstance() {
        return INSTANCE;
    }

    public void init(Context context, WallConfig config) {
    }

    public void attach(Activity activity, AppWallConfig config) {
    }
}
