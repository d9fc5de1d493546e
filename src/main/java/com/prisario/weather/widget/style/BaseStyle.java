/*
 * Base for widget styles that turn a City into RemoteViews for one widget instance. getRemoveViews
 * asks the subclass for a layout id and a content View, renders that view offscreen into a bitmap
 * and places it in content_image. Click intents, clock digits and an overlay shown when there is
 * no weather to draw are added alongside. The bitmap is kept in mContentBitmap and reused across
 * calls on the same instance until it is recycled or reloadBitmapEnable is passed.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.city.IntentFactory;
import app.city.WidgetRefresher;
import app.weather.manager.WeatherManager;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtils;

import weather.forecast.live.weather.R;

public abstract class BaseStyle {
    /**
     * Last rendered content, set to null when getViewBitmap fails during a rebuild.
     */
    public Bitmap mContentBitmap;

    /**
     * The city name appears only when non-empty. The hint reads as loading text when the network
     * is connected and as no-network text otherwise. Tapping the overlay opens the launcher
     * intent.
     */
    private void setEmptyView(Context context, RemoteViews remoteViews, City city) {
        remoteViews.setViewVisibility(R.id.widget_empty_layout, View.VISIBLE);
        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
            remoteViews.setViewVisibility(R.id.widget_empty_city, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_empty_city, city.getCityName());
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty_city, View.GONE);
        }
        boolean hasNet = NetworkUtils.isNetworkConnected(context);
        remoteViews.setTextViewText(R.id.widget_empty_hint,
                context.getText(hasNet ? R.string.getting_your_weather_data : R.string.no_network));
        remoteViews.setOnClickPendingIntent(R.id.widget_empty_layout,
                IntentFactory.createLauncherPendingIntent(context));
    }

    protected abstract int getLayoutId(Context context, int width, int height);

    protected abstract View getContentView(Context context, City city, int width, int height);

    /**
     * Cached weather is read into the city before any getCurrentWeather check, so a city with
     * cached data is not treated as empty. A refresh is requested only when the cache still leaves
     * no current weather. If a bitmap rebuild fails, content_image is left unset in this
     * RemoteViews.
     */
    public RemoteViews getRemoveViews(Context context, int appWidgetId, int width,
                                      int height, boolean reloadBitmapEnable) {
        LogUtil.log("WidgetLog", getClass().getSimpleName() + " AppWidgetId = " + appWidgetId
                + " width = " + width + " height = " + height);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                getLayoutId(context, width, height));
        City city = WidgetUtils.getCity();

        remoteViews.setOnClickPendingIntent(R.id.widget_root, IntentFactory.createLauncherPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.widget_city, IntentFactory.createChangeCityPendingIntent(context, WidgetCustom4x3.class));
        remoteViews.setOnClickPendingIntent(R.id.widget_skin, IntentFactory.createWidgetStylePendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh, IntentFactory.createRefreshPendingIntent(context, WidgetCustom4x3.class));
        remoteViews.setOnClickPendingIntent(R.id.widget_empty_refresh, IntentFactory.createRefreshPendingIntent(context, WidgetCustom4x3.class));

        if (city != null) {
            WeatherManager.getInstance().readCache(city);
        }

        // 如果没有内容，则尝试获取最新内容
        if (city != null && city.getCurrentWeather() == null) {
            WidgetRefresher.getInstance().refreshWeather(false);
        }

        if (mContentBitmap == null || mContentBitmap.isRecycled() || reloadBitmapEnable) {
            View contentView = getContentView(context, city, width, height);
            if (contentView != null) {
                // The bitmap size comes from the content view's own laid-out size. The passed
                // width and height reach only getLayoutId and getContentView.
                mContentBitmap = getViewBitmap(context, contentView.getWidth(),
                        contentView.getHeight(), contentView);
                if (LogUtil.debug) {
                    LogUtil.log("WidgetLog", getClass().getSimpleName() + " 获取风格Widget的Bitmap Size = "
                            + WeatherUtils.getBitmapSizeMb(mContentBitmap) + " MB");
                }
            }
        }

        if (mContentBitmap != null && !mContentBitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.content_image, mContentBitmap);
        }

        if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            setTime(remoteViews, city, city.getM10DayWeather().get(0));
        }

        // The overlay covers the content while WidgetRefresher is paused, or when there is no city
        // or no current weather.
        if (WidgetRefresher.getInstance().isPaused() || city == null || city.getCurrentWeather() == null) {
            setEmptyView(context, remoteViews, city);
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty_layout, View.GONE);
        }
        return remoteViews;
    }

    /**
     * Scales the drawn bitmap up but never down, since the factor is at least 1. Portrait uses
     * screen width / width: a 1080 screen and a width of 540 give 2.0. Landscape uses half the
     * screen width / height. Any exception, such as a zero width or height, returns null.
     */
    public Bitmap getViewBitmap(Context context, int width, int height, View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));

            Matrix matrix = new Matrix();
            float scaleW, scaleH;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                scaleW = ScreenUtils.getScreenWidth(context) / 2.0F;
                scaleH = height;
            } else {
                scaleW = ScreenUtils.getScreenWidth(context);
                scaleH = width;
            }
            float scale = Math.max(scaleW / scaleH, 1.0F);
            matrix.postScale(scale, scale);

            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * On screens at least 600dp wide below API 23, device orientation decides. Otherwise the
     * layout counts as landscape when height / width is below ratio. With ratio 0.6, 400 by 200
     * gives 0.5 and picks landscape, while 300 by 250 gives 0.83 and picks portrait. A zero width
     * gives an infinite or NaN ratio, which compares false, so portrait.
     */
    public boolean isLandLayout(Context context, int width, int height, float ratio) {
        if (ScreenUtils.getScreenWidthDp(context) >= 600 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return (float) height / (float) width < ratio;
    }

    /**
     * The current hour and minute, formatted with the city, are each shown as two 01-set digit
     * images. In 12-hour mode a zero tens digit is hidden, so 9 o'clock shows a single digit;
     * 24-hour mode keeps the leading 0. Any exception leaves the clock views as the layout defines
     * them.
     */
    public void setTime(RemoteViews remoteViews, City city, OneDayWeather oneDayWeather) {
        try {
            String formatHour = DateTimeUtils.formatHour(System.currentTimeMillis(), city);
            int[] hour = WidgetUtils.analysisTimeString(formatHour);
            if (UnitFormatter.getInstance().is12HourFormat() && hour[0] == 0) {
                remoteViews.setViewVisibility(R.id.hour_left, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.hour_left, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.hour_left, WidgetUtils.getWidgetTimeImage(hour[0]));
            }
            remoteViews.setImageViewResource(R.id.hour_right, WidgetUtils.getWidgetTimeImage(hour[1]));

            String formatMinute = DateTimeUtils.formatMinute(System.currentTimeMillis(), city);
            int[] minute = WidgetUtils.analysisTimeString(formatMinute);
            remoteViews.setImageViewResource(R.id.minute_left, WidgetUtils.getWidgetTimeImage(minute[0]));
            remoteViews.setImageViewResource(R.id.minute_right, WidgetUtils.getWidgetTimeImage(minute[1]));
        } catch (Exception e) {/*ignore*/}
    }
}
