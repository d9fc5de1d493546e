/*
 * Lays items out as horizontally scrolled pages, each page a grid of rows by columns filled row by
 * row and one available width wide. onLayoutChildren must run first: it sizes the cells, counts
 * the pages and records every item's rectangle in page coordinates in itemRects, recycling the
 * views it created to measure them. layoutVisibleItems then binds only the items whose rectangle
 * meets the window at scrollOffset and places them shifted left by that offset.
 * scrollHorizontallyBy clamps the offset to between 0 and maxScrollX and rebuilds the views the
 * same way. rows, columns and itemsPerPage are set from outside and must be positive before
 * layout, because all three are divisors.
 */
package com.prisario.weather.view.recyclerview;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    int maxScrollX;
    int savedScrollOffset;
    /**
     * Pixels scrolled from the left edge of page 0; it is subtracted from each stored rectangle
     * when the item is placed on screen.
     */
    int scrollOffset;
    /**
     * Keyed by adapter position and holding page-space coordinates; an existing Rect is refilled
     * on each layout.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();
    int rows;
    int columns;
    int pageCount;
    int itemWidth;
    int itemHeight;
    /**
     * Position math in onLayoutChildren takes this to equal rows times columns; any other value
     * makes pages overlap or skip positions.
     */
    int itemsPerPage;
    /**
     * Passed as space already used to measureChildWithMargins, so each child is measured against
     * one cell: (columns - 1) cells wide and (rows - 1) cells high are reserved.
     */
    int widthUsed;
    int heightUsed;

    private void updatePageCount(RecyclerView.State state) {
        // Ceiling division: with 8 items per page, 10 items give 1 + 1 = 2 pages, 16 give exactly
        // 2, and 0 give 0.
        this.pageCount = state.getItemCount() / this.itemsPerPage + (state.getItemCount() % this.itemsPerPage == 0 ? 0 : 1);
    }

    private int getAvailableHeight() {
        return this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
    }

    private int getAvailableWidth() {
        return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }

    public boolean canScrollHorizontally() {
        return true;
    }

    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.detachAndScrapAttachedViews(recycler);
        int offset = this.scrollOffset;
        int target = offset + dx;
        // Clamps the move to the scroll range: with scrollOffset 2000, maxScrollX 2160 and dx 300,
        // dx becomes 160 and the offset ends at 2160.
        if (target > this.maxScrollX) {
            dx = this.maxScrollX - offset;
        } else if (target < 0) {
            dx = 0 - offset;
        }

        this.scrollOffset = offset + dx;
        this.offsetChildrenHorizontal(-dx);
        this.layoutVisibleItems(recycler, state);
        // Returns the distance actually consumed; a smaller value than requested tells
        // RecyclerView the edge was reached.
        return dx;
    }

    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.scrollOffset = 0;
        this.savedScrollOffset = 0;
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (this.getItemCount() == 0) {
            this.removeAndRecycleAllViews(recycler);
        } else {
            // Views are left untouched in the pre-layout pass, and only the real pass builds
            // rectangles.
            if (state.isPreLayout()) {
                return;
            }

            // Integer division, so 1080 px over 4 columns gives 270 px cells, and any remainder
            // pixels stay empty.
            this.itemWidth = this.getAvailableWidth() / this.columns;
            this.itemHeight = this.getAvailableHeight() / this.rows;
            this.widthUsed = (this.columns - 1) * this.itemWidth;
            this.heightUsed = (this.rows - 1) * this.itemHeight;
            this.updatePageCount(state);
            // This is the left edge of the last page; 3 pages at available width 1080 give 2160.
            this.maxScrollX = (this.pageCount - 1) * this.getAvailableWidth();
            this.detachAndScrapAttachedViews(recycler);
            int itemCount = this.getItemCount();
            for (int page = 0; page < this.pageCount; ++page) {
                int row = 0;

                while (row < this.rows) {
                    int column = 0;

                    while (column < this.columns) {
                        // Row-major index within the page: with 8 items per page and 4 columns,
                        // page 1, row 1, column 2 is position 8 + 4 + 2 = 14.
                        int position = this.itemsPerPage * page + this.columns * row + column;
                        if (position == itemCount) {
                            // every item is placed: leave all loops
                            row = this.rows;
                            page = this.pageCount;
                            break;
                        }

                        // Each item is bound and measured here only to learn its decorated size;
                        // the view is recycled again once its page is done.
                        View view = recycler.getViewForPosition(position);
                        this.addView(view);
                        this.measureChildWithMargins(view, this.widthUsed, this.heightUsed);
                        int measuredWidth = this.getDecoratedMeasuredWidth(view);
                        int measuredHeight = this.getDecoratedMeasuredHeight(view);
                        Rect rect = this.itemRects.get(position);
                        if (rect == null) {
                            rect = new Rect();
                        }

                        // The page index times the available width shifts whole pages: page 2,
                        // column 1 with width 1080 and 270 px cells starts at 2430.
                        int left = this.getAvailableWidth() * page + this.itemWidth * column;
                        int top = this.itemHeight * row;
                        // The rectangle takes the measured size, not the cell size, so a child
                        // narrower than its cell leaves a gap on its right.
                        rect.set(left, top, left + measuredWidth, top + measuredHeight);
                        this.itemRects.put(position, rect);
                        ++column;
                    }

                    ++row;
                }

                // Recycling after each page keeps at most one page of measuring views attached
                // during this pass.
                this.removeAndRecycleAllViews(recycler);
            }

            this.layoutVisibleItems(recycler, state);
        }
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!state.isPreLayout()) {
            // The window spans the scrolled viewport, starting at the left padding plus
            // scrollOffset in page coordinates.
            Rect visibleRect = new Rect(this.getPaddingLeft() + this.scrollOffset, this.getPaddingTop(), this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() + this.scrollOffset, this.getHeight() - this.getPaddingTop() - this.getPaddingBottom());
            Rect childRect = new Rect();

            int index;
            for (index = 0; index < this.getChildCount(); ++index) {
                View child = this.getChildAt(index);
                childRect.left = this.getDecoratedLeft(child);
                childRect.top = this.getDecoratedTop(child);
                childRect.right = this.getDecoratedRight(child);
                childRect.bottom = this.getDecoratedBottom(child);
                if (!Rect.intersects(visibleRect, childRect)) {
                    this.removeAndRecycleView(child, recycler);
                }
            }

            for (index = 0; index < this.getItemCount(); ++index) {
                // Every index must already have a rectangle, so this relies on onLayoutChildren
                // having run for the current item count.
                if (Rect.intersects(visibleRect, this.itemRects.get(index))) {
                    View view = recycler.getViewForPosition(index);
                    this.addView(view);
                    this.measureChildWithMargins(view, this.widthUsed, this.heightUsed);
                    Rect rect = this.itemRects.get(index);
                    // Converts page coordinates to screen coordinates by subtracting scrollOffset
                    // horizontally; vertical positions are used as stored.
                    this.layoutDecorated(view, rect.left - this.scrollOffset, rect.top, rect.right - this.scrollOffset, rect.bottom);
                }
            }
        }

    }

    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        // Extent, offset and range drive the scrollbar together: 3 pages at width 1080 give a
        // range of 3240, an extent of 1080 and offsets from 0 up.
        return this.getWidth();
    }

    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return this.scrollOffset;
    }

    public int computeHorizontalScrollRange(RecyclerView.State state) {
        this.updatePageCount(state);
        return this.pageCount * this.getWidth();
    }
}
