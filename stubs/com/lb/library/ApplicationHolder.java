// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and tracks its activities through ActivityLifecycleCallbacks.
 */
public class ApplicationHolder implements Application.ActivityLifecycleCallbacks {

    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;
    private Activity topActivity;
    private int visibleCount;
    private boolean initialized;

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    /**
     * May be called many times; only a new application registers the callbacks again.
     */
    public synchronized void init(Application application) {
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
            activities.clear();
            topActivity = null;
            visibleCount = 0;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void clear() {
        activities.clear();
        topActivity = null;
    }

    public void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public synchronized Activity getTopActivity() {
        return topActivity;
    }

    public void finishAll() {
        for (Activity activity : getActivityList()) {
            activity.finish();
        }
    }

    public synchronized List<Activity> getActivityList() {
        return new ArrayList<>(activities);
    }

    public synchronized int getVisibleActivityCount() {
        return visibleCount;
    }

    /**
     * A per-process flag, false when the process starts.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        visibleCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (visibleCount > 0) {
            visibleCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
