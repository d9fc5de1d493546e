// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.executor;

import com.lb.library.MainHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed delayed tasks on the main thread: a new task under a key replaces the pending one.
 */
public class DelayExecutor {

    private static final Map<String, Runnable> pending = new HashMap<>();

    public static void executeDelayed(final String key, final Runnable task, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(key) != this) {
                        return;
                    }
                    pending.remove(key);
                }
                task.run();
            }
        };
        synchronized (pending) {
            cancel(key);
            pending.put(key, wrapper);
        }
        MainHandler.getInstance().postDelayed(wrapper, delayMillis);
    }

    public static void cancel(String key) {
        Runnable old;
        synchronized (pending) {
            old = pending.remove(key);
        }
        if (old != null) {
            MainHandler.getInstance().removeCallbacks(old);
        }
    }
}
