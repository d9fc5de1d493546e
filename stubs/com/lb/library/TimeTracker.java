// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.os.SystemClock;

public class TimeTracker {

    private static long startTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void stop(String msg) {
        LogUtil.log("TimeTracker", msg + " cost = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
