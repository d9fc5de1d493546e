/*
 * ItemTouchHelper callback for dragging items between positions and swiping them horizontally.
 * Positions rejected by the optional filter get no movement flags, so they can be neither dragged
 * nor swiped. Drag directions depend on the layout manager, a drop is accepted only onto an item
 * of the same view type, and the listener hears about each accepted move and each completed move.
 * Holders that implement TouchViewHolder are told when a drag selects them and when they are
 * released. Long-press dragging and swiping are both off until enabled through their setters.
 */
package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemTouchCallbackHelper extends ItemTouchHelper.Callback {

    private int dragFlags;
    private final ItemMoveListener listener;
    private boolean swipeEnabled = false;
    private boolean longPressDragEnabled = false;
    private final PositionFilter filter;

    public ItemTouchCallbackHelper(PositionFilter filter, ItemMoveListener listener) {
        this.filter = filter;
        this.listener = listener;
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any state other than 0, the library's idle state, means a drag or swipe has just picked
        // this holder up.
        if (actionState != 0) {
            if (viewHolder instanceof TouchViewHolder) {
                ((TouchViewHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }


    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    public boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof TouchViewHolder) {
            ((TouchViewHolder) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The filter receives the adapter position, which may be RecyclerView.NO_POSITION (-1)
        // while the item is being updated.
        if (this.filter != null && !this.filter.accept(viewHolder.getAdapterPosition())) {
            return 0;
        } else {
            int dragFlags = this.dragFlags;
            // dragFlags starts at 0, in which case directions follow the layout manager: 3 is
            // ItemTouchHelper UP|DOWN for lists, and 15 adds LEFT|RIGHT for grids.
            if (dragFlags == 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof GridLayoutManager) && !(layoutManager instanceof StaggeredGridLayoutManager)) {
                    dragFlags = 3;
                } else {
                    dragFlags = 15;
                }
            }

            // Swipe flags of 48 are ItemTouchHelper START|END, so a swipe goes either way
            // horizontally once isItemViewSwipeEnabled returns true.
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0 | 48);
        }
    }

    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A move onto an item of a different view type is refused, so the dragged item passes over
        // it without swapping.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        } else {
            if (this.listener != null) {
                this.listener.onItemMove(viewHolder, target);
            }
            return true;
        }
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // The super call lets the library finish its own handling of the move before the listener
        // hears about it.
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        if (this.listener != null) {
            listener.onItemMoved(viewHolder, target);
        }
    }

    public interface PositionFilter {
        boolean accept(int position);
    }
}
