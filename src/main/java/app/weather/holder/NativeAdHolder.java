/*
 * Hosts a native ad container as one card of the weather list. Binding a city or recycling the
 * holder asks for an ad only when none is loaded, while attaching cancels any pending request and
 * releases an ad that is loaded. The container's change callback adds a bottom gap while an ad
 * view is present and removes it when there is none.
 */
package app.weather.holder;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class NativeAdHolder extends BaseWeatherHolder {

    private final NativeAdsContainer adsContainer;

    public NativeAdHolder(View rootView) {
        super(rootView);
        adsContainer = rootView.findViewById(R.id.native_ads_container);
        adsContainer.setOnNativeViewChangedListener(new NativeAdsContainer.OnNativeViewChangedListener() {
            @Override
            public void onNativeViewChanged(NativeAdView nativeView) {
                // A null ad view gives a margin of 0; otherwise the module gap dimension is used
                // as the bottom margin.
                setAdBottomMargin(nativeView == null ? 0 : rootView.getContext().getResources().getDimensionPixelSize(R.dimen.main_module_gap_size));
            }
        });
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        loadAd();
    }

    @Override
    public void bindCity(City city) {
        this.city = city;
        loadAd();
    }

    @Override
    public void bindTitle() {

    }

    @Override
    public void bindLayout() {

    }

    @Override
    public void onAttach() {
        super.onAttach();
        pauseAd();
    }

    public void loadAd() {
        if (adsContainer != null && !adsContainer.isAdLoaded()) {
            adsContainer.loadAd();
        }
    }

    public void pauseAd() {
        if (adsContainer != null && adsContainer.isAdLoaded()) {
            AdRequestHelper.cancelRequest(adsContainer);
            adsContainer.releaseAd();
        }
    }

    public void setAdBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams params = adsContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // Plain LayoutParams are wrapped in new MarginLayoutParams built from them, so a margin
        // can always be set.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
        }
        marginLayoutParams.setMargins(0, 0, 0, bottomMargin);
        adsContainer.setLayoutParams(marginLayoutParams);
    }
}
