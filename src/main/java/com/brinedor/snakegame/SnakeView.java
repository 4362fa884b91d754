/*
 * Runs a snake game on a 16 by 24 grid, fitting it inside the view and drawing it. A Runnable
 * posted on the main looper every 200 ms calls step, which moves the head one cell in the queued
 * direction, grows and scores on food, and switches to game over on a wall or body hit. setMode is
 * the one place that starts or stops that timer, so the mode and the timer stay in step. Touch
 * input only queues the next direction, listeners hear each second, score, mode change and
 * restart, and saveState with restoreState keep a game across views in preferences.
 */
package com.brinedor.snakegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The snake game board. While running, a timer on the main looper moves the snake one cell a
 * step; food makes it grow and scores, a wall or its own body ends the game. A swipe turns the
 * snake the swipe's way, a tap turns it towards the tapped side of its head. Modes are 100
 * running, 101 paused, 102 game over.
 */
public class SnakeView extends View {

    public static final int MODE_RUNNING = 100;
    public static final int MODE_PAUSED = 101;
    public static final int MODE_OVER = 102;

    static final int COLUMNS = 16;
    static final int ROWS = 24;
    private static final int STEP_MS = 200;
    private static final int FOOD_SCORE = 10;

    public interface OnSnakeSecondPassedListener {
        void onSecondPassed(int second);
    }

    public interface OnSnakeFoodEatenListener {
        void onFoodEaten(int score);
    }

    public interface OnSnakeModeChangedListener {
        void onModeChanged(int mode);
    }

    public interface OnSnakeRestartedListener {
        void onRestarted();
    }

    private OnSnakeSecondPassedListener secondPassedListener;
    private OnSnakeFoodEatenListener foodEatenListener;
    private OnSnakeModeChangedListener modeChangedListener;
    private OnSnakeRestartedListener restartedListener;

    /** Head first. */
    private final LinkedList<Point> snake = new LinkedList<>();
    private Point food;
    /**
     * dir is the way the last step went; next is the way the coming step will go, set by turns and
     * copied into dir at the start of each step.
     */
    private int dirX, dirY, nextX, nextY;
    private int score, duration, mode = MODE_PAUSED;
    /**
     * Counts game time in steps of 200 ms, so every fifth tick is a whole second.
     */
    private long elapsedMs;

    private final Random random = new Random();
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private final int touchSlop;
    private float tile, left, top, downX, downY;

    /**
     * Reschedules itself only while the mode is still running, so a step that ends the game also
     * stops the timer.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsedMs += STEP_MS;
            // At 200 ms a step, elapsedMs hits 1000, 2000 and so on every fifth tick, and duration
            // counts those seconds.
            if (elapsedMs % 1000 == 0) {
                duration++;
                if (secondPassedListener != null) secondPassedListener.onSecondPassed(duration);
            }
            step();
            if (mode == MODE_RUNNING) timer.postDelayed(this, STEP_MS);
            invalidate();
        }
    };

    public SnakeView(Context context) {
        this(context, null);
    }

    public SnakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        newGame();
    }

    public void setOnSnakeSecondPassedListener(OnSnakeSecondPassedListener listener) {
        secondPassedListener = listener;
    }

    public void setOnSnakeFoodEatenListener(OnSnakeFoodEatenListener listener) {
        foodEatenListener = listener;
    }

    public void setOnSnakeModeChangedListener(OnSnakeModeChangedListener listener) {
        modeChangedListener = listener;
    }

    public void setOnSnakeRestartedListener(OnSnakeRestartedListener listener) {
        restartedListener = listener;
    }

    public int getScore() {
        return score;
    }

    public int getLength() {
        return snake.size();
    }

    /** Seconds played. */
    public int getDuration() {
        return duration;
    }

    public int getMode() {
        return mode;
    }

    /** Runs the timer in mode 100 only, and tells the listener. */
    public void setMode(int mode) {
        this.mode = mode;
        // Removing first keeps at most one tick pending, however often the mode is set.
        timer.removeCallbacks(tick);
        if (mode == MODE_RUNNING) timer.postDelayed(tick, STEP_MS);
        if (modeChangedListener != null) modeChangedListener.onModeChanged(mode);
        invalidate();
    }

    /** Starts a new game and runs it. */
    public void restart() {
        newGame();
        if (restartedListener != null) restartedListener.onRestarted();
        setMode(MODE_RUNNING);
    }

    private void newGame() {
        snake.clear();
        // Three cells in a row at the center, head first: (8,12), (7,12), (6,12), moving right.
        for (int i = 0; i < 3; i++) snake.add(new Point(COLUMNS / 2 - i, ROWS / 2));
        dirX = nextX = 1;
        dirY = nextY = 0;
        score = duration = 0;
        elapsedMs = 0;
        placeFood();
    }

    private void step() {
        dirX = nextX;
        dirY = nextY;
        Point head = snake.getFirst();
        Point next = new Point(head.x + dirX, head.y + dirY);
        boolean eats = next.equals(food);
        // Unless the snake grows, its tail leaves its cell as the head moves.
        List<Point> body = eats ? snake : snake.subList(0, snake.size() - 1);
        // When the snake does not eat, its tail cell is left out of the check, so the head may
        // move into the cell the tail is leaving; a step off the grid, or into any other body
        // cell, ends the game and leaves the snake unchanged.
        if (next.x < 0 || next.y < 0 || next.x >= COLUMNS || next.y >= ROWS || body.contains(next)) {
            setMode(MODE_OVER);
            return;
        }
        snake.addFirst(next);
        if (eats) {
            score += FOOD_SCORE;
            placeFood();
            if (foodEatenListener != null) foodEatenListener.onFoodEaten(score);
        } else {
            // Dropping the tail keeps the length; on a food step it is kept, so the snake grows by
            // one.
            snake.removeLast();
        }
    }

    private void placeFood() {
        // Collects every cell not under the snake and picks one at random; a full board leaves
        // food null, so no later step can eat.
        List<Point> free = new ArrayList<>();
        for (int x = 0; x < COLUMNS; x++) {
            for (int y = 0; y < ROWS; y++) {
                Point p = new Point(x, y);
                if (!snake.contains(p)) free.add(p);
            }
        }
        food = free.isEmpty() ? null : free.get(random.nextInt(free.size()));
    }

    /** The next step goes this way, unless it is back into the snake's neck. */
    private void turn(int x, int y) {
        // Blocks only an exact reverse of the current direction: while moving right, a left turn
        // is ignored, but up or down is queued.
        if (x != -dirX || y != -dirY) {
            nextX = x;
            nextY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && mode == MODE_RUNNING) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            // Movement shorter than the system touch slop counts as a tap rather than a swipe.
            if (Math.hypot(dx, dy) < touchSlop) {
                // A tap turns across the way the snake runs, towards the tapped side of its head.
                Point head = snake.getFirst();
                // Only the axis across the current motion is kept: moving right, a tap above the
                // head's center gives negative dy and turns up.
                dx = dirX != 0 ? 0 : event.getX() - (left + (head.x + 0.5f) * tile);
                dy = dirY != 0 ? 0 : event.getY() - (top + (head.y + 0.5f) * tile);
            }
            // The larger axis wins for swipes; when both are zero, nothing turns.
            if (Math.abs(dx) > Math.abs(dy)) {
                turn((int) Math.signum(dx), 0);
            } else if (dy != 0) {
                turn(0, (int) Math.signum(dy));
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Square tiles sized by the tighter axis, with the grid centered: 720x1280 gives 45 px
        // tiles, left 0 and top 100.
        tile = Math.min(w / (float) COLUMNS, h / (float) ROWS);
        left = (w - tile * COLUMNS) / 2;
        top = (h - tile * ROWS) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF212121);
        canvas.drawRect(left, top, left + tile * COLUMNS, top + tile * ROWS, paint);
        if (food != null) {
            paint.setColor(0xFFE53935);
            drawCell(canvas, food);
        }
        paint.setColor(0xFF66BB6A);
        for (Point p : snake) drawCell(canvas, p);
        paint.setColor(0xFFC5E1A5);
        // The head is painted again on top in its own color to mark it.
        drawCell(canvas, snake.getFirst());
    }

    private void drawCell(Canvas canvas, Point p) {
        canvas.drawRect(left + p.x * tile, top + p.y * tile, left + (p.x + 1) * tile, top + (p.y + 1) * tile, paint);
    }

    /** Stores the game and the high score. */
    public void saveState(SharedPreferences.Editor editor, int highScore) {
        // The body is stored as "x,y" pairs head first, such as "8,12,7,12,6,12"; no food is
        // stored as an empty string.
        editor.putInt("snake_highscore", highScore)
                .putInt("snake_score", score)
                .putInt("snake_duration", duration)
                .putInt("snake_mode", mode)
                .putString("snake_body", join(snake))
                .putString("snake_food", food == null ? "" : food.x + "," + food.y)
                .apply();
    }

    /**
     * Takes back a stored game, if there is one, and posts what == 0 to the handler with the
     * high score, score and duration as numeric strings.
     */
    public void restoreState(SharedPreferences prefs, Handler handler) {
        List<Point> body = parse(prefs.getString("snake_body", ""));
        // A stored body needs at least two cells so the direction can be read from the first two.
        if (body.size() > 1) {
            timer.removeCallbacks(tick);
            snake.clear();
            snake.addAll(body);
            // The direction is the head minus the second cell: head (8,12) after (7,12) gives
            // (1,0), moving right.
            dirX = nextX = body.get(0).x - body.get(1).x;
            dirY = nextY = body.get(0).y - body.get(1).y;
            List<Point> savedFood = parse(prefs.getString("snake_food", ""));
            food = savedFood.isEmpty() ? null : savedFood.get(0);
            score = prefs.getInt("snake_score", 0);
            duration = prefs.getInt("snake_duration", 0);
            // Restarts the tick count on a whole second so the per-second check keeps firing every
            // five ticks.
            elapsedMs = duration * 1000L;
            mode = prefs.getInt("snake_mode", MODE_PAUSED);
        }
        Map<String, String> data = new HashMap<>();
        data.put("highscore", String.valueOf(prefs.getInt("snake_highscore", 0)));
        data.put("score", String.valueOf(score));
        data.put("duration", String.valueOf(duration));
        // Sent even when nothing was stored, carrying the current score and duration.
        handler.obtainMessage(0, data).sendToTarget();
        invalidate();
    }

    /** Cells as "x,y,x,y,...". */
    private static String join(List<Point> cells) {
        StringBuilder s = new StringBuilder();
        for (Point p : cells) s.append(s.length() == 0 ? "" : ",").append(p.x).append(',').append(p.y);
        return s.toString();
    }

    private static List<Point> parse(String cells) {
        List<Point> list = new ArrayList<>();
        String[] n = cells.isEmpty() ? new String[0] : cells.split(",");
        // Reads numbers in pairs and drops a trailing odd number; a part that is not a number
        // throws NumberFormatException.
        for (int i = 0; i + 1 < n.length; i += 2) list.add(new Point(Integer.parseInt(n[i]), Integer.parseInt(n[i + 1])));
        return list;
    }
}
