/*
 * ListView whose rows can be swiped left to remove them. Each row is a ViewGroup with a back view
 * at child 0 and a scrolled front view at child 1. dispatchTouchEvent records the touched row and
 * sets isSlide once a gesture looks horizontal. onTouchEvent then scrolls the front view and
 * scales and fades in the back view in step with the drag. On lift, a leftward fling faster than
 * SWIPE_VELOCITY, or a drag past a fifth of the screen width, starts a Scroller run that
 * computeScroll plays out. computeScroll reports the row through OnRemoveListener when the run
 * ends; otherwise the row snaps back.
 */
package com.brinedor.lock.screen.notice.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

public class SwipeScaleItemListView extends ListView {
    /**
     * Smallest scale of the back view at the start of a drag; it grows from here to 1.
     */
    private float scaleParam = 0.7f;
    private boolean isSlide = false;
    private boolean isSliding = false;
    /**
     * Pixels per second, used both to start a slide and to count a release as a fling.
     */
    private static final int SWIPE_VELOCITY = 400;

    private int mTouchSlop;

    /**
     * Front view width of the last touched row; sets how fast the back view animates per pixel
     * dragged.
     */
    private int mWidth;
    private int screenWidth;

    private int downX;
    private int downY;

    float startX = 0;

    boolean mIsListView=false;
    /**
     * Event counter for the current gesture; once it marks the gesture as list scrolling
     * (mIsListView), onTouchEvent stops swiping and hands events to ListView.
     */
    int count = 1;

    private View mRightItemView;
    private View itemView;
    private ViewGroup itemViewLayout;

    /**
     * Adapter position of the touched row, also the position later reported to the listener.
     */
    private int slidePosition;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    private OnRemoveListener mRemoveListener;

    /**
     * LEFT after scrollLeft, null after scrollOriginal; computeScroll passes it to the listener.
     */
    private RemoveDirection removeDirection;

    /**
     * 删除动作的监听器
     */
    public interface OnRemoveListener {

        public void removeItem(RemoveDirection direction, int position);
    }

    public enum RemoveDirection {
        RIGHT, LEFT;
    }

    public SwipeScaleItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        screenWidth =((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SwipeScaleItemListView(Context context) {
        this(context, null);
    }

    public SwipeScaleItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置监听器
     */
    public void setOnRemoveListener(OnRemoveListener mRemoveListener) {
        this.mRemoveListener = mRemoveListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                count = 1;
                mIsListView = false;
                // A list scroll past the count limit returns before the lift resets this.
                isSlide = false;

                addVelocityTracker(ev);

                // While an off-screen run is still animating, no new row is captured, so
                // slidePosition and itemView keep pointing at the row computeScroll moves.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }

                downX = (int) ev.getX();
                downY = (int) ev.getY();

                slidePosition = pointToPosition(downX, downY);

                if (slidePosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }

                // getChildAt counts only visible children, hence the offset by the first visible
                // position.
                itemViewLayout = (ViewGroup) getChildAt(slidePosition- getFirstVisiblePosition());
                mRightItemView = itemViewLayout.getChildAt(0);
                itemView = itemViewLayout.getChildAt(1);
                // The row layout must be a ViewGroup with at least two children, or these casts
                // and lookups fail.
                mWidth = itemView.getMeasuredWidth();

                startX = ev.getX();

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel from the system puts a half-dragged row back and ends the slide; the
                // list's own cancel in onTouchEvent does not pass here.
                if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (isSliding) {
                        scrollOriginal();
                    }
                    isSlide = false;
                    isSliding = false;
                }
                // Recycled after onTouchEvent has read the lift's velocity.
                boolean handled = super.dispatchTouchEvent(ev);
                recycleVelocityTracker();
                return handled;
            case MotionEvent.ACTION_MOVE:
                int velocity = Math.abs(getScrollVelocity());
                // A slide starts on a fast move in either direction, or on a horizontal move past
                // the touch slop while vertical travel stays within it.
                if ((velocity > SWIPE_VELOCITY) || ((Math.abs(ev.getX() - downX) > mTouchSlop) && (Math.abs(ev.getY() - downY) < mTouchSlop))) {
                    isSlide = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * <br>功能简述:滚动 向左
     */
    private void scrollLeft() {
        removeDirection = RemoveDirection.LEFT;
        // Scrolls the rest of the way to the screen width at 1 px per ms: screen 1080, scrolled
        // 300 → delta 780 over 780 ms.
        int delta = screenWidth - itemView.getScrollX();
        scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate();
    }

    /**
     * <br>功能简述:滚动，原样
     */
    private void scrollOriginal() {
        removeDirection = null;
        itemView.scrollTo(0, 0);
        initBackView(mRightItemView);
        postInvalidate();
    }

    /**
     * Resets the back view to full size but hidden.
     */
    private void initBackView(View view){
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(0f);
    }

    /**
     * <br>功能简述:根据手指滚动的距离判断是否删除Item
     */
    private void scrollByDistanceX() {

        // The release threshold is a fifth of the screen width: 1080 px wide → 216 px.
        if (itemView.getScrollX() >= screenWidth / 5) {
            scrollLeft();
        } else {
            scrollOriginal();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Asked on every event so enclosing views do not take the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);


        // Once count passes 10 with the gesture marked as list scrolling, every further event
        // skips the swipe logic.
        if (mIsListView && count > 10){
            return super.onTouchEvent(ev);
        }

        if (isSlide && slidePosition != AdapterView.INVALID_POSITION) {
            requestDisallowInterceptTouchEvent(true);
            addVelocityTracker(ev);
            final int action = ev.getAction();
            int x = (int) ev.getX();

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float moveX = ev.getX() - startX;//偏移量

                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    // The copy, sent as a cancel, makes ListView drop its own scroll and press
                    // state while the row is dragged.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    onTouchEvent(cancelEvent);

                    // Delta is taken from the previous move, not the down, since downX is updated
                    // each time; a slide only begins on leftward movement (positive delta), after
                    // which either direction scrolls the row.
                    int deltaX = downX - x;
                    downX = x;
                    if (isSliding) {
                        itemView.scrollBy(deltaX, 0);
                        dispatchDragEvent(moveX);
                        postInvalidate();
                        count++;
                    } else {
                        if (deltaX > 0) {
                            isSliding = true;
                            itemView.scrollBy(deltaX, 0);
                            dispatchDragEvent(moveX);
                            postInvalidate();
                            count++;
                        }

                    }
                    return true;
                case MotionEvent.ACTION_UP:


                    isSliding = false;
                    // Negative velocity means leftward, so only a fast leftward fling removes
                    // without checking distance.
                    if (getScrollVelocity() < -SWIPE_VELOCITY) {
                        scrollLeft();
                    } else {
                        scrollByDistanceX();
                    }

                    // dispatchTouchEvent recycles again after this; the null check there makes
                    // that a no-op.
                    recycleVelocityTracker();
                    // 手指离开的时候不屏蔽触摸
                    isSlide = false;
                    break;
            }


        }
        count++;
        // A cancel landing on 9, such as the one a drag sends itself, does not mark the gesture as
        // list scrolling.
        if (ev.getAction()!=MotionEvent.ACTION_CANCEL&&count==9){
            mIsListView = true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 分发拖动事件
     */
    protected void dispatchDragEvent(float moveX) {
        // moveX is measured from the down point: width 300, moveX -50 → ratio -0.5.
        animationView(3 * moveX / (mWidth));
    }

    private void animationView(float ratio) {

        // A rightward drag keeps the back view hidden; leftward drags scale it in.
        if (ratio > 0f) {
            mRightItemView.setAlpha(0f);
        } else {
            scaleBackView(ratio, mRightItemView);
        }
    }

    private void scaleBackView(float ratio, View view){
        if (ratio > 0f) {
            float translation = ratio < 1f ? -(1f - ratio) * (1f - scaleParam) * mWidth / 2f : 0f;
            view.setTranslationX(translation);
        } else {
            ratio = Math.abs(ratio);
            // Ratio -0.5 with width 300 → translation 0.5 × 0.3 × 300 / 2 = 22.5 px, shrinking to
            // 0 as the ratio reaches 1.
            float translation = ratio < 1f ? (1f - ratio) * (1f - scaleParam) * mWidth / 2f : 0f;
            view.setTranslationX(translation);
        }

        view.setAlpha(Math.abs(ratio));

        // Ratio 0.5 → scale 0.7 + 0.3 × 0.5 = 0.85; from magnitude 1 on the scale stays 1.
        float scale = ratio < 1f ? scaleParam + (1f - scaleParam) * ratio : 1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {

            itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());

            // Scrolling the front left raises getCurrX, so the value is negated to keep growing
            // the back view as in a leftward drag.
            dispatchDragEvent(-scroller.getCurrX());

            postInvalidate();

            // Removal is posted rather than called, so it runs after this draw pass finishes.
            if (scroller.isFinished() && mRemoveListener != null) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRemoveListener.removeItem(removeDirection, slidePosition);
                    }
                });

                // 150 ms later the row view is returned to rest with its back view hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.scrollTo(0, 0);
                        mRightItemView.setAlpha(0f);
                    }
                }, 150);
            }
        }
    }

    private void addVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 移除用户速度跟踪器
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 获取X方向的滑动速度,大于0向右滑动，反之向左
     */
    private int getScrollVelocity() {
        // Units are pixels per second; the tracker must exist, so this is only valid between a
        // down and its recycle.
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }
}
