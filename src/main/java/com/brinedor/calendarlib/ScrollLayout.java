/*
 * Frame layout that lets the user drag the main content up to collapse the month calendar into a
 * one-week strip and drag it down to expand it again. A ViewDragHelper moves mainLayout vertically
 * between its inflated top and a collapsed limit worked out from the month view's height and row
 * count. The drag position is saved in scrollOffset so onLayout keeps it. Listener callbacks from
 * the month and week views keep the selected row, row count, taps and horizontal offsets of the
 * two views in step. onFinishInflate finds and wires the children that every callback uses.
 */
package com.brinedor.calendarlib;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinedor.calendarlib.calendar.views.MonthView;
import com.brinedor.calendarlib.calendar.views.WeekView;
import com.brinedor.calendarlib.view.MyTextView;

/**
 * 实现月-周平滑过渡效果
 */
public class ScrollLayout extends FrameLayout implements MonthView.OnLineChooseListener, MonthView.OnLineCountChangeListener, MonthView.OnMonthDateClickListener, MonthView.OnMonthViewChangeListener, WeekView.OnWeekClickListener, WeekView.OnWeekViewChangeListener {
    private LinearLayout mainLayout;
    private MonthView monthView;
    private WeekView weekView;
    private LinearLayout contentLayout;
    private MyTextView weekText;

    private ViewDragHelper dragHelper;

    private int touchSlop; //判定为拖动的最小移动像素数
    private int dragThreshold; //拖动状态的偏移阈值
    private int rowCount; //月视图中总行数
    private int lineCount; //月视图中选中排数
    private int monthTop; //月视图初始位置

    private int scrollOffset; //布局滚动偏移量
    private int downX;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        // 13 dp converted to pixels for the current display density.
        dragThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());

        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            //判断capturedChild是否是mainLayout
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only mainLayout can be dragged; touches that start on weekView or other children
                // begin no drag.
                return child == mainLayout;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A non-zero range lets the helper take vertical moves as drags even over
                // clickable children.
                return monthView.getHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Downward drags stop at monthTop, the expanded position.
                if (top >= monthTop) {
                    return monthTop;
                } else {
                    // When the content fits within all but one month row, the upper limit leaves
                    // one row of the month view showing. For example, height 600 with 6 rows gives
                    // -500, and content 400 tall stops there. Taller content may move up by its
                    // own height instead. rowCount is a divisor, so onLineCountChange must have
                    // set it first.
                    if (contentLayout.getMeasuredHeight() <= monthView.getHeight() * (rowCount - 1) / rowCount) {
                        return Math.max(top, -monthView.getHeight() * (rowCount - 1) / rowCount);
                    } else {
                        return Math.max(top, -contentLayout.getMeasuredHeight());
                    }
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The offset is capped at the one-row limit, -500 in the 600 px, 6-row example, so
                // tall content dragged further doesn't carry the re-laid-out position past the
                // collapsed state.
                scrollOffset = top <= -monthView.getHeight() * (rowCount - 1) / rowCount ? -monthView.getHeight() * (rowCount - 1) / rowCount : top;

                // 上滑越过选中行时显示weekView，下滑时隐藏
                if (top <= -monthView.getHeight() * lineCount / rowCount && dy < 0) {
                    weekView.setVisibility(View.VISIBLE);
                } else if (top >= -monthView.getHeight() * lineCount / rowCount && dy > 0) {
                    weekView.setVisibility(View.INVISIBLE);
                }

                //星期文本随topView滚动
                if (top <= -monthView.getHeight() * (rowCount - 1) / rowCount) {
                    // Once fully collapsed, weekText is pinned at the month view's bottom edge,
                    // replacing its normal layout position.
                    weekText.layout((int) weekText.getX(), monthView.getMeasuredHeight(), (int) weekText.getX() + weekText.getWidth(),
                            monthView.getMeasuredHeight() + weekText.getHeight());
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                //处理yVel为0的情况：
                if (releasedChild.getTop() > -monthView.getHeight() * (rowCount - 1) / rowCount && yvel >= 0) {
                    dragHelper.settleCapturedViewAt(0, monthTop);
                    // invalidate leads to computeScroll, which drives the settle animation.
                    invalidate();
                } else if (releasedChild.getTop() > -monthView.getHeight() * (rowCount - 1) / rowCount && yvel < 0) {
                    dragHelper.settleCapturedViewAt(0, -monthView.getHeight() * (rowCount - 1) / rowCount);
                    invalidate();
                }
            }
        });
    }

    @Override
    public void onLineChoose(int line) {
        // lineCount is the selected row, used for the week view's switch point and for the offset
        // between the two views.
        lineCount = line;
        weekView.setLine(line);
    }

    @Override
    public void onLineCountChange(int rows) {
        rowCount = rows;
        // The week view's count is only updated when the month has six rows.
        if (rowCount == 6) {
            weekView.setCount(rowCount);
        }
    }

    @Override
    public void onMonthDateClick(boolean isMonthView) {
        // A tap in the month view expands or collapses the week view to match; onWeekClick does
        // the same the other way.
        if (isMonthView) {
            weekView.expand();
        } else {
            weekView.collapse();
        }
    }

    /**
     * 月视图偏移变化时，周视图同步偏移
     */
    @Override
    public void onMonthViewChange(int x, int y) {
        // The week view's y is shifted up by lineCount row heights. For example, 600 px, 6 rows
        // and lineCount 2 turn month y 0 into week y -200.
        weekView.syncOffset(x, y - monthView.getHeight() * lineCount / rowCount);
    }

    /**
     * 周视图偏移变化时，月视图同步偏移
     */
    @Override
    public void onWeekViewChange(int x, int y) {
        // This is the inverse of onMonthViewChange: the same lineCount row heights are added back,
        // so week y -200 gives month y 0 in that example.
        monthView.syncOffset(x, y + monthView.getHeight() * lineCount / rowCount);
    }

    @Override
    public void onWeekClick(boolean isMonthView) {
        if (isMonthView) {
            monthView.expand();
        } else {
            monthView.collapse();
        }
    }

    @Override
    public void computeScroll() {
        //如果返回true，动画还需要继续执行
        if (dragHelper.continueSettling(true)) {
            // postInvalidate schedules the next frame, which calls computeScroll again until
            // settling ends.
            postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        monthView = (MonthView) findViewById(R.id.month_calendar);
        weekText = (MyTextView) findViewById(R.id.week_text);
        monthView.setOnLineChooseListener(this);
        monthView.setOnLineCountChangeListener(this);
        monthView.setOnMonthDateClickListener(this);
        monthView.setOnMonthViewChangeListener(this);

        weekView = (WeekView) findViewById(R.id.week_calendar);
        weekView.setOnWeekViewChangeListener(this);
        weekView.setOnWeekClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        // Read once, after inflation and before layout. It serves as the expanded resting top for
        // clamping and settling.
        monthTop = monthView.getTop();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //调整位置
        weekView.layout(0, 0, weekView.getMeasuredWidth(), weekView.getMeasuredHeight());
        // mainLayout is placed at scrollOffset so a re-layout keeps the dragged position. Only
        // these two children are positioned here.
        mainLayout.layout(0, scrollOffset, mainLayout.getMeasuredWidth(), scrollOffset + mainLayout.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX is recorded only on ACTION_DOWN, so later moves are measured from the
                // gesture's start.
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move of at least touchSlop pixels ends interception for that event,
                // leaving horizontal swipes to the calendar views.
                if ((int) Math.abs(downX - ev.getX()) >= touchSlop) {
                    return false;
                }
                break;
        }
        // Otherwise ViewDragHelper decides whether a vertical drag has begun.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All events go to the helper. Returning true keeps the rest of the gesture coming here.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalHeight = 0, widthSize, heightMode, heightSize;

        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0, n = getChildCount(); i < n; i++) {
            totalHeight += getChildAt(i).getMeasuredHeight();
        }

        // An exact height spec is used as given. Otherwise the children's heights are summed,
        // since measureChild gives them unbounded heights.
        setMeasuredDimension(widthSize, (heightMode == MeasureSpec.EXACTLY) ? heightSize : totalHeight);
    }

    //为子view准备好测量时需要的参数
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {

        //为子view准备好测量时需要的参数，由父view的参数、当前view的padding还有子view本身在xml中指定的LayoutParam参数
        //得到一个值为MeasureSpec的int值
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        //为子view准备好用于测量的MeasureSpec
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft()
                + getPaddingRight(), lp.width);

        //不想对子view的高度再做任何限制
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        //执行子view实际的测量工作
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, widthUsed + lp.leftMargin + lp.rightMargin, lp.width);

        // The height mode is UNSPECIFIED, so children measure at their full wanted height. The
        // margin sum passed as the size is only a hint under that mode.
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
