/*
 * Every layout pass rebuilds the row. It takes all current children back as spare views and
 * measures every adapter item to find the row width and how far it can scroll. It then clamps
 * offset and adds and places only the items that overlap the visible width. A drag changes offset
 * directly through scrollBy; a fling hands it to a Scroller, which each layout reads, posting
 * another layout for the next frame while the fling runs. Any spare view may be passed to getView
 * for any position.
 */
package com.welvolio.pluginweatherlib.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its items out in one row and scrolls sideways by drag and fling. Each item is
 * as wide as it measures and as high as the list; a tap on an item goes to the item click
 * listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Pixels scrolled from the start of the first item, between 0 and maxOffset. */
    private int offset;
    /**
     * Largest offset, set in onLayout from the measured row width; 0 when the row fits.
     */
    private int maxOffset;
    /**
     * Adapter position of the first child, so child i shows position firstPosition + i; -1 when no
     * item is visible.
     */
    private int firstPosition;
    /**
     * Views taken off the row and handed back to adapter.getView as the view to reuse; poll gives
     * null when the list is empty, so the adapter makes a new view.
     */
    private final LinkedList<View> spareViews = new LinkedList<>();
    private final Scroller scroller;
    private final GestureDetector gestures;

    /**
     * A data change only lays the row out again and keeps the scroll position; an invalidation
     * goes back to the first item.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            offset = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling where it is; returning true lets the detector see
                // the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    // Once a drag starts, the parent may no longer take over the touch stream.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the old position minus the new one, so a finger moving left gives a
                // positive value and moves further along the row; the result is clamped only at
                // the next layout.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocity and must
                // raise offset; the bounds 0 to maxOffset keep the fling inside the row.
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit test on x only; children sit in adapter order, starting at firstPosition.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offset = 0;
        scroller.forceFinished(true);
        removeAllViewsInLayout();
        spareViews.clear();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void scrollBy(int dx) {
        offset += dx;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = gestures.onTouchEvent(ev);
        // The detector sees each event before the children do. onDown always returns true, so the
        // list keeps getting the gesture even when no child takes it.
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height is used as given. Otherwise item 0 is measured with no height limit and
        // its height plus padding is used, capped by an AT_MOST limit: an item of 80 with padding
        // 10 and 10 gives 90 under AT_MOST 90, and 100 when UNSPECIFIED.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // As high as the first item.
            View first = adapter.getView(0, spareViews.poll(), this);
            measureItem(first, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The measured view goes back into spareViews so the next layout can reuse it.
            spareViews.add(first);
            int itemHeight = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, itemHeight) : itemHeight;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private void measureItem(View item, int heightSpec) {
        if (item.getLayoutParams() == null) {
            // Items with no layout params get wrap width and full height.
            item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        int width = item.getLayoutParams().width;
        // A fixed width in the params is applied exactly; WRAP_CONTENT and MATCH_PARENT are both
        // negative, so both measure with no width limit and a MATCH_PARENT item takes its content
        // width.
        item.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All children go back to spares before the rebuild, so each layout binds every visible
        // item afresh.
        for (int i = 0; i < getChildCount(); i++) {
            spareViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        // While a fling runs, its current position replaces offset.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
        }
        int width = right - left;
        int itemHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);

        // Widths first, to know how far the row can scroll.
        int[] widths = new int[adapter.getCount()];
        int rowWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            View item = adapter.getView(i, spareViews.poll(), this);
            measureItem(item, heightSpec);
            widths[i] = item.getMeasuredWidth();
            rowWidth += widths[i];
            spareViews.add(item);
        }
        // Items 100, 120 and 150 wide give a rowWidth of 370; with padding 8 on each side and a
        // 300-pixel view, maxOffset is 86, and a row of 200 would give 0.
        maxOffset = Math.max(0, rowWidth + getPaddingLeft() + getPaddingRight() - width);
        // This clamp also undoes drags past either end, since scrollBy does not clamp.
        offset = Math.max(0, Math.min(offset, maxOffset));

        firstPosition = -1;
        // x is the left edge of item i in view coordinates: padding moves the first item in, and
        // offset shifts every item left.
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < widths.length; x += widths[i], i++) {
            // Items wholly left of 0, or starting at or past the right edge, are skipped; with
            // offset 86 and padding 8, item 0 spans -78 to 22 and is kept.
            if (x + widths[i] <= 0 || x >= width) {
                continue;
            }
            // The item is bound again from a spare view, because the measuring pass put its views
            // back in the pool.
            View item = adapter.getView(i, spareViews.poll(), this);
            measureItem(item, heightSpec);
            // addViewInLayout adds the child without a requestLayout call that would loop back
            // into this pass.
            addViewInLayout(item, -1, item.getLayoutParams(), true);
            item.layout(x, getPaddingTop(), x + widths[i], getPaddingTop() + itemHeight);
            if (firstPosition < 0) {
                firstPosition = i;
            }
        }
        // Posting a layout for the next frame advances the scroller until the fling ends.
        if (!scroller.isFinished()) {
            postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
