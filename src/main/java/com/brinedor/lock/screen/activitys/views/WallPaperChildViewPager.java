/*
 * A ViewPager for wallpaper pages that decides, for each touch gesture, whether it or its parent
 * handles the touch, and turns a tap into a single-touch callback. onInterceptTouchEvent and
 * onTouchEvent share downP and curP: every event writes its point to curP, ACTION_DOWN also writes
 * it to downP, and ACTION_UP compares the two. A GestureDetector fed from onInterceptTouchEvent
 * moves one page on a fast horizontal fling, bounded by the item count read from the category
 * array. A listener set through setOnSingleTouchListener receives taps whose down and up land on
 * exactly the same point.
 */
package com.brinedor.lock.screen.activitys.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brinedor.applock.lockscreen.R;

public class WallPaperChildViewPager extends ViewPager {

    private GestureDetector mGestureDetector;
    /**
     * The fling rules in onFling need more than 100 px of horizontal travel and more than 200 px/s
     * of horizontal speed.
     */
    private final float FLING_MIN_DISTANCE = 100.0f;//移动最小距离
    private final float FLING_MIN_VELOCITY = 200.0f;//移动速度

    PointF downP = new PointF();
    PointF curP = new PointF();

    /**
     * Upper bound for the page index a fling may move to, taken from the length of
     * R.array.category.
     */
    private int mAllNums = 0;
    public WallPaperChildViewPager(Context context) {
        this(context, null);
    }

    public WallPaperChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        TypedArray mainCategory = getResources().obtainTypedArray(R.array.category);
        mAllNums = mainCategory.length();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 两者都要执行，手势检测器需要收到每个事件
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // Super runs first so the pager's own drag tracking sees the event, then the detector is
        // fed; the default result needs both to return true.
        boolean gestureHandled = mGestureDetector.onTouchEvent(ev);
        boolean result = intercepted && gestureHandled;
        // 当拦截触摸事件到达此位置的时候，返回true，
        // 说明将onTouch拦截在此控件，进而执行此控件的onTouchEvent
        curP.x = ev.getX();
        curP.y = ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downP.x = ev.getX();
            downP.y = ev.getY();
            break;

        case MotionEvent.ACTION_UP:
            // 在up时判断是否按下和松手的坐标为一个点
            // 如果是一个点，不拦截
            if (downP.x == curP.x && downP.y == curP.y) {
                // A tap that did not move is left to the child, e.g. down and up both at (120,
                // 300) return false here.
                return false;
            }
            break;

        // A move that is wider than it is tall is claimed at once: from (100,100) to (140,120), 40
        // > 20, so this returns true.
        case MotionEvent.ACTION_MOVE:
            // 横向的距离大于垂直方向，则拦截事件
            if (Math.abs(curP.x - downP.x) > Math.abs(curP.y - downP.y))
                return true;

        }

        return result;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        // 如果不消耗触摸事件，则继续派发到父控件，
        // 其父控件（或祖辈控件）可能会消耗触摸事件

        curP.x = ev.getX();
        curP.y = ev.getY();

        // On down the parent is asked not to intercept, so an enclosing scroller can't take the
        // rest of the gesture from the pager.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下时的坐标
            downP.x = ev.getX();
            downP.y = ev.getY();
            // 通知父控件不要拦截接下来的事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 通知父控件不要拦截接下来的事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // A release at exactly the down point calls onSingleTouch and returns without passing the
        // UP to super.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 判断是否按下和松手的坐标为一个点
            // 如果是一个点，将执行点击操作
            if (downP.x == curP.x && downP.y == curP.y) {
                onSingleTouch();
                return true;
            }
        }

        consumed = super.onTouchEvent(ev);
        return consumed;
    }

    // 处理滑动事件
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Only a mostly horizontal fling counts; e1 is the down event, so a positive e1.x −
            // e2.x means the finger moved left and the next page is shown. E.g. down at x=400, up
            // at x=250, speed 800: 150 > 100 and 800 > 200, so page 2 becomes 3 if 3 ≤ mAllNums.
            int currentItem = getCurrentItem();
            if (Math.abs((e1.getX() - e2.getX())) > Math.abs((e1.getY() - e2.getY()))) {
                if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    // Fling left
                    currentItem++;
                    if (currentItem <= mAllNums) {
                        setCurrentItem(currentItem, true);
                    }
                } else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    // Fling right
                    currentItem--;
                    if (currentItem >= 0) {
                        setCurrentItem(currentItem, true);
                    }

                }
            }
            // Returning false keeps a fling from making gestureHandled true in
            // onInterceptTouchEvent.
            return false;
        }

    }

    /**
     * Both canScroll overrides report scrollable in every direction, whatever the current page or
     * content.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    // 自定义点击事件
    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public interface OnSingleTouchListener {
        public void onSingleTouch();
    }

    OnSingleTouchListener onSingleTouchListener;

    /**
     * Only one listener is held; a later call replaces it, and null stops tap callbacks.
     */
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

}
