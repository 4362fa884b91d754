/*
 * Implements a 3x3 pattern pad drawn entirely on a canvas. Touches are mapped to cells by hit. add
 * appends a cell to the pattern and also fills in any cell jumped over on a straight line, and the
 * used grid mirrors the pattern so no cell is taken twice. onTouchEvent runs the gesture (down
 * clears and starts, move extends, up reports, cancel clears) and hands the listener copies of the
 * pattern. onDraw paints the nine dots, the joined segments and, while the finger is down, a
 * trailing line to the finger.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad: the finger joins dots; a dot jumped over on a straight line is joined too.
 * The listener hears the start, each new dot, the finished pattern and a clear.
 */
public class LockPatternView extends View {

    public interface PatternEventListener {
        void onPatternStart();

        void onPatternDetected(List<PatternCell> pattern);

        void onPatternProgress(List<PatternCell> pattern);

        void onPatternCleared();
    }

    public static class PatternCell {
        private final int row;
        private final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternCell> pattern = new ArrayList<PatternCell>();
    /**
     * Indexed [row][column]; true exactly for the cells in pattern, and the two are always cleared
     * together.
     */
    private final boolean[][] used = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternEventListener listener;
    private boolean tactileFeedback;
    private float fingerX;
    private float fingerY;
    /**
     * True only between ACTION_DOWN and ACTION_UP; onDraw draws the trailing line to the finger
     * only while it is set.
     */
    private boolean drawing;

    public LockPatternView(Context context) {
        super(context);
        init();
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dotPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        // Half of 6 dp, i.e. a 3 dp stroke.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density / 2);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnPatternListener(PatternEventListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Also runs at the start of every gesture, so the listener hears onPatternCleared just before
     * onPatternStart.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        drawing = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int column) {
        return cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return cellHeight() * (row + 0.5f);
    }

    /** The dot under (x, y) within a third of a cell of its centre, or null. */
    private PatternCell hit(float x, float y) {
        // Cell size is a third of the view, so on a 300 px view x = 140 gives column 1.
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        // Touches right of or below the view give index 3 and are rejected here.
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        // Only a disc of a third of the cell's smaller side counts. With 100 px cells the radius
        // is 33 px: (140, 50) is 10 px from the centre of cell (0, 1) and hits, while (110, 50) is
        // 40 px away and misses.
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? new PatternCell(row, column) : null;
    }

    private boolean add(PatternCell cell) {
        // Drops misses and cells already in the pattern, so a finger resting on a dot adds it
        // once.
        if (cell == null || used[cell.row][cell.column]) {
            return false;
        }
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // True only when both steps are 0 or ±2, i.e. a straight or diagonal jump over one
            // cell. From (0, 0) to (2, 2) the middle cell (1, 1) is added first, and (0, 0) to (0,
            // 2) adds (0, 1). A knight-like step such as (0, 0) to (1, 2) adds nothing in between.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && dRow % 2 == 0 && dColumn % 2 == 0) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                // A middle cell already in the pattern is not added again, so the new cell simply
                // joins the last one.
                if (!used[middleRow][middleColumn]) {
                    used[middleRow][middleColumn] = true;
                    pattern.add(new PatternCell(middleRow, middleColumn));
                }
            }
        }
        used[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // A true return is what makes onTouchEvent send onPatternProgress, so the listener hears
        // only real growth of the pattern.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the switch so the trailing line in onDraw follows every event.
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern, even if the previous one is still shown.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                if (add(hit(fingerX, fingerY)) && listener != null) {
                    // A copy is passed, so the listener cannot change the view's own list and
                    // later growth does not change the list it received.
                    listener.onPatternProgress(new ArrayList<PatternCell>(pattern));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (add(hit(fingerX, fingerY)) && listener != null) {
                    listener.onPatternProgress(new ArrayList<PatternCell>(pattern));
                }
                break;
            case MotionEvent.ACTION_UP:
                // On lifting the finger the pattern stays on screen and in place until the next
                // touch or clearPattern; a touch that never hit a dot reports nothing.
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        // Always consumes the event; without this the view would not receive the move and up
        // events that follow the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots are a tenth of the smaller cell side; used dots are drawn 1.5 times larger and
        // fully opaque, the others at alpha 120.
        float radius = Math.min(cellWidth(), cellHeight()) / 10;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setAlpha(used[row][column] ? 255 : 120);
                canvas.drawCircle(centerX(column), centerY(row), used[row][column] ? radius * 1.5f : radius, dotPaint);
            }
        }
        // Joins consecutive cells in pattern order, so the segments include any middle cells that
        // add filled in.
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, linePaint);
        }
    }
}
