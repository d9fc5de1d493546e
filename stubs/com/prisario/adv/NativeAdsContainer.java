// Stand-in for the maker's ad library (com.prisario.adv.NativeAdsContainer): a FrameLayout that never loads an ad and stays empty.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {

    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(NativeAdView nativeView);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void loadAd() {
    }

    public void releaseAd() {
    }
}
