/*
 * A self-rescheduling Runnable on the main-thread Handler advances one page per run, wrapping to
 * 0, and posts itself again after the new page's duration. schedule always removes the pending run
 * first, so at most one is queued, and it posts only while autoScroll is set. dispatchTouchEvent
 * pauses and resumes the turning. Attaching to or detaching from the window starts or drops the
 * pending run without changing autoScroll.
 */
package com.brinedor.fbselfadslib.selfads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that turns its pages by itself: each page shows for its adapter's getItemId
 * milliseconds when that is an AdsPagerAdapter giving more than 0, otherwise for the interval.
 * After the last page it starts again at the first (animated when setBorderAnimation is on). A
 * touch holds the turning until it ends. In SLIDE_BORDER_MODE_TO_PARENT a swipe past the first or
 * last page goes to the parent.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    private static final long DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * In milliseconds; 1500 unless setInterval changes it.
     */
    private long interval = DEFAULT_INTERVAL;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean borderAnimation = true;
    private boolean autoScroll;
    /**
     * Set only when a touch paused a running pager, so lifting the finger restarts the turning
     * only then and a stopped pager stays stopped.
     */
    private boolean stoppedByTouch;
    private float downX;

    private final Runnable scrollOnce = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With one page or none nothing moves, but the run still reschedules, so turning
            // begins once pages are added.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    // The wrap is animated only when borderAnimation is on: with 3 pages, page 2
                    // goes back to 0.
                    setCurrentItem(0, borderAnimation);
                } else {
                    setCurrentItem(next, true);
                }
            }
            // Posting after setCurrentItem makes pageDuration read the new page's time.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollOnce);
    }

    /** How long the current page shows. */
    long pageDuration() {
        PagerAdapter adapter = getAdapter();
        // The index check keeps getItemId away from an empty adapter, where current item 0 is not
        // a page.
        if (adapter instanceof AdsPagerAdapter && getCurrentItem() < adapter.getCount()) {
            long duration = ((AdsPagerAdapter) adapter).getItemId(getCurrentItem());
            if (duration > 0) {
                return duration;
            }
        }
        return interval;
    }

    private void schedule() {
        handler.removeCallbacks(scrollOnce);
        if (autoScroll) {
            handler.postDelayed(scrollOnce, pageDuration());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getParent() != null && getAdapter() != null) {
            int last = getAdapter().getCount() - 1;
            float moved = ev.getX() - downX;
            // Past the border means dragging right on the first page or left on the last, measured
            // from ACTION_DOWN. Then the parent may intercept and take the swipe; otherwise it is
            // kept out.
            boolean pastBorder = (getCurrentItem() == 0 && moved > 0) || (getCurrentItem() >= last && moved < 0);
            getParent().requestDisallowInterceptTouchEvent(!pastBorder);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a run that was dropped on detach; schedule posts nothing unless autoScroll is
        // set.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued run so the Handler holds no callback for a detached view; autoScroll
        // stays set, so reattaching resumes.
        handler.removeCallbacks(scrollOnce);
        super.onDetachedFromWindow();
    }
}
