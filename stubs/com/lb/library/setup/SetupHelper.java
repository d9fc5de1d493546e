// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.setup;

/**
 * The library's own bootstrap; nothing of it is needed here.
 */
public class SetupHelper {

    public static void setup() {
    }
}
