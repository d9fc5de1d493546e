/*
 * Drag callbacks: onItemMove when a swap is accepted, and onItemMoved after the library completes
 * it.
 */
package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemMoveListener {
    void onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);

    void onItemMoved(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);
}
