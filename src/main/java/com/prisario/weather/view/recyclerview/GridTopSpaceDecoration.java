/*
 * Adds top spacing to grid items that share a span group (row) with adapter position 0, so only
 * the first row is pushed down; every other row, and any layout manager that is not a
 * GridLayoutManager, gets the base offsets. The row is found through the manager's SpanSizeLookup,
 * so items spanning several columns are grouped correctly.
 */
package com.prisario.weather.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DisplayUtils;

public class GridTopSpaceDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int pos = parent.getChildAdapterPosition(view);
            // only items in the first row get the top space
            if (lookup.getSpanGroupIndex(pos, gridLayoutManager.getSpanCount()) == lookup.getSpanGroupIndex(0, gridLayoutManager.getSpanCount())) {
                // The inset is whatever DisplayUtils.dpToPx returns for 8 in this view's context,
                // applied to the top edge only.
                outRect.top = DisplayUtils.dpToPx(view.getContext(), 8.0F);
            }
        }
    }
}
