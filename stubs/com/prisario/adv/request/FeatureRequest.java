// Stand-in for the maker's ad library (com.prisario.adv.request.FeatureRequest).
package com.prisario.adv.request;

import android.app.Activity;

public class FeatureRequest extends AdRequest {

    public FeatureRequest(Activity activity, String feature) {
    }

    public FeatureRequest setPercent(int percent) {
        return this;
    }
}
