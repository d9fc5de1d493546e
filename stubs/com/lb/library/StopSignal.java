// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

/**
 * A stop flag read by a render thread.
 */
public class StopSignal {

    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
