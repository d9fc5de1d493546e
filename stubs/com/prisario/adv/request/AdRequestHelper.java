// Stand-in for the maker's ad library (com.prisario.adv.request.AdRequestHelper): there are no requests to cancel.
package com.prisario.adv.request;

import com.prisario.adv.NativeAdsContainer;

public class AdRequestHelper {

    public static void cancelRequest(NativeAdsContainer container) {
    }
}
