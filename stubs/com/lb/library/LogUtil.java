// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.util.Log;

/**
 * Log wrappers; silent unless debug is on.
 */
public class LogUtil {

    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void logError(String tag, Throwable e) {
        if (debug) {
            Log.e(tag, String.valueOf(e), e);
        }
    }

    public static void print(String msg) {
        if (debug) {
            Log.d("LogUtil", msg);
        }
    }
}
