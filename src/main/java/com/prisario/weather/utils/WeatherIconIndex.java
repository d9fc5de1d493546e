/*
 * Maps a fixed set of weather codes to consecutive icon indices in registration order, so the
 * first code added gets 0, the next 1, and so on.
 */
package com.prisario.weather.utils;

import java.util.HashMap;

public class WeatherIconIndex {
    private static final HashMap<Integer, Integer> codeToIndex = new HashMap<>(32);
    private static int nextIndex = 0;

    static {
        addCode(0x65);
        addCode(0xc8);
        addCode(0x6a4);
        addCode(0x12d);
        addCode(0x190);
        addCode(0x44c);
        addCode(0x578);
        addCode(0x1f4);
        addCode(0x258);
        addCode(0x2bc);
        addCode(0x320);
        addCode(0x384);
        addCode(0x5dc);
        addCode(0x3e8);
        addCode(0x4b0);
        addCode(0x514);
        addCode(0x708);
    }

    /**
     * An unregistered code returns 0, the same index as the first registered code.
     */
    public static int getIconIndex(int weatherCode) {
        Integer index = codeToIndex.get(weatherCode);
        return index == null ? 0 : index;
    }

    /**
     * Re-adding a code overwrites its index but still advances nextIndex, which leaves a gap in
     * the sequence.
     */
    public static void addCode(int weatherCode) {
        codeToIndex.put(weatherCode, nextIndex);
        nextIndex++;
    }
}
