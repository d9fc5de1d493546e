// Stand-in for the maker's ad library (com.prisario.adv.AdvManager): shows and fetches no ads; each request's callback runs once on the main thread.
package com.prisario.adv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.request.AdRequest;

public class AdvManager {

    private static final AdvManager INSTANCE = new AdvManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AdvManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdvConfig config) {
    }

    public void initAds(Context context) {
    }

    public void pauseAds(Context context) {
    }

    public void destroyAds(Context context) {
    }

    public void enableTestDevice() {
    }

    public void preload(String... slots) {
    }

    public void setEnterAdEnabled(boolean enabled) {
    }

    public void setHideEnterAd(boolean hide) {
    }

    /**
     * No ad is shown: the request's callback is posted to the main thread, once.
     */
    public void show(String slot, AdRequest request) {
        if (request.getCallback() != null) {
            handler.post(request.getCallback());
        }
    }

    public void showEnterAd(Activity activity, Runnable callback) {
        if (callback != null) {
            handler.post(callback);
        }
    }
}
