/*
 * Base view that follows a ViewPager or ViewPager2 and keeps its current page and scroll offset in
 * public fields for subclasses to draw from. Each pager type has its own attacher that registers
 * page and adapter callbacks, copies position and offset on each scroll frame and calls
 * invalidate; adapter data changes resync the page index. Only one attacher is active at a time,
 * because setting up with one pager type detaches the other first.
 */
package com.prisario.weather.view.navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerNavigatorView extends View {
    private ViewPager2Attacher viewPager2Attacher;
    /**
     * Page at the left of the viewport during a scroll, or the pager's current item after a
     * resync.
     */
    public int currentPosition;
    private ViewPagerAttacher viewPagerAttacher;
    /**
     * Fraction in [0, 1) scrolled from currentPosition toward the next page; resyncs leave it
     * unchanged.
     */
    public float positionOffset;

    public ViewPagerNavigatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Detaches any ViewPager2 attacher, then reuses or creates the ViewPager attacher, so repeated
     * calls keep a single set of listeners.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager2Attacher != null) {
            ViewPager2Attacher.setViewPager2(viewPager2Attacher, null);
            viewPager2Attacher = null;
        }
        if (viewPagerAttacher == null) {
            viewPagerAttacher = new ViewPagerAttacher(this);
        }
        ViewPagerAttacher.setViewPager(viewPagerAttacher, viewPager);
    }

    /**
     * Mirror of the ViewPager overload; the pager's adapter must already be set, or setViewPager2
     * throws.
     */
    public void setupWithViewPager(ViewPager2 viewPager) {
        if (viewPagerAttacher != null) {
            ViewPagerAttacher.setViewPager(viewPagerAttacher, null);
            viewPagerAttacher = null;
        }
        if (viewPager2Attacher == null) {
            viewPager2Attacher = new ViewPager2Attacher(this);
        }
        ViewPager2Attacher.setViewPager2(viewPager2Attacher, viewPager);
    }

    public static class ViewPager2Attacher extends ViewPager2.OnPageChangeCallback {
        public final ViewPagerNavigatorView navigator;
        public final RecyclerView.AdapterDataObserver adapterObserver = new AdapterObserver();
        public RecyclerView.Adapter<?> adapter;
        public ViewPager2 viewPager2;

        public ViewPager2Attacher(ViewPagerNavigatorView navigator) {
            this.navigator = navigator;
        }

        /**
         * Returns at once when the same pager is passed again. Otherwise it removes the callback
         * and data observer from the old pager and adapter, then registers on the new pager and
         * its current adapter and copies its current item; null just clears both references.
         */
        public static void setViewPager2(ViewPager2Attacher attacher, ViewPager2 viewPager2) {
            if (attacher.viewPager2 == viewPager2) {
                return;
            }
            if (attacher.viewPager2 != null) {
                attacher.viewPager2.unregisterOnPageChangeCallback(attacher);
            }
            if (attacher.adapter != null) {
                attacher.adapter.unregisterAdapterDataObserver(attacher.adapterObserver);
            }
            if (viewPager2 != null) {
                attacher.viewPager2 = viewPager2;
                attacher.viewPager2.registerOnPageChangeCallback(attacher);
                if (attacher.viewPager2.getAdapter() == null) {
                    throw new IllegalStateException("setupWithViewPager(ViewPager2 viewPager2) 之前需要确保设置Adapter");
                }
                attacher.adapter = attacher.viewPager2.getAdapter();
                attacher.adapter.registerAdapterDataObserver(attacher.adapterObserver);

                attacher.syncPosition();
            } else {
                attacher.viewPager2 = null;
                attacher.adapter = null;
            }
        }

        /**
         * Takes the current item only; positionOffset keeps its last value until the next scroll
         * callback.
         */
        public final void syncPosition() {
            navigator.currentPosition = viewPager2 == null ? 0 : viewPager2.getCurrentItem();
            navigator.invalidate();
        }

        /**
         * Every adapter change, whatever its range, resyncs the page index and redraws.
         */
        public class AdapterObserver extends RecyclerView.AdapterDataObserver {

            @Override
            public void onChanged() {
                syncPosition();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                syncPosition();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                syncPosition();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                syncPosition();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                syncPosition();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                syncPosition();
            }
        }

        /**
         * Called on each scroll frame; for example, position 3 with offset 0.4 means the view is
         * 40% of the way toward page 4.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            navigator.currentPosition = position;
            navigator.positionOffset = positionOffset;
            navigator.invalidate();
        }
    }

    /**
     * ViewPager counterpart that is itself the DataSetObserver registered on the pager adapter,
     * and that also follows adapter swaps on the pager.
     */
    public static class ViewPagerAttacher extends DataSetObserver {
        public final ViewPagerNavigatorView navigator;
        public final ViewPager.OnPageChangeListener pageListener = new PageChangeListener();
        public final ViewPager.OnAdapterChangeListener adapterListener = new AdapterChangeListener();
        public PagerAdapter adapter;
        public ViewPager viewPager;

        public class PageChangeListener implements ViewPager.OnPageChangeListener {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                navigator.currentPosition = position;
                navigator.positionOffset = positionOffset;
                navigator.invalidate();
            }

            /**
             * Selection and state changes are ignored; the scroll callback alone keeps position
             * and offset current.
             */
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        }

        public ViewPagerAttacher(ViewPagerNavigatorView navigator) {
            this.navigator = navigator;
        }

        /**
         * Returns early for the same pager. Listeners come off the old pager before the new one is
         * stored, and the new pager's adapter, or none, is attached before its listeners are
         * added.
         */
        public static void setViewPager(ViewPagerAttacher attacher, ViewPager viewPager) {
            if (attacher.viewPager == viewPager) {
                return;
            }
            if (attacher.viewPager != null) {
                attacher.viewPager.removeOnPageChangeListener(attacher.pageListener);
                attacher.viewPager.removeOnAdapterChangeListener(attacher.adapterListener);
            }
            if (viewPager != null) {
                attacher.viewPager = viewPager;
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    attacher.attachAdapter(adapter);
                } else {
                    attacher.attachAdapter(null);
                }
                attacher.viewPager.addOnPageChangeListener(attacher.pageListener);
                attacher.viewPager.addOnAdapterChangeListener(attacher.adapterListener);
            } else {
                attacher.viewPager = null;
                attacher.attachAdapter(null);
            }
        }

        public final void syncPosition() {
            navigator.currentPosition = viewPager == null ? 0 : viewPager.getCurrentItem();
            navigator.invalidate();
        }

        /**
         * Moves this observer from the old adapter to the new one and resyncs; passing the same
         * adapter twice does nothing, and null detaches.
         */
        public final void attachAdapter(PagerAdapter adapter2) {
            if (this.adapter == adapter2) {
                return;
            }
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(this);
            }
            if (adapter2 != null) {
                this.adapter = adapter2;
                this.adapter.registerDataSetObserver(this);
            } else {
                this.adapter = null;
            }
            syncPosition();
        }

        /**
         * notifyDataSetChanged on the pager adapter reaches here and refreshes the page index.
         */
        @Override
        public void onChanged() {
            syncPosition();
        }

        @Override
        public void onInvalidated() {
            syncPosition();
        }

        public class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                // Ignores events from a pager this attacher no longer follows.
                if (viewPager == ViewPagerAttacher.this.viewPager) {
                    ViewPagerAttacher.this.attachAdapter(newAdapter);
                }
            }
        }
    }
}
