/*
 * Sets up the process once at startup. It initialises the shared application holder and ads, sets
 * a locale callback that reads the English preference, configures OkGo's HTTP client and records
 * the system font scale. It then starts the minute ticker, registers the widget and daily push
 * refreshers, loads cities if there are none, and loads units on a background thread. Static
 * helpers clear the library cache and quit the app.
 */
package com.prisario.weather.base;

import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import lib.app.locale.AppLocale;
import app.city.AdManager;
import app.city.CityManager;
import app.city.DailyPushScheduler;
import app.city.WidgetRefresher;
import com.lzy.okgo.OkGo;

import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.MinuteTicker;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationHolder;
import com.lb.library.LogUtil;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.setup.SetupHelper;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {


    /**
     * If resources are unavailable, the process kills itself rather than continuing setup.
     */
    private void killIfReplacing() {
        if (getResources() == null) {
            LogUtil.log("MyApplication", "app is replacing...kill");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    public static void clearLibraryCache() {
        ApplicationHolder.getInstance().clear();
    }

    public static void exitApp() {
        // Closes every activity on the stack, then the process ends itself.
        ApplicationHolder.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void syncFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // Saves the system font scale before activities replace it with the app's own scale in
        // applyFontScale.
        UnitFormatter.defaultScale = configuration.fontScale;
    }

    /**
     * Full request and response bodies are logged only when LogUtil.debug is true, and onCreate
     * sets it false before calling this method. All three timeouts are 20 seconds, and OkGo
     * retries a failed request twice.
     */
    private void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        if (LogUtil.debug) {
            builder.addInterceptor(loggingInterceptor);
        }
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(builder.build())
                .setRetryCount(2);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLocale.onApplicationConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The debug flag is fixed before setDebug and initHttp read it.
        LogUtil.debug = false;
        ApplicationHolder.getInstance().init(this);
        ApplicationHolder.getInstance().setDebug(LogUtil.debug);
        AndroidUtil.verify(this, 1262391014);
        ApplicationHolder.getInstance().init(this);
        AdManager.destroyAds(this);
        killIfReplacing();

        SetupHelper.setup();
        // The callback reads the preference on each call, so a change to the English setting takes
        // effect without registering again.
        AppLocale.setLanguageCallback(new AppLocale.LanguageCallback() {
            @Override
            public boolean useEnglish() {
                return AppPreferences.getInstance().isUseEnglish();
            }
        });
        initHttp();
        syncFontScale();

        MinuteTicker.getInstance().start();
        WidgetRefresher.getInstance().register();
        DailyPushScheduler.getInstance().register();
        CityManager.getInstance().loadCitiesIfEmpty();

        // Units load off the main thread, and onCreate returns without waiting for them.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UnitFormatter.getInstance().loadUnits(MyApplication.this);
            }
        });
    }


}
