/*
 * Package-private enum declaring three orientation constants, one named NULL.
 */
package com.prisario.weather.view.recyclerview;

enum PagingScrollHelper$ORIENTATION {
    HORIZONTAL,
    VERTICAL,
    NULL
}
