/*
 * Draws a divider drawable between items of a linear list and reserves room for it. In a vertical
 * list each item gets the drawable's intrinsic height below it, and a horizontal strip is drawn
 * under every child across the padded width. In a horizontal list each item gets the intrinsic
 * width on its right, and a vertical strip is drawn after every child across the padded height.
 * The orientation must be one of LinearLayoutManager's two constants, and the constructor checks
 * it through setOrientation.
 */
package com.prisario.weather.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weather.forecast.live.weather.R;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * To keep track of Orientation
     */
    private int orientation;

    /**
     * Loaded from R.drawable.divider_item; its intrinsic size sets both the reserved space and the
     * drawn strip.
     */
    private Drawable divider;

    /**
     * The divider_item drawable will be used
     */
    public LinearDividerDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = context.getResources().getDrawable(R.drawable.divider_item);
        styledAttributes.recycle();
        // Going through setOrientation means an invalid orientation throws from the constructor as
        // well.
        setOrientation(orientation);
    }


    /**
     * Draws vertical line separators between the items in the RecyclerView.
     *
     * @param c      current canvas
     * @param parent the RecyclerView
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Each strip spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // The strip starts past the child's right margin, and its width is the drawable's
            // intrinsic height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    /**
     * Draws horizontal line separators between the items in the RecyclerView.
     *
     * @param c      current canvas
     * @param parent the RecyclerView
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // The strip starts below the child's bottom margin; the loop covers every attached
            // child, the last one included.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override

    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // A vertical list reserves the divider's intrinsic height under each item; otherwise its
        // intrinsic width is reserved to the right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }


    public void setOrientation(int orientation) {
        // Only LinearLayoutManager.HORIZONTAL or VERTICAL pass; anything else throws
        // IllegalArgumentException and leaves the old orientation.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent) {

        // A vertical list is separated by horizontal lines, so the orientations cross here.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);

        } else {
            drawVertical(c, parent);
        }

    }
}
