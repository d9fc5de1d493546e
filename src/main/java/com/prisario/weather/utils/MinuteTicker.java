/*
 * Process-wide singleton that calls registered listeners about once a minute. The first tick is
 * aligned to the next wall-clock minute boundary. start arms the first message and TickHandler
 * schedules each next one before notifying listeners. Every tenth tick re-aligns to a minute
 * boundary, which limits drift from the fixed 60 s interval.
 */
package com.prisario.weather.utils;

import android.os.Handler;
import android.os.Message;

import com.lb.library.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MinuteTicker {
    private static final String TAG = "i";
    /**
     * The handler is built in the constructor, so it binds to the looper of the thread that first
     * calls getInstance.
     */
    private static volatile MinuteTicker instance;
    private final long intervalMillis = 60000L;
    private final AtomicInteger tickCount = new AtomicInteger();
    private final List<TickListener> listeners;
    private final Handler handler;
    private boolean running;

    private MinuteTicker() {
        handler = new TickHandler(this);
        listeners = new ArrayList<>();
    }

    /**
     * Time left until the next whole minute. For example, if the clock is 12,345 ms past a minute,
     * the delay is 60,000 - 12,345 = 47,655 ms.
     */
    private long delayToNextMinute() {
        long currentTimeMillis = System.currentTimeMillis();
        return Math.max(0L, intervalMillis - (currentTimeMillis % intervalMillis));
    }

    public static MinuteTicker getInstance() {
        if (instance == null) {
            synchronized (MinuteTicker.class) {
                if (instance == null) {
                    instance = new MinuteTicker();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener is ignored, and a listener already in the list is not added again, so it is
     * called once per tick.
     */
    public void addListener(TickListener listener) {
        LogUtil.log(TAG, "addListener = " + listener);
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A second call while running does nothing. Message 1 is cleared before scheduling so only one
     * tick chain is pending.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.removeMessages(1);
        long delay = delayToNextMinute();
        LogUtil.log(TAG, "start delay:" + delay);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    public interface TickListener {
        void onTick();
    }

    private static class TickHandler extends Handler {
        /**
         * Holds the ticker weakly; if it has been collected, messages are ignored.
         */
        private final WeakReference<MinuteTicker> ownerRef;

        private TickHandler(MinuteTicker owner) {
            ownerRef = new WeakReference<MinuteTicker>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MinuteTicker owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // The next message is scheduled before listeners run, so its timing does not depend on
            // how long the listeners take.
            removeMessages(1);
            if (owner.running) {
                int nextCount = owner.tickCount.incrementAndGet();
                // every tenth tick re-aligns to the start of a minute
                sendEmptyMessageDelayed(1, nextCount % 10 == 0 ? owner.delayToNextMinute() : owner.intervalMillis);
            }
            LogUtil.log(TAG, "handleMessage");
            for (TickListener listener : owner.listeners) {
                if (listener != null) {
                    listener.onTick();
                }
            }
        }
    }
}
