// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * The one main-looper handler.
 */
public class MainHandler extends Handler {

    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
