/*
 * Base provider for home-screen weather widgets that turns system and custom broadcasts into
 * rebuilds of every widget instance of the concrete subclass. update looks up all ids for the
 * class returned by getCurrentClass and runs onUpdate. onUpdate converts each instance's option
 * sizes to pixels and installs the RemoteViews built by getRemoveViews. For a forced rebuild,
 * custom actions pause WidgetRefresher, request a weather refresh and resume it after a delay.
 * reloadBitmapEnable is state shared with subclasses and is set from intents before a rebuild.
 */
package com.prisario.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.city.CityManager;
import app.city.IntentFactory;
import app.city.WidgetRefresher;
import app.event.message.ForecastOption;
import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.utils.AppPreferences;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lb.library.MainHandler;
import com.lb.library.executor.DelayExecutor;

/**
 * Implementation of App Widget functionality.
 */

public abstract class BaseWidget extends AppWidgetProvider {

    /**
     * Key under which the delayed widget refresh is scheduled on DelayExecutor after a manual
     * refresh.
     */
    public static final String KEY_WIDGET_DELAY_REFRESH = "WidgetDelayRefresh";

    /**
     * Set from the key_reload_bitmap_enable extra before a rebuild. Widget4x1 resets it to false
     * at the end of getRemoveViews.
     */
    protected boolean reloadBitmapEnable = false;

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. It returns null on any
     * exception, for example a zero width or height, which Bitmap.createBitmap rejects; the error
     * is logged only when LogUtil.debug is set.
     */
    public Bitmap getViewBitmap(int width, int height, View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            if (LogUtil.debug) {
                LogUtil.log("WidgetLog", e.toString());
            }
            return null;
        }
    }


    private void update(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Collects the ids of every placed instance of the concrete subclass, so one call rebuilds
        // all of them, not only the one that sent the broadcast.
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, getCurrentClass()));
        onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // In landscape the widget is wider and shorter, so the largest width and smallest height
        // are used; in portrait it takes the smallest width and largest height. The dp values are
        // converted to pixels before they are passed on.
        boolean require = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int maxWidth = DisplayUtils.dpToPx(context, newOptions.getInt(require ? AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
        int maxHeight = DisplayUtils.dpToPx(context, newOptions.getInt(require ? AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
        RemoteViews remoteViews = getRemoveViews(context, appWidgetId, maxWidth, maxHeight);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Clears the flag kept in preferences under the subclass's class name.
        AppPreferences.getInstance().setFlag(getCurrentClass().getName(), false);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        AppPreferences.getInstance().setFlag(getCurrentClass().getName(), false);
        super.onDisabled(context);
    }

    protected abstract Class<?> getCurrentClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first so the standard provider callbacks still fire, and the custom
        // actions below are handled afterwards.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                // Moves to the next saved city: with three cities and index 2, the index becomes
                // 0. With exactly one city there is nothing to switch to, so the city editor opens
                // instead. With no cities the index is set to 0.
                case "com.prisario.weather.widget.CHANGE_CITY":
                    int index = AppPreferences.getInstance().getMainIndex();
                    int size = ListUtils.getSize(CityManager.getInstance().getCities());
                    if (size == 1) {
                        context.startActivity(IntentFactory.createEditCityIntent(context));
                    } else {
                        // While paused, Widget4x1.getRemoveViews shows its empty view during the
                        // rebuild below. The refresher resumes 300 ms later, and a ForecastOption
                        // event is posted 200 ms after that.
                        WidgetRefresher.getInstance().setPaused(true);
                        if (++index >= size) {
                            //最后一页,那么切换到第一页
                            index = 0;
                        }
                        AppPreferences.getInstance().setMainIndex(index);

                        update(context);

                        WidgetRefresher.getInstance().refreshWeather(true);

                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WidgetRefresher.getInstance().setPaused(false);
                                DelayExecutor.executeDelayed("WidgetDelayChangeCity", new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new ForecastOption());
                                    }
                                }, 200);
                            }
                        }, 300);
                    }
                    break;
                case "android.appwidget.action.APPWIDGET_UPDATE":
                    // The extra defaults to false. It is read before update so the rebuild sees
                    // it.
                    reloadBitmapEnable = intent.getBooleanExtra("key_reload_bitmap_enable", false);
                    update(context);
                    break;
                case "com.prisario.weather.widget.REFRESH":
                    // Acts only when the broadcast names this concrete class, so widget classes
                    // that share these action strings each handle only their own broadcasts.
                    if (intent.getComponent() != null && getCurrentClass().getName().equals(intent.getComponent().getClassName())) {
                        WidgetRefresher.getInstance().setPaused(true);

                        update(context);

                        WidgetRefresher.getInstance().refreshWeather(true);

                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WidgetRefresher.getInstance().setPaused(false);
                                // Once unpaused, a widget refresh is scheduled under
                                // KEY_WIDGET_DELAY_REFRESH 200 ms later.
                                DelayExecutor.executeDelayed(KEY_WIDGET_DELAY_REFRESH, () -> WidgetUtils.refreshWidget(), 200);
                            }
                        }, 300);
                    }
                    break;
                case "com.prisario.weather.widget.REFRESH_TIME":
                    if (intent.getComponent() != null && getCurrentClass().getName().equals(intent.getComponent().getClassName())) {
                        reloadBitmapEnable = intent.getBooleanExtra("key_reload_bitmap_enable", false);
                        update(context);
                    }
                    break;
                case "com.prisario.weather.widget.CHANGE_SKIN":
                    if (intent.getComponent() != null && getCurrentClass().getName().equals(intent.getComponent().getClassName())) {
                        // Toggles the stored background choice for this class, then rebuilds so
                        // the new skin is drawn.
                        AppPreferences.getInstance().toggleWidgetBackground(getCurrentClass().getName());
                        update(context);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An exception for any id ends the loop for the remaining ids and is swallowed.
        // super.onUpdate still runs.
        try {
            boolean require = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            for (int appWidgetId : appWidgetIds) {
                Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
                int maxWidth = DisplayUtils.dpToPx(context, bundle.getInt(require ? AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
                int maxHeight = DisplayUtils.dpToPx(context, bundle.getInt(require ? AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
                RemoteViews remoteViews = getRemoveViews(context, appWidgetId, maxWidth, maxHeight);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        } catch (Exception e) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds the views for one instance. w and h are pixel sizes chosen by orientation, and they
     * are 0 when the options bundle lacks those keys.
     */
    protected abstract RemoteViews getRemoveViews(Context context, int appWidgetId, int w, int h);

}
