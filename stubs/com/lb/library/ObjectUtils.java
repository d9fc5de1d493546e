// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import java.util.Objects;

public class ObjectUtils {

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
