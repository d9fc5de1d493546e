/*
 * Lets a ViewHolder hear when a drag picks it up and releases it.
 */
package com.prisario.weather.view.recyclerview;

public interface TouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
