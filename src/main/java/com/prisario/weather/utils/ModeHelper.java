/*
 * Reports a fixed mode: getMode returns 0, so isMode0 is true and the other isMode checks are
 * false, which settles the choices callers such as AppPreferences.getUnitSetting make.
 */
package com.prisario.weather.utils;

public class ModeHelper {

    public static int getMode() {
        return 0;
    }

    public static boolean isMode2() {
        return getMode() == 2;
    }

    public static boolean isMode0() {
        return getMode() == 0;
    }

    public static boolean isMode1() {
        return getMode() == 1;
    }

    public static boolean isMode3() {
        return getMode() == 3;
    }

    public static boolean isMode4() {
        return getMode() == 4;
    }

    /**
     * Always false, so the enter ad stays on.
     */
    public static boolean isFront() {
        return false;
    }
}
