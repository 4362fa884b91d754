/*
 * Drives the snake plug-in page under Robolectric as the lock screen would: the plug-in builds the
 * page, an activity shows it, and the tests send clicks and touches, then advance the paused main
 * looper's clock so the game takes its timed steps. Game state passes between page instances
 * through the "lockerbox_snakegame" shared preferences. Tests put a body, food, mode or high score
 * there before building a page, and read the saved body back afterwards. savedBody() calls
 * onPause, so a test that plays on afterwards must resume the page and click play again.
 */
package com.brinedor.snakegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvolio.lockerboxlib.plugin.PluginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SnakeGameTest {

    /**
     * Robolectric gives each test a fresh application, so values put into these preferences last
     * only for that test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("lockerbox_snakegame", Context.MODE_PRIVATE);

    /** The page as the lock screen gets it, shown and resumed, with the restored state applied. */
    private PluginView page() {
        PluginView page = (PluginView) new SnakeGamePlugin(ctx).getView(ctx);
        // The page is attached to a set-up activity's window before onCreate, so it is measured
        // and laid out as on the lock screen before the game starts.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(page);
        page.onCreate();
        page.onResume();
        // Zero milliseconds runs only the tasks already due, so posted setup work finishes but the
        // game takes no timed step.
        idle(0);
        return page;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due,
        // which is what drives the game's steps and its duration clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, float x0, float y0, float x1, float y1) {
        // A gesture is the move from (x0,y0) to (x1,y1): equal points make a tap, and touch(v, 0,
        // 0, 0, 100) is a swipe down.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void assertIcon(int drawable, ImageButton button) {
        // Each getDrawable call gives a new Drawable, so the icons are compared by their shared
        // constant state instead of by identity.
        assertEquals(ctx.getDrawable(drawable).getConstantState(), button.getDrawable().getConstantState());
    }

    /** A saved game to start from: cells head first as "x,y,x,y,...", no food. */
    private PluginView pageWithSnake(String body) {
        // The value 101 is the mode the snake reports after a pause click, so the page restores a
        // paused game and the play click below starts it; apply() updates the in-memory
        // preferences at once, so page() already sees them.
        prefs.edit().putString("snake_body", body).putInt("snake_mode", 101).apply();
        PluginView page = page();
        page.findViewById(R.id.playpause).performClick();
        return page;
    }

    private String savedBody(PluginView page) {
        // The game is written to the preferences on pause, so reading them first would give the
        // seeded or missing value.
        page.onPause();
        return prefs.getString("snake_body", null);
    }

    @Test
    public void catalogueInfoNamesTheGameAndItsArt() throws Exception {
        SnakeGamePlugin plugin = new SnakeGamePlugin(ctx);
        assertEquals("Snake", plugin.title);
        assertEquals("Play snake on the lock screen.", plugin.brief);
        assertEquals("plugin_snake", plugin.flurryName);
        // Both art URIs are asset URIs whose path starts with a slash; stripping it gives the
        // asset name, and ImageIO must decode it as an image.
        for (Uri uri : new Uri[]{plugin.backgroundUri, plugin.iconUri}) {
            assertEquals("asset", uri.getScheme());
            assertNotNull(ImageIO.read(ctx.getAssets().open(uri.getPath().substring(1))));
        }
    }

    @Test
    public void snakeRunsTurnsOnATapPausesRestartsAndEndsAtTheWall() {
        PluginView page = page();
        SnakeView snake = page.findViewById(R.id.snakeView);
        ImageButton playPause = page.findViewById(R.id.playpause);

        playPause.performClick();
        assertEquals(100, snake.getMode());
        assertIcon(R.drawable.ic_pause, playPause);
        // A tap above the head turns the snake up, so it misses the right wall it heads for.
        touch(snake, 10, 0, 10, 0);
        // 2100 ms covers two whole seconds of play, so the duration reads "00:02".
        idle(2100);
        assertEquals(100, snake.getMode());
        assertEquals("00:02", text(page, R.id.textView_duration));

        playPause.performClick();
        assertEquals(101, snake.getMode());
        assertIcon(R.drawable.ic_play, playPause);
        // Five paused seconds must not move the duration clock.
        idle(5000);
        assertEquals("00:02", text(page, R.id.textView_duration));

        // Restart zeroes the clock and the score and runs again without the upward turn, so the
        // snake reaches the wall in under two seconds.
        page.findViewById(R.id.restart).performClick();
        assertEquals("00:00", text(page, R.id.textView_duration));
        assertEquals("0", text(page, R.id.textView_score));
        idle(2000);
        assertEquals(102, snake.getMode());
        assertIcon(R.drawable.ic_play, playPause);
        // The game-over dialog shows the final length and the one second played, and the board is
        // dimmed to alpha 0.2 behind it.
        assertEquals("" + snake.getLength(), text(page, R.id.dialog_textView_length));
        assertEquals("00:01", text(page, R.id.dialog_textView_duration));
        assertEquals(0.2f, snake.getAlpha(), 0f);

        // Play again removes the dialog from the page, restores full opacity and runs the game
        // once more.
        page.findViewById(R.id.playagain).performClick();
        assertNull(page.findViewById(R.id.playagain));
        assertEquals(1f, snake.getAlpha(), 0f);
        assertEquals(100, snake.getMode());
    }

    @Test
    public void pauseSavesGameAndHighScoreResumeTakesThemBackAndTheTutorialShowsOnce() {
        // A stored high score of 70 must appear on the page and survive a save, because the score
        // reached here stays below it.
        prefs.edit().putInt("snake_highscore", 70).apply();
        PluginView page = page();
        assertEquals("70", text(page, R.id.highscore));
        // The tutorial is added on the first start only; the container then holds three children
        // and the first-start flag is cleared.
        idle(200);
        ViewGroup container = page.findViewById(R.id.container);
        assertEquals(3, container.getChildCount());
        assertFalse(prefs.getBoolean("snake_firststart", true));

        page.findViewById(R.id.playpause).performClick();
        idle(1000);
        SnakeView snake = page.findViewById(R.id.snakeView);
        // savedBody pauses the page, which is why the mode reads 101 on the next line.
        String body = savedBody(page);
        assertEquals(101, snake.getMode());
        assertEquals(70, prefs.getInt("snake_highscore", 0));

        PluginView again = page();
        idle(200);
        // The second page finds the first-start flag cleared, so it adds no tutorial and the
        // container keeps two children.
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.container)).getChildCount());
        SnakeView restored = again.findViewById(R.id.snakeView);
        assertEquals(snake.getScore(), restored.getScore());
        assertEquals(snake.getLength(), restored.getLength());
        // One second played before the pause comes back as the restored duration.
        assertEquals(1, restored.getDuration());
        assertEquals("70", text(again, R.id.highscore));
        assertEquals("00:01", text(again, R.id.textView_duration));
        // Saving the restored game again gives the same body string, so restore and save
        // round-trip.
        assertEquals(body, savedBody(again));
    }

    @Test
    public void foodMakesTheSnakeGrowAndScores() {
        // Food at (6,5) sits just right of head (5,5), which runs right away from (4,5), so the
        // first step eats it: length 3 becomes 4, and the score and high score both become 10.
        prefs.edit().putString("snake_food", "6,5").apply();
        PluginView page = pageWithSnake("5,5,4,5,3,5");
        idle(200);
        SnakeView snake = page.findViewById(R.id.snakeView);
        assertEquals(4, snake.getLength());
        assertEquals(10, snake.getScore());
        assertEquals("10", text(page, R.id.textView_score));
        assertEquals("10", text(page, R.id.highscore));
        // The new head (6,5) is added in front and the tail (3,5) is kept, which is how eating
        // grows the body.
        assertEquals("6,5,5,5,4,5,3,5", savedBody(page));
    }

    @Test
    public void theSnakeMayFollowItsTailButDiesOnItsBody() {
        // A square: head (5,5) running left, tail (5,6) below it; down goes into the leaving tail.
        PluginView page = pageWithSnake("5,5,6,5,6,6,5,6");
        // Swipe down: head (5,5) moves into (5,6), the cell the tail leaves in the same step, and
        // the old tail is dropped.
        touch(page.findViewById(R.id.snakeView), 0, 0, 0, 100);
        idle(200);
        assertEquals("5,6,5,5,6,5,6,6", savedBody(page));

        // An extra cell (4,6) trails the square, so the tail now leaves (4,6) while (5,6) stays
        // body, and the same move kills the snake with length 5.
        page = pageWithSnake("5,5,6,5,6,6,5,6,4,6");
        SnakeView snake = page.findViewById(R.id.snakeView);
        touch(snake, 0, 0, 0, 100);
        idle(200);
        assertEquals(102, snake.getMode());
        assertEquals("5", text(page, R.id.dialog_textView_length));
    }

    @Test
    public void aTurnBackIsIgnoredEvenAfterAnotherTurnInTheSameStep() {
        PluginView page = pageWithSnake("5,5,4,5,3,5");
        View snake = page.findViewById(R.id.snakeView);
        // Swipe right along the current heading: one step moves head (5,5) to (6,5) and drops tail
        // (3,5).
        touch(snake, 100, 0, 0, 0);
        idle(200);
        assertEquals("6,5,5,5,4,5", savedBody(page));

        // savedBody paused the page, so it is resumed and play is clicked before the next moves.
        page.onResume();
        page.findViewById(R.id.playpause).performClick();
        // Up, then left within one step: left is judged against the right-hand heading actually
        // travelled, not the pending up turn, so it is ignored and the head goes up from (6,5) to
        // (6,4).
        touch(snake, 0, 100, 0, 0);
        touch(snake, 100, 0, 0, 0);
        idle(200);
        assertEquals("6,4,6,5,5,5", savedBody(page));
    }
}
