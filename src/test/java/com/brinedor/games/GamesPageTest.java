/*
 * Robolectric tests drive LockerGameListView, inside a FrameLayout that records touch-interception
 * requests, against StubServer's games list. Each test loads the list with requestGameData: the
 * cached list in AppSettings shows at once, the server's answer replaces it, and a built-in list
 * is used when there is neither. The tests record onLock values from the page's LockerListener and
 * every MessageEventBus posted on the default bus. waitFor sleeps and idles the main looper until
 * a condition holds, and cell() forces a layout so list rows exist for clicking.
 */
package com.brinedor.games;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.MessageEventBus;
import com.brinedor.games.container.GamesContainerView;
import com.brinedor.games.utils.AppSettings;
import com.brinedor.games.view.LockerGameListView;
import com.brinedor.games.view.LockerListener;
import com.brinedor.lock.screen.locker.WallpaperBlur;
import com.brinedor.lock.screen.locker.views.LockerContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen's games page (LockerGameListView, as LockerContainer makes it) against the
 * stand-in games server, answering and not answering.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesPageTest {

    /** The server's list, by folder: 2048 (local), Sky Run (landscape), Solitaire (store), Tap Dot. */
    private static final int SERVER_GAMES = 4;
    /**
     * A one-game list in the format the page caches, written with AppSettings.setLockerGames to
     * act as a list saved by an earlier load.
     */
    private static final String CACHED = "[{\"name\":\"Cached Dot\",\"icon\":\"\",\"icon_rec\":\"\","
            + "\"url\":\"http://imgcdn.games-api.example/lockscreen/game/tapdot/index.html\",\"screen\":1,\"type\":1}]";

    private Application app;
    /**
     * Kept so tearDown can pause, stop and destroy the activity.
     */
    private ActivityController<Activity> screen;
    private Activity activity;
    private LockerGameListView page;
    /**
     * Every onLock value the page reports, in order; tests read the last one.
     */
    private final List<Boolean> locks = new ArrayList<>();
    /**
     * Every MessageEventBus posted on the default bus while the test runs.
     */
    private final List<MessageEventBus> events = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.setAnswering(true);
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        // The default bus is shared by all tests, hence the unregister in tearDown; register needs
        // the @Subscribe method below.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The pages leave the window, so the lock screen stops hearing events.
        screen.pause().stop().destroy();
        // Without this, later tests' posts would still reach this instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEventBus event) {
        events.add(event);
    }

    /** The lock screen's pager as the page sees it: it may be told not to take touches. */
    static class Pager extends FrameLayout {
        /**
         * The last value passed to requestDisallowInterceptTouchEvent; it is true once a child has
         * asked the pager to leave its touches alone.
         */
        boolean keptOff;

        Pager(Activity activity) {
            super(activity);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            keptOff = disallow;
            // Still forwarded, so the frame's own interception state changes as usual.
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private Pager pager;

    private void showPage() {
        page = new LockerGameListView(activity);
        pager = new Pager(activity);
        // A 720 by 1280 page; cell() lays the list out at the same size.
        pager.addView(page, new FrameLayout.LayoutParams(720, 1280));
        activity.setContentView(pager);
        page.setLockerListener(new LockerListener() {
            @Override
            public void onLock(boolean lock) {
                locks.add(lock);
            }
        });
        // The listener is added after attachment. locks keeps growing across showPage calls, which
        // is why tests read only its last entry.
        idle();
    }

    private static void idle() {
        // 100 ms of looper time; the wall clock does not move.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds, 10 s at most; the ads carousel's test shares it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checked once before any wait, so a condition that already holds costs nothing. After
        // that come up to 200 rounds of a 50 ms sleep plus 100 ms of looper time: about 10 s of
        // wall clock.
        boolean met = condition.call();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            idle();
            met = condition.call();
        }
        assertTrue("waited 10 s", met);
    }

    /** Draws a shown progress wheel on the games' black twice, a moment apart: it shows and turns. */
    private static void assertSpins(View wheel) {
        // Two frames 100 ms of looper time apart must differ, or the wheel is not animating.
        Bitmap first = frame(wheel);
        idle();
        Bitmap second = frame(wheel);
        assertFalse("the wheel turns", first.sameAs(second));
        int[] pixels = new int[second.getWidth() * second.getHeight()];
        second.getPixels(pixels, 0, second.getWidth(), 0, 0, second.getWidth(), second.getHeight());
        int shown = 0;
        // Counts pixels the drawing changed from the black background; any one proves the wheel
        // drew something.
        for (int pixel : pixels) {
            shown += pixel != Color.BLACK ? 1 : 0;
        }
        assertTrue("the wheel shows on black", shown > 0);
    }

    private static Bitmap frame(View wheel) {
        // The view must already have a size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        // Black first, so transparent parts of the wheel read as black in the count.
        bitmap.eraseColor(Color.BLACK);
        wheel.draw(new Canvas(bitmap));
        return bitmap;
    }

    private RecyclerView list() {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    /** The game shown at a data index (two a row). */
    private View cell(int index) {
        RecyclerView list = list();
        // Measured and laid out here because the test drives no frames. Without this the view
        // holders are missing and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Two games a row: index 3 is row 1, right cell (cell2); index 2 is row 1, left cell
        // (cell1).
        View row = list.findViewHolderForAdapterPosition(index / 2).itemView;
        return row.findViewById(index % 2 == 0 ? R.id.cell1 : R.id.cell2);
    }

    private String name(int index) {
        return ((TextView) cell(index).findViewById(index % 2 == 0 ? R.id.tv_name1 : R.id.tv_name2)).getText().toString();
    }

    private void waitForServerList() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows with 2048 first tell the server's list apart from the cache (one row)
                // and from the built-in list (Solitaire first).
                return rows() == SERVER_GAMES / 2 && "2048".equals(name(0));
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsTheCacheAtOnceThenTheServersListWith2048First() throws Exception {
        AppSettings.setLockerGames(CACHED);
        showPage();
        // Before requestGameData the list is empty and the wheel shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
        assertSpins(page.findViewById(R.id.progress));

        // The cached list appears straight away, with no idling in between.
        page.requestGameData();
        assertEquals(1, rows());
        assertEquals("Cached Dot", name(0));
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());

        waitForServerList();
        assertEquals("2048", name(0));
        assertEquals("Sky Run", name(1));
        assertEquals("Solitaire", name(2));
        assertEquals("Tap Dot", name(3));
        assertNotNull(((android.widget.ImageView) cell(1).findViewById(R.id.iv_icon2)).getDrawable());
        // The server's answer is written back as the new cache.
        assertTrue(AppSettings.getLockerGames().contains("Sky Run"));
    }

    @Test
    public void withNoAnswerTheCacheStaysAndWithNoCacheTheBuiltInListShows() throws Exception {
        StubServer.setAnswering(false);
        showPage();
        page.requestGameData();
        idle();
        // Built-in list: four store games, whose empty icons fall back to their images.
        assertEquals(2, rows());
        assertEquals("Solitaire", name(0));
        assertEquals("Spider", name(3));
        // 1.5 s of real time and another idle show that the failed request changes nothing and
        // stores no list.
        Thread.sleep(1500);
        idle();
        assertEquals(2, rows());
        assertNull(AppSettings.getLockerGames());

        // With a cache present, a failed request leaves the cached game shown.
        AppSettings.setLockerGames(CACHED);
        showPage();
        page.requestGameData();
        Thread.sleep(1500);
        idle();
        assertEquals(1, rows());
        assertEquals("Cached Dot", name(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWebGameOpensInItsContainerAndTheCloseAndBackButtonsCloseIt() throws Exception {
        showPage();
        page.requestGameData();
        waitForServerList();

        // Tap Dot, a portrait web game.
        cell(3).performClick();
        idle();
        View portrait = page.findViewById(R.id.game_portrait);
        assertEquals(View.VISIBLE, portrait.getVisibility());
        assertTrue(page.isShowGameDetail());
        // Opening a game reports onLock(true).
        assertEquals(Boolean.TRUE, locks.get(locks.size() - 1));
        // A DOWN on the open game makes the page ask its parent not to intercept, which the Pager
        // records.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(pager.keptOff);
        WebView web = (WebView) ((FrameLayout) portrait.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals("http://imgcdn.games-api.example/lockscreen/game/tapdot/index.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test calls its client's page-start and
        // page-finish callbacks itself to drive the loading wheel.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.web_progress).getVisibility());
        idle();
        assertSpins(portrait.findViewById(R.id.web_progress));
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, portrait.findViewById(R.id.web_progress).getVisibility());

        portrait.findViewById(R.id.btn_close).performClick();
        idle();
        assertFalse(page.isShowGameDetail());
        assertEquals(View.GONE, portrait.getVisibility());
        // Closing reports onLock(false).
        assertEquals(Boolean.FALSE, locks.get(locks.size() - 1));

        // The page leaves the window and comes back: the game opens again in a new WebView.
        activity.setContentView(new View(activity));
        // Swapping the content out and back takes the page out of the window and returns it.
        activity.setContentView(pager);
        cell(3).performClick();
        idle();
        web = (WebView) ((FrameLayout) portrait.findViewById(R.id.web_container)).getChildAt(0);
        // The WebView found now must be live, not one destroyed on detach.
        assertFalse(shadowOf(web).wasDestroyCalled());
        assertEquals("http://imgcdn.games-api.example/lockscreen/game/tapdot/index.html", shadowOf(web).getLastLoadedUrl());
        portrait.findViewById(R.id.btn_close).performClick();
        idle();

        // Sky Run plays in landscape: the rotated container.
        cell(1).performClick();
        // A full second of looper time for the switch to the landscape container before its
        // rotation is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View landscape = page.findViewById(R.id.game_land_scape);
        assertEquals(View.VISIBLE, landscape.getVisibility());
        assertEquals(90f, landscape.findViewById(R.id.view_container).getRotation(), 0.01f);
        GamesContainerView container = (GamesContainerView) page.findViewById(R.id.games_container);
        // The container must hold focus for the BACK key, sent to the decor view, to reach it and
        // close the game.
        assertTrue(container.hasFocus());
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(page.isShowGameDetail());
        assertEquals(View.GONE, landscape.getVisibility());
    }

    @Test
    public void the2048IsTheLocalPageWithItsHandler() throws Exception {
        showPage();
        page.requestGameData();
        waitForServerList();
        cell(0).performClick();
        idle();
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.game_portrait).findViewById(R.id.web_container)).getChildAt(0);
        // 2048 loads from the app's assets rather than from a server url, with a JavaScript
        // interface named Two048.
        assertEquals("file:///android_asset/games/2048/index.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("Two048"));
    }

    @Test
    public void aStoreEntryOpensTheStoreNotTheWebView() throws Exception {
        showPage();
        page.requestGameData();
        waitForServerList();
        cell(2).performClick();
        idle();
        assertFalse(page.isShowGameDetail());
        // A store entry starts an ACTION_VIEW with a market link and posts unLock instead of
        // opening the game view.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.solitaire&referrer=utm_source%3DDIYLocker", store.getDataString());
        assertEquals(MessageEventBus.unLock, events.get(events.size() - 1).type);

        // Where no store app is, its web page opens in the browser.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, startActivity throws when nothing resolves the intent. No store
        // app is registered, so the market link fails, and the https page that the browser
        // registered above accepts is opened instead.
        cell(2).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.solitaire&referrer=utm_source%3DDIYLocker",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onTheLockScreenTheGameEventTurnsToTheGamesPageAndAStoreEntryBackToTheUnlockPage() throws Exception {
        // As the lock screen's service does first: ready the wallpaper it shows.
        WallpaperBlur.getInstance().init(app);
        // LockerContainer builds the lock screen's pages, among them a LockerGameListView.
        LockerContainer lockScreen = new LockerContainer(activity);
        activity.setContentView(lockScreen);
        idle();
        // The home page's game guide posts this event.
        MessageEventBus toGame = new MessageEventBus();
        // receiveName addresses the event to LockerContainer.
        toGame.receiveName = "LockerContainer";
        toGame.type = MessageEventBus.toGame;
        EventBus.getDefault().post(toGame);
        idle();
        ViewPager lockPages = (ViewPager) lockScreen.findViewById(R.id.container_base_view_pager_h);
        // The game event moves the horizontal pager to item 2.
        assertEquals(2, lockPages.getCurrentItem());
        for (int i = 0; i < lockPages.getChildCount(); i++) {
            // The games page found here is the one cell() and waitForServerList() then use.
            if (lockPages.getChildAt(i) instanceof LockerGameListView) {
                page = (LockerGameListView) lockPages.getChildAt(i);
            }
        }
        waitForServerList();
        cell(2).performClick();
        idle();
        // A store click returns the pager to item 0.
        assertEquals(0, lockPages.getCurrentItem());
    }

    @Test
    public void theRedDotShowsUntilTheListWasClickedThreeTimes() throws Exception {
        showPage();
        View redMark = page.findViewById(R.id.v_red_mark);
        // The red mark shows on a first visit.
        assertEquals(View.VISIBLE, redMark.getVisibility());
        page.requestGameData();
        waitForServerList();
        // Three clicks on the list's first game.
        for (int i = 0; i < 3; i++) {
            cell(0).performClick();
            idle();
        }
        // A new page shows no mark, so the click count outlives the first page instance.
        showPage();
        assertEquals(View.GONE, page.findViewById(R.id.v_red_mark).getVisibility());
    }
}
