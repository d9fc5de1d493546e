package com.prisario.weather.jobs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import testhost.AppHost;

/** A finger on a view: down, an optional hold, ten moves and up, with the main looper running. */
final class Gestures {

    private Gestures() {
    }

    static void drag(View view, float x0, float y0, float x1, float y1, long holdMillis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        AppHost.run(holdMillis);
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + i * 30,
                    MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 330, MotionEvent.ACTION_UP, x1, y1, 0));
        AppHost.run(800);
    }
}
