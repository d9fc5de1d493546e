// Stand-in for the maker's ad library (com.prisario.adv.AdvConfig): a settings holder nothing reads.
package com.prisario.adv;

import com.prisario.adv.listener.AdActivityFilter;
import com.prisario.appwall.listener.ActivityFilter;

public class AdvConfig {

    public AdvConfig setShowEnterAd(boolean show) {
        return this;
    }

    public AdvConfig setAppWallTypeEnabled(int type, boolean enabled) {
        return this;
    }

    public AdvConfig setEnterAdFilter(ActivityFilter filter) {
        return this;
    }

    public AdvConfig setActivityFilter(AdActivityFilter filter) {
        return this;
    }
}
