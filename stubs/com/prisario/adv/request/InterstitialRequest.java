// Stand-in for the maker's ad library (com.prisario.adv.request.InterstitialRequest).
package com.prisario.adv.request;

import android.app.Activity;

public class InterstitialRequest extends AdRequest {

    public InterstitialRequest(Activity activity) {
    }

    public InterstitialRequest setShowLoading(boolean showLoading) {
        return this;
    }
}
