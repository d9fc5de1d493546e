/*
 * Lays out exactly two inflated children side by side, each centred vertically, and narrows the
 * first child when the two natural widths together exceed the available width. onFinishInflate
 * decides whether the two-child path applies. onMeasure then sizes the children, and onLayout
 * places them from their measured sizes. With any other child count, ViewGroup's default measuring
 * is used.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FitHorizontalLayout extends ViewGroup {

    /**
     * Set once after inflation, so children added or removed later do not change which path
     * measuring and layout take.
     */
    private boolean hasTwoChildren;

    public FitHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hasTwoChildren = getChildCount() == 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (hasTwoChildren) {
            View view1 = getChildAt(0);
            View view2 = getChildAt(1);
            int height = bottom - top;
            // Vertical centring example: with a height of 100 and a child 40 tall, the child spans
            // 30 to 70. The second child starts where the first child's measured width ends.
            view1.layout(0, (height - view1.getMeasuredHeight()) / 2, view1.getMeasuredWidth(), (height + view1.getMeasuredHeight()) / 2);
            view2.layout(view1.getMeasuredWidth(), (height - view2.getMeasuredHeight()) / 2, view1.getMeasuredWidth() + view2.getMeasuredWidth(), (height + view2.getMeasuredHeight()) / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasTwoChildren) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View view1 = getChildAt(0);
            View view2 = getChildAt(1);
            // A spec of 0 is UNSPECIFIED mode with size 0, so each child reports its natural size.
            view1.measure(0, 0);
            view2.measure(0, 0);
            int view1Width = view1.getMeasuredWidth();
            int view2Width = view2.getMeasuredWidth();
            int height = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY ?
                    Math.max(view1.getMeasuredHeight(), view2.getMeasuredHeight())
                    : MeasureSpec.getSize(heightMeasureSpec);
            // The first child absorbs the overflow. With width 300 and natural widths 220 and 100,
            // the first is re-measured at exactly 200 while the second keeps 100.
            if (view1Width + view2Width > width) {
                view1.measure(MeasureSpec.makeMeasureSpec(width - view2Width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            // With any other child count neither child is measured or laid out, and the default
            // measured dimension is set instead.
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
