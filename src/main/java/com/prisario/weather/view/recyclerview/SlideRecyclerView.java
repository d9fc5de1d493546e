/*
 * RecyclerView whose rows can be dragged sideways to reveal a second child, such as a delete
 * button. A row qualifies only if it is a ViewGroup with exactly two children; it can scroll from
 * 0 up to the width of the second child. onInterceptTouchEvent records the touched row on
 * ACTION_DOWN and takes over the gesture once a move is mostly horizontal, either far enough or
 * fast enough. onTouchEvent then scrolls that row with scrollBy. On release the row becomes
 * openedItem, and the Scroller animates it fully open or shut, with computeScroll applying each
 * frame. Only one row stays open: touching another row closes it.
 */
package com.prisario.weather.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 左右滑动删除的recyclerView
 */
public class SlideRecyclerView extends RecyclerView {

    //最小滑动距离
    private int touchSlop;

    /**
     * Animates openedItem's scrollX; nothing moves until computeScroll applies its positions.
     */
    private Scroller scroller;
    /**
     * Obtained on the first tracked event and recycled on UP or CANCEL, so it is null between
     * gestures.
     */
    private VelocityTracker velocityTracker;
    //手指按下的点为（downX,downY）
    private int downX;
    private int downY;
    //记录上次滑动的坐标
    private int lastX;
    //当前点击的item
    private ViewGroup touchedItem;
    //当前处于打开状态的item
    private ViewGroup openedItem;
    //当前滑动的最大距离，就是item中第二个子View的宽度
    private int maxScrollX;
    //是否正在滑动
    private boolean swiping;
    //滑动的开关
    private boolean slideEnabled = false;

    public SlideRecyclerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private void init() {
        // A fixed 50 px, not the system touch slop and not scaled for screen density.
        touchSlop = 50;
        scroller = new Scroller(getContext());
    }

    //判断Item是否处于可见范围
    private boolean isItemVisible(View v) {
        // Layout managers other than LinearLayoutManager are always treated as showing the item.
        boolean canTouch = true;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
            int firstPos = lm.findFirstVisibleItemPosition();
            int lastPos = lm.findLastVisibleItemPosition();
            int pos = lm.getPosition(v);
            canTouch = pos >= firstPos && pos <= lastPos;
        }
        return canTouch;
    }


    //释放VelocityTracker
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    //关闭当前打开的item（以动画的形式）
    public void closeOpenedItem() {
        // Does nothing until an item has been opened. Animates its scrollX back to 0 over 500 ms.
        if (openedItem == null) return;
        scroller.startScroll(openedItem.getScrollX(), 0, -openedItem.getScrollX(), 0, 500);
        invalidate();
    }

    //立即复位当前打开的item
    public void resetOpenedItem() {
        // Snaps the row shut with no animation, unlike closeOpenedItem.
        if ((openedItem != null) && (openedItem.getScrollX() != 0)) {
            openedItem.scrollTo(0, 0);
        }
    }

    //调用scroller的startScroll方法后，会触发这个方法，真正处理移动的地方
    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while an animation runs; each invalidate brings another
        // computeScroll call on the next frame.
        if (scroller.computeScrollOffset()) {
            // A row scrolled off screen skips the rest of its animation and jumps straight to the
            // final position.
            if (!isItemVisible(openedItem)) {
                scroller.abortAnimation();
                openedItem.scrollTo(scroller.getFinalX(), 0);
            } else {
                openedItem.scrollTo(scroller.getCurrX(), 0);
                invalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        trackVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every ACTION_DOWN sets this back to true, so setSlideEnable(false) lasts only
                // until the next touch starts.
                slideEnabled = true;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                lastX = x;
                // findChildViewUnder returns null over empty space, and the cast assumes every
                // child row is a ViewGroup.
                touchedItem = (ViewGroup) findChildViewUnder(x, y);
                //当前打开的item出现在屏幕，用户点击的不是打开的item时，关闭已打开的item
                if ((openedItem != null) && (openedItem != touchedItem) && (openedItem.getScrollX() != 0)) {
                    closeOpenedItem();
                }

                // Rows without exactly two children get -1, which stops needIntercept from ever
                // becoming true for them.
                if ((touchedItem != null) && (touchedItem.getChildCount() == 2))
                    maxScrollX = touchedItem.getChildAt(1).getWidth();
                else
                    maxScrollX = -1;
                break;
            case MotionEvent.ACTION_MOVE://滑动时的距离判断，防止与click事件冲突
                // Velocities are in pixels per second. The gesture counts as a fling at 500 px/s
                // or more with twice the vertical speed, or as a drag beyond 50 px with twice the
                // vertical distance.
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());//x轴方向的速率
                int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());//y轴方向的速率
                int dx = Math.abs(x - downX);//x轴方向的移动距离
                int dy = Math.abs(y - downY);//y轴方向的移动距离

                boolean isLaunch = Math.abs(xVelocity) >= 500 && xVelocity > yVelocity * 2;
                boolean isMove = dx > touchSlop && dx > dy * 2;
                // The RecyclerView must be idle, so a vertical scroll already under way is never
                // turned into a row swipe.
                boolean needIntercept = (isLaunch || isMove) && maxScrollX > 0 && getScrollState() == SCROLL_STATE_IDLE;

                // Returning true makes the child receive ACTION_CANCEL and sends later events to
                // onTouchEvent, where swiping already being true goes straight to scrollBy.
                if (slideEnabled && needIntercept) {//滑动的时候拦截事件
                    swiping = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://离开时释放VelocityTracker并复位打开的item
                releaseVelocityTracker();
                // An UP that reaches this method means the gesture was never intercepted, so an
                // open row is snapped shut at once.
                resetOpenedItem();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        trackVelocity(e);

        switch (e.getAction()) {

            case MotionEvent.ACTION_MOVE://滑动的时候通过scrollBy（）移动item
                if (slideEnabled) {
                    // This path covers moves that arrive without having been intercepted, so the
                    // same horizontal test is repeated here; maxScrollX > 0 implies touchedItem
                    // was a two-child row.
                    if (!swiping) {
                        velocityTracker.computeCurrentVelocity(1000);
                        int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
                        int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());
                        int dx = Math.abs(x - downX);
                        int dy = Math.abs(y - downY);

                        boolean isLaunch = Math.abs(xVelocity) >= 500 && xVelocity > yVelocity * 2;
                        boolean isMove = dx > touchSlop && dx > dy * 2;
                        boolean needIntercept = (isLaunch || isMove) && maxScrollX > 0 && getScrollState() == SCROLL_STATE_IDLE;
                        //如果已经滑动，让事件不再往下传递
                        if (needIntercept) {
                            // Moving the finger left gives a positive step that reveals the right
                            // child: lastX 300 and x 280 scroll the row by 20.
                            int by = lastX - x;
                            // A step that would leave the range from 0 to maxScrollX is dropped
                            // whole rather than clamped: at scrollX 190 with maxScrollX 200, a 20
                            // px step is ignored, yet lastX still advances.
                            if ((touchedItem.getScrollX() + by >= 0) && (touchedItem.getScrollX() + by <= maxScrollX)) {
                                touchedItem.scrollBy(by, 0);
                            }
                            lastX = x;
                            swiping = true;
                            return true;
                        }

                    } else {
                        int by = lastX - x;
                        if ((touchedItem.getScrollX() + by >= 0) && (touchedItem.getScrollX() + by <= maxScrollX)) {
                            touchedItem.scrollBy(by, 0);
                        }
                        lastX = x;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://手指离开屏幕时的回弹
                //滚动中手指离开屏幕时，瞬间停止滚动
                if (swiping) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        // At this point openedItem still refers to the previously opened row,
                        // whose unfinished animation is completed at once.
                        openedItem.scrollTo(scroller.getFinalX(), 0);
                    }
                    swiping = false;

                    //滑动到Delete范围的1/2时，自动打开，否则关闭
                    openedItem = touchedItem;
                    // A rightward fling of 500 px/s or more closes the row and a leftward one
                    // opens it. Otherwise the row opens if it is past half: with maxScrollX 200,
                    // scrollX 120 opens it.
                    velocityTracker.computeCurrentVelocity(1000);
                    int scrollX = openedItem.getScrollX();
                    if (velocityTracker.getXVelocity() >= 500) {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else if (velocityTracker.getXVelocity() <= -500) {
                        scroller.startScroll(scrollX, 0, maxScrollX - scrollX, 0, Math.abs(maxScrollX - scrollX));
                    } else if (scrollX > maxScrollX / 2) {
                        // The duration in ms equals the distance in px, so opening from 120 to 200
                        // takes 80 ms.
                        scroller.startScroll(scrollX, 0, maxScrollX - scrollX, 0, Math.abs(maxScrollX - scrollX));
                    } else {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    }

                    invalidate();
                } else if ((openedItem != null) && (openedItem.getScrollX() != 0)) {//滑动还未开始，closeOpenedItem
                    closeOpenedItem();
                }

                releaseVelocityTracker();

                // Both branches still pass the event to RecyclerView so its own release handling
                // runs.
                return super.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }


    /**
     * The flag is reset to true on the next ACTION_DOWN.
     */
    public void setSlideEnable(boolean flag) {
        slideEnabled = flag;
    }
}
