/*
 * Concrete 4x1 widget that renders the current city's weather into an offscreen Widget4x1View and
 * snapshots it as a bitmap. It sends the bitmap in RemoteViews together with click intents for
 * opening the app, switching city, changing skin and refreshing. The layout resource is picked
 * from the widget's pixel size compared with the view's aspect ratio. When weather data is missing
 * or the refresher is paused, an empty-state overlay is shown over the content.
 */
package com.prisario.weather.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.city.IntentFactory;
import app.city.WidgetRefresher;
import app.weather.manager.WeatherManager;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.NetworkUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtils;

import weather.forecast.live.weather.R;

public class Widget4x1 extends BaseWidget {

    /**
     * The view is built and sized off screen. Its width and height later drive both the layout
     * choice and the bitmap size.
     */
    public View getContentView(Context context, City city, int w, int h) {
        Widget4x1View view = new Widget4x1View(context);
        view.setCity(city, w, h);
        return view;
    }

    public int getRemoveViewsId(Context context, View view, int w, int h) {
        // A smallest width of at least 600 dp counts as a tablet. On tablets below API 23, the
        // layout follows device orientation only.
        boolean isTablet = ScreenUtils.getSmallestWidth(context) >= 600;
        if (isTablet && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    R.layout.widget4x1_land :
                    R.layout.widget4x1;
        } else {
            // Otherwise the land layout is chosen when the widget is flatter than the rendered
            // view. For w=400 and h=100 the ratio 0.25 is below the 0.375 of an 800x300 view, so
            // widget4x1_land is used. A zero w or h falls back to widget4x1.
            if (w > 0 && h > 0 && ((float) h / w) < ((float) view.getHeight() / view.getWidth())) {
                return R.layout.widget4x1_land;
            } else {
                return R.layout.widget4x1;
            }
        }
    }

    private void setEmptyView(Context context, RemoteViews remoteViews, City city) {
        remoteViews.setViewVisibility(R.id.widget_empty_layout, View.VISIBLE);
        // The city name is shown only for a known city with a non-empty name. The hint says either
        // that data is still loading or that there is no network.
        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
            remoteViews.setViewVisibility(R.id.widget_empty_city, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_empty_city, city.getCityName());
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty_city, View.GONE);
        }
        remoteViews.setTextViewText(R.id.widget_empty_hint, context.getText(NetworkUtils.isNetworkConnected(context) ? R.string.getting_your_weather_data : R.string.no_network));
        remoteViews.setOnClickPendingIntent(R.id.widget_empty_layout, IntentFactory.createLauncherPendingIntent(context));
    }

    protected Class<?> getCurrentClass() {
        return Widget4x1.class;
    }

    @Override
    protected RemoteViews getRemoveViews(Context context, int appWidgetId, int w, int h) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Forces a font scale of 1 on the app's Resources configuration, so text drawn into the
        // bitmap ignores the user's font size setting. The change also holds for later lookups
        // through these Resources.
        configuration.fontScale = 1;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        LogUtil.log("WidgetLog", getClass().getSimpleName() + " AppWidgetId = " + appWidgetId + " width = " + w + " height = " + h);
        City city = WidgetUtils.getCity(); // 获得显示城市
        View view = getContentView(context, city, w, h);
        int layoutId = getRemoveViewsId(context, view, w, h);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        remoteViews.setOnClickPendingIntent(R.id.widget_root, IntentFactory.createLauncherPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.widget_city, IntentFactory.createChangeCityPendingIntent(context, getCurrentClass()));
        remoteViews.setOnClickPendingIntent(R.id.widget_skin, IntentFactory.createChangeSkinPendingIntent(context, getCurrentClass()));
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh, IntentFactory.createRefreshPendingIntent(context, getCurrentClass()));
        remoteViews.setOnClickPendingIntent(R.id.widget_empty_refresh, IntentFactory.createRefreshPendingIntent(context, getCurrentClass()));

        //读取储存的天气数据
        if (city != null) {
            // The cache is read before the null check below, so a network refresh is requested
            // only when no cached current weather exists.
            WeatherManager.getInstance().readCache(city);
        }
        //如果数据为空，表明数据还未能获取，需要从网络获得
        if (city != null && city.getCurrentWeather() == null) {
            WidgetRefresher.getInstance().refreshWeather(false);
        }

        if (view != null) {
            // The same bitmap is set into both image views. It is null when getViewBitmap fails.
            Bitmap bitmap = getViewBitmap(view.getWidth(), view.getHeight(), view);
            remoteViews.setImageViewBitmap(R.id.content_image, bitmap);
            remoteViews.setImageViewBitmap(R.id.content_image_real, bitmap);
        }

        // The date is written only when the ten-day forecast list is non-empty.
        if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            remoteViews.setTextViewText(R.id.date, DateTimeUtils.formatShortDateWeekday(System.currentTimeMillis(), city));
        }

        // The empty overlay also hides valid data while WidgetRefresher is paused, which is how
        // forced rebuilds from BaseWidget show a loading state.
        if (WidgetRefresher.getInstance().isPaused() || city == null || city.getCurrentWeather() == null) {
            setEmptyView(context, remoteViews, city);
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty_layout, View.GONE);
        }
        // Resets the flag BaseWidget sets from intents, so the next build starts with it false.
        reloadBitmapEnable = false;
        return remoteViews;
    }
}
