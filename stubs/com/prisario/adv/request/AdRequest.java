// Stand-in for the maker's ad library (com.prisario.adv.request): the common part of the ad requests, the callback run after the (absent) ad.
package com.prisario.adv.request;

public class AdRequest {

    private Runnable callback;

    public AdRequest setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public Runnable getCallback() {
        return callback;
    }
}
