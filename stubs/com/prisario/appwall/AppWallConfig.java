// Stand-in for the maker's app-wall library (com.prisario.appwall.AppWallConfig): a settings holder nothing reads.
package com.prisario.appwall;

public class AppWallConfig {

    public AppWallConfig setAutoShow(boolean autoShow) {
        return this;
    }
}
