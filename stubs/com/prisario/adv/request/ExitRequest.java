// Stand-in for the maker's ad library (com.prisario.adv.request.ExitRequest).
package com.prisario.adv.request;

import android.app.Activity;

public class ExitRequest extends AdRequest {

    /**
     * The activity and every setter's flag are ignored here.
     */
    public ExitRequest(Activity activity) {
    }

    public ExitRequest setShowRate(boolean show) {
        return this;
    }

    public ExitRequest setShowShare(boolean show) {
        return this;
    }

    public ExitRequest setShowMore(boolean show) {
        return this;
    }

    public ExitRequest setShowAd(boolean show) {
        return this;
    }
}
