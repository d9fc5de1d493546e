/*
 * ItemTouchHelper callback for dragging list items only up and down, started by code rather than
 * by a long press. The optional filter decides per ViewHolder, and a rejected holder gets no
 * movement flags. Every drop target is accepted, and after each completed move the adapter is
 * notified if it implements ItemMoveListener. TouchViewHolder implementations are told when they
 * are picked up and released.
 */
package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LinearTouchCallback extends ItemTouchHelper.Callback {

    private int dragFlags;
    private boolean swipeEnabled = true;
    private final ViewHolderFilter filter;

    public LinearTouchCallback(ViewHolderFilter filter) {
        this.filter = filter;
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A non-zero state means the holder was just picked up by a drag, since the library's idle
        // state is 0.
        if (actionState != 0) {
            if (viewHolder instanceof TouchViewHolder) {
                ((TouchViewHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public void setSwipeEnabled(boolean flag) {
        this.swipeEnabled = flag;
    }


    public boolean isLongPressDragEnabled() {
        return false;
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
        if (this.filter != null && !this.filter.accept(viewHolder)) {
            return 0;
        } else {
            int dragFlags = this.dragFlags;
            if (dragFlags == 0) {
                // With dragFlags at 0, its default, the directions become 3, ItemTouchHelper
                // UP|DOWN.
                dragFlags = 3;
            }
            // Swipe flags are 0, so no direction can be swiped even while swipeEnabled is true.
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }
    }

    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every target is accepted, whatever its view type.
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        // Only onItemMoved is forwarded, and only to an adapter that implements ItemMoveListener;
        // onItemMove is never called from here.
        if (recyclerView.getAdapter() instanceof ItemMoveListener)
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(viewHolder, target);
    }


    public interface ViewHolderFilter {

        boolean accept(RecyclerView.ViewHolder viewHolder);
    }
}
