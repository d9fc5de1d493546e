// Stand-in for the maker's app-wall library (com.prisario.appwall.WallConfig): a settings holder nothing reads.
package com.prisario.appwall;

public class WallConfig {

    public WallConfig setEnabled(boolean enabled) {
        return this;
    }
}
