/*
 * Static front for the ad library's AdvManager singleton. initAppWall configures and preloads it,
 * the lifecycle methods forward to it, and the show methods request interstitials by string key. A
 * static pendingAd flag lets a caller defer the enter ad until showPendingInterstitial runs.
 */
package app.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.adv.AdvConfig;
import com.prisario.adv.AdvManager;
import com.prisario.adv.listener.AdActivityFilter;
import com.prisario.adv.request.ExitRequest;
import com.prisario.adv.request.FeatureRequest;
import com.prisario.adv.request.InterstitialRequest;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.WallConfig;
import com.prisario.appwall.listener.ActivityFilter;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.ModeHelper;
import com.lb.library.LogUtil;

public class AdManager {

    public static void applyHideEnterAd(Intent intent) {
        // A null intent or a missing extra yields false, so each call overwrites the previous
        // setting.
        boolean hideEnterAd = intent != null && intent.getBooleanExtra("key_hide_enter_ad", false);
        AdvManager.getInstance().setHideEnterAd(hideEnterAd);
    }

    public static void initAds(Context context) {
        AdvManager.getInstance().initAds(context);
    }

    public static void pauseAds(Context context) {
        AdvManager.getInstance().pauseAds(context);
    }

    public static void initAppWall(Context context) {
        // The app wall is disabled in its own config, and the enter ad is switched off whenever
        // ModeHelper.isFront() is true.
        WallConfig wallConfig = new WallConfig().setEnabled(false);
        AppWall.getInstance().init(context, wallConfig);
        AdvConfig config = new AdvConfig()
                .setShowEnterAd(!ModeHelper.isFront())
                .setAppWallTypeEnabled(6, false)
                .setAppWallTypeEnabled(4, false)
                .setAppWallTypeEnabled(1, false)
                .setAppWallTypeEnabled(2, true)
                .setEnterAdFilter(new ActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        // The enter ad may appear only over MainActivity, and only once its helper
                        // reports ready.
                        return activity instanceof MainActivity && ((MainActivity) activity).getHelper().isReady();
                    }
                })
                .setActivityFilter(new AdActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        // Other ads are limited to BaseActivity subclasses.
                        return activity instanceof BaseActivity;
                    }
                });
        AdvManager.getInstance().init(context, config);
        // The main and exit interstitial keys used below are not in this preload list.
        AdvManager.getInstance().preload("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        // Test-device mode is switched on only while LogUtil.debug is set.
        if (LogUtil.debug) {
            AdvManager.getInstance().enableTestDevice();
        }
    }

    public static void destroyAds(Context context) {
        AdvManager.getInstance().destroyAds(context);
    }

    /**
     * Shared by all callers; set through setPendingAd and cleared by showMainInterstitial,
     * showExitInterstitial and showPendingInterstitial.
     */
    private static boolean pendingAd;

    public static void setPendingAd(boolean pending) {
        pendingAd = pending;
    }

    public static void showMainInterstitial(Activity activity, Runnable resultCallback) {
        // Clearing the flag first means showPendingInterstitial will not later show a deferred
        // enter ad after this interstitial.
        setPendingAd(false);
        AdvManager.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new InterstitialRequest(activity)
                .setShowLoading(true)
                .setCallback(resultCallback));
    }

    public static void showExitInterstitial(Activity activity, Runnable resultCallback) {
        setPendingAd(false);
        AdvManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT", new ExitRequest(activity)
                .setShowRate(false)
                .setShowShare(false)
                .setShowMore(false)
                .setShowAd(true)
                .setCallback(resultCallback));
        // Turns the enter ad off once the exit interstitial has been requested.
        AdvManager.getInstance().setEnterAdEnabled(false);
    }

    public static void showFeaturesInterstitial(Activity activity, boolean hideEnterAd, Runnable resultCallback) {
        // Unlike the main and exit paths, this leaves pendingAd as it is.
        AdvManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", new FeatureRequest(activity, "weather")
                .setPercent(20)
                .setCallback(resultCallback));
    }

    public static void showPendingInterstitial(Activity activity) {
        if (pendingAd) {
            // The flag is reset before showing, so a second call shows nothing until
            // setPendingAd(true) runs again; no callback is passed.
            pendingAd = false;
            AdvManager.getInstance().showEnterAd(activity, null);
        }
    }

}
