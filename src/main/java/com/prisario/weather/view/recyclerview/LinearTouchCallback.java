package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike ItemTouchCallbackHelper, swipe is on by default, the filter sees the holder, there is no
 * view-type check, and moves go to the adapter.
 */
public class LinearTouchCallback extends ItemTouchHelper.Callback {

    private int dragFlags;
    private boolean swipeEnabled = true;
    private final ViewHolderFilter filter;

    public LinearTouchCallback(ViewHolderFilter filter) {
        this.filter = filter;
    }

    public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != 0) {
            if (viewHolder instanceof TouchViewHolder) {
                ((TouchViewHolder) viewHolder).onItemSelected();
            }
        }
        super.A(viewHolder, actionState);
    }

    public void B(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public void setSwipeEnabled(boolean flag) {
        this.swipeEnabled = flag;
    }


    public boolean q() {
        return false;
    }

    public boolean r() {
        return this.swipeEnabled;
    }

    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof TouchViewHolder) {
            ((TouchViewHolder) viewHolder).onItemClear();
        }
        super.c(recyclerView, viewHolder);
    }

    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (this.filter != null && !this.filter.accept(viewHolder)) {
            return 0;
        } else {
            int dragFlags = this.dragFlags;
            if (dragFlags == 0) {
                dragFlags = 3;
            }
            // The second argument is always 0 here.
            return ItemTouchHelper.Callback.t(dragFlags, 0);
        }
    }

    /**
     * Accepts every target, whatever its view type.
     */
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void z(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.z(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        // Only an adapter implementing ItemMoveListener is told, and only through onItemMoved;
        // onItemMove is never called.
        if (recyclerView.getAdapter() instanceof ItemMoveListener)
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(viewHolder, target);
    }


    public interface ViewHolderFilter {

        boolean accept(RecyclerView.ViewHolder viewHolder);
    }
}
