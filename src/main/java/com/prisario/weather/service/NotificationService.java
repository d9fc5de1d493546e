/*
 * Runs a foreground service that shows the weather notification, and offers static calls that
 * start the service with a show or hide action. updateNotification picks the action from the
 * notification switch in AppPreferences. With force set it waits five seconds on the main handler,
 * and each new call first cancels both pending runnables, so only the latest request fires. The
 * show action rebuilds the notification through startForeground, while hide removes it and stops
 * the service.
 */
package com.prisario.weather.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import app.city.WeatherNotification;

import com.prisario.weather.utils.AppPreferences;
import com.lb.library.ApplicationHolder;
import com.lb.library.MainHandler;
import com.lb.library.startup.StartupHelper;

public class NotificationService extends Service {

    private static final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            sendAction("action_hide_notification");
        }
    };

    private static final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            sendAction("action_show_notification");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateForegroundNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StartupHelper.init();
        ApplicationHolder.getInstance().init(getApplication());
        updateForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "action_show_notification":
                    updateForegroundNotification();
                    break;
                case "action_hide_notification":
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
        // START_STICKY lets the system recreate the service after it is killed; onStartCommand may
        // then get a null intent, which the null check above turns into no action.
        return START_STICKY;
    }

    private void updateForegroundNotification() {
        // Reusing the same notification id makes each call replace the shown notification instead
        // of adding another.
        startForeground(20190327, WeatherNotification.getInstance().buildNotification(this));
    }

    private static void sendAction(String actionType) {
        try {
            Intent intent = new Intent(ApplicationHolder.getInstance().getContext(), NotificationService.class);
            intent.setAction(actionType);
            // From Android O a service started this way must call startForeground soon after
            // starting, which onCreate and the show action do.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApplicationHolder.getInstance().getContext().startForegroundService(intent);
            } else {
                ApplicationHolder.getInstance().getContext().startService(intent);
            }
        } catch (Exception e) {
        }
    }

    public static void refreshNotification() {
        updateNotification(true);
    }

    public static void updateNotification(boolean force) {
       MainHandler.getInstance().removeCallbacks(showRunnable);
       MainHandler.getInstance().removeCallbacks(hideRunnable);
        if (AppPreferences.getInstance().isNotificationSwitch()) {
            if (force) {
               MainHandler.getInstance().postDelayed(showRunnable, 5000L);
            } else {
                sendAction("action_show_notification");
            }
        } else {
            if (force) {
               MainHandler.getInstance().postDelayed(hideRunnable, 5000L);
            } else {
                sendAction("action_hide_notification");
            }
        }
    }
}
