/*
 * Draws a three-by-three dot grid and records a swiped pattern. A touch down on a dot starts
 * tracking. Each move adds any newly hit dot to selectedDots, and its index (row*3+col, 0 to 8) to
 * selectedIndices, in touch order. Lifting the finger hands the index queue to
 * PatternListener.checkPattern and marks the selected dots as errors on rejection. onDraw paints
 * the dots, then the lines between them, sharing touchX, touchY, tracking and dot states with the
 * touch code.
 */
package com.brinedor.lock.screen.password.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.applock.lockscreen.R;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Three-by-three pattern grid. Dot positions are fixed on the first onMeasure, from the sizes set
 * there, so the dots exist before any touch or reset.
 */
public class PatternView extends View {

	private Context context = null;

	private boolean initialized = false;
	/**
	 * True only after ACTION_DOWN lands on a dot; it gates selection during moves and the line
	 * that follows the finger.
	 */
	private boolean tracking = false;

	private float touchX, touchY;

	/**
	 * Set in initDots to 30dp; neighbouring centers are 90dp apart (before pixel rounding), so at
	 * most one dot lies within this distance of a touch.
	 */
	private int hitRadius;
	private float strokeWidth, largeRadius, smallRadius, edgeMargin, cellSpacing;

	private PatternDot[][] dots = new PatternDot[3][3];
	private ArrayList<PatternDot> selectedDots = new ArrayList<PatternDot>();
	/**
	 * Same dots as selectedDots, but as indices 0 to 8, the form handed to the listener.
	 */
	private Queue<Integer> selectedIndices = new LinkedList<Integer>();

	private PatternListener listener;

	public PatternView(Context context) {
		super(context);
		this.context = context;
	}

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PatternView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		strokeWidth = PhoneCommonUtils.dip2px(getContext(), 4);
		largeRadius = PhoneCommonUtils.dip2px(getContext(), 11);
		smallRadius = PhoneCommonUtils.dip2px(getContext(), 6.1f);
		edgeMargin = PhoneCommonUtils.dip2px(getContext(), 20);
		cellSpacing = PhoneCommonUtils.dip2px(getContext(), 68);

		// Dot centers run from edgeMargin to size minus edgeMargin: in dp the view is 40+136+44 =
		// 220 wide, with centers at 20, 110 and 200, so each 11dp outer circle stays inside.
		float newSize = edgeMargin * 2 + cellSpacing * 2 + largeRadius * 4;
		setMeasuredDimension((int) newSize, (int) newSize);

		// initDots reads edgeMargin, cellSpacing and largeRadius, so it must follow the
		// assignments above.
		if (!initialized) {
			initDots(context);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();

		int[] selected = null;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clears the previous attempt, error marks included, before the new gesture.
			reset();

			selected = getSelectedPoint();
			// A down that misses every dot leaves tracking false, so the whole gesture selects
			// nothing.
			if (selected != null) {
				tracking = true;

				int row = selected[0], col = selected[1];
				dots[row][col].state = PatternDot.STATE_SELECTED;
				selectedDots.add(dots[row][col]);
				selectedIndices.add(row * 3 + col);
			}

			break;
		case MotionEvent.ACTION_MOVE:

			if (tracking) {
				// Keeps a parent view from taking the swipe over as a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);

				selected = getSelectedPoint();
				if (selected != null) {
					int row = selected[0], col = selected[1];

					// A dot enters the pattern only once; passing over it again adds nothing.
					if (!selectedDots.contains(dots[row][col])) {
						dots[row][col].state = PatternDot.STATE_SELECTED;
						selectedDots.add(dots[row][col]);
						selectedIndices.add(row * 3 + col);
					}
				}

			}

			break;
		case MotionEvent.ACTION_UP:

			// without a listener the pattern counts as wrong
			boolean valid = false;

			if (listener != null) {
				// Receives the view's own queue, which the next down or reset clears; it is empty
				// when the down missed every dot.
				valid = listener.checkPattern(selectedIndices);
			}

			// Error marks stay until the next touch down or reset, so the grid keeps showing the
			// failed pattern.
			if (!valid) {
				for (PatternDot dot : selectedDots) {
					dot.state = PatternDot.STATE_ERROR;
				}
			}

			tracking = false;
			break;
		}

		postInvalidate();
		// Returning true for every event, including a missed down, keeps the later moves and the
		// up coming to this view.
		return true;
	}

	/**
	 * Returns {row, col} of the first dot in row-major order whose center lies strictly within
	 * hitRadius of the touch, or null.
	 */
	private int[] getSelectedPoint() {
		PatternDot touchPos = new PatternDot(touchX, touchY);

		for (int row = 0; row < dots.length; row++) {
			for (int col = 0; col < dots[row].length; col++) {
				if (dots[row][col].distanceTo(touchPos) < hitRadius) {
					return new int[] { row, col };
				}
			}
		}

		return null;
	}

	/**
	 * Also runs at each touch down; it clears both selection lists together so they stay in step.
	 */
	public void reset() {
		selectedIndices.clear();
		selectedDots.clear();

		for (PatternDot[] rows : dots) {
			for (int i = 0; i < rows.length; i++) {
				rows[i].state = PatternDot.STATE_NORMAL;
			}
		}

		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!initialized) {
			initDots(context);
		}

		drawDots(canvas);

		// connect the selected dots
		if (selectedDots.size() > 0) {
			// Segments follow touch order, each from one selected dot to the next.
			PatternDot lastPoint = selectedDots.get(0);

			for (int i = 1; i < selectedDots.size(); i++) {
				PatternDot point = selectedDots.get(i);
				drawSegment(canvas, lastPoint, point);
				lastPoint = point;
			}

			// follow finger
			if (tracking) {
				// Only while the finger is down; after ACTION_UP the drawn pattern ends at its
				// last dot.
				drawSegment(canvas, lastPoint, new PatternDot(touchX, touchY));
			}
		}
	}

	/**
	 * Color comes from the starting dot alone, so a segment from a normal-state dot draws nothing.
	 */
	private void drawSegment(Canvas canvas, PatternDot from, PatternDot to) {
		Paint paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		if (from.state == PatternDot.STATE_ERROR) {
			paint.setColor(ContextCompat.getColor(getContext(),
					R.color.pattern_circle_litter_error));
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		} else if (from.state == PatternDot.STATE_SELECTED) {
			paint.setColor(ContextCompat.getColor(getContext(), R.color.pattern_line));
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		}

	}

	/**
	 * Normal and selected dots look alike, and selection shows only through the lines; the error
	 * state swaps both circle colors.
	 */
	private void drawDots(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		for (PatternDot[] rows : dots) {
			for (int i = 0; i < rows.length; i++) {
				if (rows[i].state == PatternDot.STATE_NORMAL
						|| rows[i].state == PatternDot.STATE_SELECTED) {
					paint.setColor(ContextCompat.getColor(getContext(),
							R.color.pattern_circle_little));
					canvas.drawCircle(rows[i].x, rows[i].y, smallRadius, paint);
					paint.setColor(ContextCompat.getColor(getContext(),
							R.color.pattern_circle_large));
					canvas.drawCircle(rows[i].x, rows[i].y, largeRadius, paint);
				} else {
					paint.setColor(ContextCompat.getColor(getContext(),
							R.color.pattern_circle_litter_error));
					canvas.drawCircle(rows[i].x, rows[i].y, smallRadius, paint);
					paint.setColor(ContextCompat.getColor(getContext(),
							R.color.pattern_circle_large_error));
					canvas.drawCircle(rows[i].x, rows[i].y, largeRadius, paint);
				}

			}
		}
	}

	/**
	 * Centers step by largeRadius*2 + cellSpacing from edgeMargin, so row*3 + col matches the
	 * layout below; dots[1][2], for example, is index 5.
	 */
	private void initDots(Context context) {

		hitRadius = PhoneCommonUtils.dip2px(context, 30);

		/**
		 * position of dots: <br>
		 * 0 - 1 - 2 <br>
		 * 3 - 4 - 5 <br>
		 * 6 - 7 - 8
		 */
		dots[0][0] = new PatternDot(edgeMargin, edgeMargin);
		dots[0][1] = new PatternDot(edgeMargin + largeRadius * 2 + cellSpacing,
				edgeMargin);
		dots[0][2] = new PatternDot(edgeMargin + largeRadius * 4 + cellSpacing
				* 2, edgeMargin);

		dots[1][0] = new PatternDot(edgeMargin, edgeMargin + largeRadius * 2
				+ cellSpacing);
		dots[1][1] = new PatternDot(edgeMargin + largeRadius * 2 + cellSpacing,
				edgeMargin + largeRadius * 2 + cellSpacing);
		dots[1][2] = new PatternDot(edgeMargin + largeRadius * 4 + cellSpacing
				* 2, edgeMargin + largeRadius * 2 + cellSpacing);

		dots[2][0] = new PatternDot(edgeMargin, edgeMargin + largeRadius * 4
				+ cellSpacing * 2);
		dots[2][1] = new PatternDot(edgeMargin + largeRadius * 2 + cellSpacing,
				edgeMargin + largeRadius * 4 + cellSpacing * 2);
		dots[2][2] = new PatternDot(edgeMargin + largeRadius * 4 + cellSpacing
				* 2, edgeMargin + largeRadius * 4 + cellSpacing * 2);

		initialized = true;
	}

	public void setOnPatternPasswordListener(PatternListener listener) {
		this.listener = listener;
	}

	public interface PatternListener {
		/**
		 * Gets indices 0 to 8 in touch order and returns whether the pattern is accepted.
		 */
		boolean checkPattern(Queue<Integer> indices);
	}
}
